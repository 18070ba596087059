/*
 * Configures a multimedia list for its parent list activity: a rating spinner plus three sort tabs
 * that set the DAO's order and rating filter. setDaoAndContent seeds the spinner choices and
 * default selection. setDaoSortOnglet maps the checked tab to DAO settings.
 */
package com.rendato.android;

import com.rendato.android.adapter.wrapper.RadioWrapper;
import com.rendato.android.bean.SpinnerBean;

public abstract class AlloCineMultimediaListActivity extends AllocineListActivity{

    @Override
    protected void setDaoAndContent() {
        // The entry with star number 0 and no review count is put at index 0 and selected by
        // default. Entries for 5, 4, 3, 2 and 1 stars are appended after any existing items.
        SpinnerBean spBean = new SpinnerBean();
        spBean.setReviewCount(null);
        spBean.setStarNumber(0);
        selectedBoxSave = 1;
        spinnerList.add(0,spBean);
        actual = spBean;
        for (int i = 5; i > 0; i--) {
            SpinnerBean sBean = new SpinnerBean();
            sBean.setReviewCount(null);
            sBean.setStarNumber(i);
            spinnerList.add(sBean);
        }
    }



    @Override
    protected void setDaoSortOnglet(int checkedId){

        // The tab ids are mapped only when the first adapter item is the RadioWrapper header;
        // otherwise the checked id itself is used as the order.
        if (listAdapter.getCount() != 0 && listAdapter.getItem(0) instanceof RadioWrapper) {
            RadioWrapper tmp = (RadioWrapper) listAdapter.getItem(0);
            switch (checkedId) {
            case  R.id.headerRadio1 :
                selectedBoxSave = 1;
                getDao().setCurrentOrder(1);
                // Tabs 1 and 2 reset the header's selected index, clear the rating mode and
                // reselect the entry at index 0.
                tmp.selectedIndex = 0;
                isRating = false;
                actual = spinnerList.get(0);
                break;
            case R.id.headerRadio2:
                selectedBoxSave = 2;
                getDao().setCurrentOrder(2);
                tmp.selectedIndex = 0;
                isRating = false;
                actual = spinnerList.get(0);
                break;
            case R.id.headerRadio3:
                selectedBoxSave = 3;
                // Tab 3 keeps the chosen star filter only while rating mode is on; for example,
                // after picking 4 stars it sets rating 4, otherwise it sets null.
                if (isRating) {
                    getDao().setRating(actual.getStarNumber());
                } else {
                    getDao().setRating(null);
                }
                getDao().setCurrentOrder(3);
                tmp.selectedIndex = 0;
                break;
            default:
                // An unknown id with a header present leaves the DAO unchanged.
                break;
            }
        }else{
            getDao().setCurrentOrder(checkedId);
        }
    }
 }
