/*
 * Wraps a MyUser for a user list cell. At construction it copies the user name as the title and
 * the avatar as the poster URL; the view is inflated from my_allocineuser_cell.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.MyUser;

public class AllocineUserCellWrapper extends ItemViewWrapper {

    private MyUser user;

    private String title;
    private String posterUrl;


    /**
     * u must not be null, since it is dereferenced at once; a null avatar leaves posterUrl null.
     */
    public AllocineUserCellWrapper( MyUser u) {
        this.user = u;
        this.setTitle(u.getUserName());
        if(u.getAvatar() != null){
            setPosterUrl(u.getAvatar());
        }
        else{
            setPosterUrl(null);
        }

    }




    /**
     * Always false, whatever wrapper is passed.
     */
    public boolean compare(ItemViewWrapper wraper) {
        return false;
    }


    /**
     * Returns the wrapped user itself, which also serves as the cell's bean.
     */
    public FinalMainBean getBean() {
        return user;
    }



    public String getViewId() {
        return "allouserview";
    }


    public ItemView newView(Context context, ViewGroup parent) {

        return createCellFromXml(context, R.layout.my_allocineuser_cell, parent);

    }




    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }
    public String getPosterUrl() {
        return posterUrl;
    }

}
