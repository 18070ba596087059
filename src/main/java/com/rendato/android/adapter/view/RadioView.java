/*
 * Shows a segmented control of up to three buttons bound to a RadioWrapper. setObject selects the
 * button for the wrapper's 1-based selectedIndex while the listener is detached, then attaches the
 * wrapper's listener, so the selection made here does not fire the callback. getChecked maps the
 * checked button back to an index, and getViewId combines the item type with that index.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.RadioWrapper;
import com.rendato.android.custom.SegmentedControlButton;

/**
 * The Class RadioView.
 */
public class RadioView extends LinearLayout implements ItemView {

    private SegmentedControlButton radioBtn1;
    private SegmentedControlButton radioBtn2;
    private SegmentedControlButton radioBtn3;
    private RadioGroup radioGroup;
    /**
     * Item type copied from the wrapper and used in getViewId.
     */
    private String type;

    public RadioView(Context context) {
        super(context);
    }

    public RadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepareItemView() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup2);
        radioBtn1 = (SegmentedControlButton) findViewById(R.id.headerRadio1);
        radioBtn2 = (SegmentedControlButton) findViewById(R.id.headerRadio2);
        radioBtn3 = (SegmentedControlButton) findViewById(R.id.headerRadio3);
    }

    @Override
    public void setObject(ItemViewWrapper item) {
        RadioWrapper obj = (RadioWrapper) item;
        type = obj.itemType;
        // Detaching first keeps check() from calling a listener left over from a previous bind.
        radioGroup.setOnCheckedChangeListener(null);
        setChecked(((RadioWrapper) item).selectedIndex);
        radioGroup.setOnCheckedChangeListener(obj.segmentedRadioGroupOnChangeListener);
    }

    public void setChecked(int checkedId) {
        // Any index other than 1 to 3, such as 0 or 4, falls through to the default and selects
        // the first button.
        int iId = radioBtn1.getId();
        switch (checkedId) {
            case 1:
                iId = radioBtn1.getId();
                break;
            case 2:
                iId = radioBtn2.getId();
                break;
            case 3:
                // If the layout has no third button, index 3 selects the second one.
                if (radioBtn3 == null) {
                    iId = radioBtn2.getId();
                } else {
                    iId = radioBtn3.getId();
                }
                break;
            default:
                break;
        }
        radioGroup.check(iId);
    }

    public int getChecked() {
        // Returns 1 when the checked id matches neither of the first two buttons nor the third,
        // for example when nothing is checked.
        int iIndexChecked = 1;
        int iId = radioGroup.getCheckedRadioButtonId();
        if (iId == radioBtn1.getId()) {
            iIndexChecked = 1;
        } else if (iId == radioBtn2.getId()) {
            iIndexChecked = 2;
        } else if (iId == radioBtn3.getId()) {
            iIndexChecked = 3;
        }
        return iIndexChecked;
    }

    @Override
    public String getViewId() {
        // Example: type "movies" with the second button checked gives "RadioViewIdmovies:2", so
        // the id changes with the selection.
        return "RadioViewId" + type + ":" + getChecked();
    }
}
