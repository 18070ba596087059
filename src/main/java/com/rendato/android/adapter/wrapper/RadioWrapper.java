/*
 * Builds a segmented radio header row with two or three labeled buttons and checks the button
 * given by a 1-based index. newView picks a two- or three-button layout depending on whether a
 * third label was given, sets the labels, and keeps a reference to the inflated RadioGroup.
 * resetViewCheck then reapplies the stored index to that same group, so it does nothing useful
 * until newView has run at least once.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.custom.SegmentedControlButton;

public class RadioWrapper extends ItemViewWrapper {

    public String radioLabel1;
    public String radioLabel2;
    public String radioLabel3;
    public RadioGroup.OnCheckedChangeListener segmentedRadioGroupOnChangeListener;
    /**
     * 1-based position of the button to check: 1, 2 or 3 map to headerRadio1..3, and any other
     * value, such as 0, leaves the group without a newly checked button.
     */
    public int selectedIndex;
    public String itemType;
    /**
     * Points at the group from the most recent newView call; it is replaced on each inflation.
     */
    private RadioGroup radioGroup;

    public RadioWrapper(String label1, String label2, RadioGroup.OnCheckedChangeListener listener, int initialCheckedIndex, String itemType) {
        radioLabel1 = label1;
        radioLabel2 = label2;
        this.itemType = itemType;
        segmentedRadioGroupOnChangeListener = listener;
        selectedIndex = initialCheckedIndex;
    }

    /**
     * Three-label form; a non-null label3 is what makes newView choose the three-button layout.
     */
    public RadioWrapper(String label1, String label2, String label3,
                        RadioGroup.OnCheckedChangeListener listener, int initialCheckedIndex, String itemType) {

        radioLabel1 = label1;
        radioLabel2 = label2;
        radioLabel3 = label3;
        this.itemType = itemType;
        this.selectedIndex = initialCheckedIndex;
        segmentedRadioGroupOnChangeListener = listener;

    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        ViewGroup view = null;


        // A null third label selects the two-button layout, so headerRadio3 is looked up and
        // labeled only in the three-button case.
        if (radioLabel3 != null) {
            view = (ViewGroup) createCellFromXml(context, R.layout.list_header_with_3radio_group, parent);
            SegmentedControlButton t3 = (SegmentedControlButton) view.findViewById(R.id.headerRadio3);
            t3.setTextSegmented(radioLabel3);
        } else {
            view = (ViewGroup) createCellFromXml(context, R.layout.list_header_with_radio_group, parent);
        }


        SegmentedControlButton t1 = (SegmentedControlButton) view.findViewById(R.id.headerRadio1);
        t1.setTextSegmented(this.radioLabel1);

        SegmentedControlButton t2 = (SegmentedControlButton) view.findViewById(R.id.headerRadio2);
        t2.setTextSegmented(this.radioLabel2);

        // Detaches the listener from the previously inflated group before the reference moves to
        // the new one, so the old group stops reporting checked changes.
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(null);
        }
        // The two layouts can use different group ids, so radioGroup2 is tried first and
        // radioGroup1 is the fallback.
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup2);

        if (null == radioGroup) {
            radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
        }

        switch (selectedIndex) {
            case 1:
                radioGroup.check(R.id.headerRadio1);
                break;
            case 2:
                radioGroup.check(R.id.headerRadio2);
                break;
            case 3:
                radioGroup.check(R.id.headerRadio3);
                break;
        }


        view.invalidate();

        return (ItemView) view;
    }

    /**
     * Re-checks the button for selectedIndex on the last inflated group; before any newView call
     * it only logs a warning and returns.
     */
    public void resetViewCheck() {
        if (radioGroup == null) {
            Log.w("Wrapper", "resetViewCheck null radioGroup");
            return;
        }

        switch (selectedIndex) {
            case 1:
                radioGroup.check(R.id.headerRadio1);
                break;
            case 2:
                radioGroup.check(R.id.headerRadio2);
                break;
            case 3:
                radioGroup.check(R.id.headerRadio3);
                break;
        }

        radioGroup.invalidate();

    }

    @Override
    public String getViewId() {
        // Key combines itemType and the selected index, e.g. itemType "movie" with selectedIndex 2
        // gives "RadioViewIdmovie:2"; a null itemType appears as "null".
        return "RadioViewId" + itemType + ":" + selectedIndex;
    }

    @Override
    public FinalMainBean getBean() {
        return null;
    }

    /**
     * Returns true for any argument, including null.
     */
    @Override
    public boolean compare(ItemViewWrapper wraper) {
        return true;
    }
}
