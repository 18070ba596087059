/*
 * Builds the paged activity feed of the signed-in user, of all their friends, or of one friend. It
 * always goes through the personal account request path and never uses the list cache. Each item
 * becomes one activity cell with no date headers, and details requests always return null.
 * setUserForList picks whose activities getUrl asks for.
 */
package com.rendato.android.dao;

import com.rendato.android.AlloCineData;
import com.rendato.android.adapter.wrapper.ActivityCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.ActivityBean;
import com.rendato.android.bean.my.ItemGeneric;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

public class MyActivitiesDAO extends ListAndDetailsDAO {
    private String baseUserCode;

    @Override
    public void setCurrentPage(String currentPage) {
        /* This method does not exist for Activity request type */
    }

    @Override
    public void setCurrentOrder(int currentOnglet) {
        /* This method does not exist for Activity request type */
    }

    @Override
    protected Boolean isCacheEnabled() {
        // With caching off, the inherited list request skips the feed cache and asks for the URL
        // with a cache time of -1.
        return false;
    }

    @Override
    protected int needDateBar() {
        return 0;
    }

    @Override
    protected ItemViewWrapper createCellWrapper(FinalMainBean commonsBeanItem, int pos) {
        // Every bean in this feed must be an ActivityBean, or the cast throws.
        ActivityBean ab = (ActivityBean) commonsBeanItem;
        // The flag tells the cell whether the list belongs to the signed-in user.
        return new ActivityCellWrapper(ab, resources, AlloCineData.isUserMe(baseUserCode));
    }

    @Override
    public boolean isMonAllocineNeeded() {
        return true;
    }

    @Override
    public String getUrl() {
        String url = Constants.ALLOCINE_BASE_URL_MY;
        // QueryInfo appends the count and page query parameters after the partner parameter.
        QueryInfo infos = new QueryInfo(getCount(), getPage());

        if (baseUserCode == null) {
            // No user given: activities of the friends
            url += "api/my/activity/friends";
        } else if (AlloCineData.isUserMe(baseUserCode)) {
            // The signed-in user's own code selects their own activity rather than the
            // friend-specific path.
            url += "api/my/activity";
        } else {
            // Any other code asks for that one friend's activity.
            url += "api/my/activity/friends/" + baseUserCode;
        }

        url += "?partner=" + AlloParam.PARTNER_CODE;
        url += infos.getUrl();

        return url;
    }

    @Override
    public Object getDetails(String code) {
        return null; // No Details needed for this request
    }

    public void setUserForList(String code) {
        baseUserCode = code;
    }

    @Override
    public boolean buildQueryMyAllocine(Feed returnRequest) {
        boolean isTokenOK = true;
        // Any null reply, whatever its cause, is reported as a failed token, and the caller then
        // drops the list.
        ItemGeneric.ActivityList out = request(getUrl(), ItemGeneric.ActivityList.class, -1L);
        if (out != null) {
            returnRequest.setActivity(out.getItems());
            returnRequest.setTotalResults(out.getTotalResult());
        } else {
            isTokenOK = false;
        }

        return isTokenOK;
    }
}
