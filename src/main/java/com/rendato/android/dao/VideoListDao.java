/*
 * Chooses which video list to request from the current page and tab, and builds the list URL. The
 * emissions page maps tab 0 to all shows and any other tab to a show term. The trailer page maps
 * tab 1 to now-showing and every other tab to top trailers. myOrder and ongletInt keep the last
 * selection for the getters. No detail loading is done.
 */
package com.rendato.android.dao;

import com.rendato.android.AlloCineData;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.VideoCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.Term;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import roboguice.util.Ln;

public class VideoListDao extends ListAndDetailsDAO {

    /**
     * These values are sent as the API filter; E_all has the same value as PAGE_EMISSIONS.
     */
    public static final String T_nowshowing = "trailer:nowshowing";
    public static String PAGE_TRAILER = "trailer";
    public static String PAGE_INTERVIEW = "interview";
    public static String PAGE_EMISSIONS = "acshow";
    public static String PAGE_SERIES = "tvseries";
    public static String E_all = "acshow";
    public static String T_dontmiss = "toptrailer";

    private int ongletInt = 0;
    private String myOrder;

	@Override
	public void setCurrentOrder(final int order) {

		// Reset first, so pages other than emissions and trailer report a null order and the raw
		// tab index.
		myOrder = null;
		ongletInt = order;
		if (PAGE_EMISSIONS.equals(filter)) {
			if(order == 0)
				myOrder = E_all;
			else{
				// For a term with scheme S and short name N, the order becomes "S:N".
				Term t = AlloCineData.getActualShow(order);
				myOrder = t.getScheme() + ":" + t.getNameShort();
			}

			setCurrentPage(filter, myOrder);
		}

		if (PAGE_TRAILER.equals(filter)) {
			switch (order) {
			case 1:
				myOrder = T_nowshowing;
				break;
			default:
				myOrder = T_dontmiss;
				break;
			}
			setCurrentPage(filter, myOrder);
		}
		Ln.d("VideoListDAO: "+order+":"+filter+":"+myOrder);

	}

	@Override
	public void setCurrentPage(final String mainpage) {
        // A page change resets the tab index to 0 and picks each page's default sub-page.
        ongletInt = 0;
		if (PAGE_EMISSIONS.equals(mainpage)){
			setCurrentPage(mainpage, E_all);
            myOrder = E_all;
        }else if (PAGE_TRAILER.equals(mainpage)) {
			myOrder = T_dontmiss;
			setCurrentPage(mainpage, T_dontmiss);
		}else{
            myOrder = null;
            setCurrentPage(mainpage, null);
        }
	}

	protected int needDateBar() {
		return 0;
	}

	/*****************************************/
	/* LIST SPÉCIFIQUES */
	/*****************************************/

	protected ItemViewWrapper createCellWrapper(final FinalMainBean item, final int cell) {

		final Media media = (Media) item;
		VideoCellWrapper res;
		res = new VideoCellWrapper(media);

		return res;
	}

	public boolean isMonAllocineNeeded() {
		return false;
	}

	@Override
	public String getUrl() {

		String url = Constants.ALLOCINE_BASE_URL + "videolist?partner=" + AlloParam.PARTNER_CODE + "&count=" + count;
		url += "&mediafmt=" + this.getVideoFormat();
		url += "&page=" + page;
		url = url + "&format=json";

		// The emissions and trailer pages send the order as the filter; any other page sends its
		// own name, for example &filter=interview.
		if (PAGE_EMISSIONS.equals(filter)) {
			url += "&filter=" + order;
		} else if (PAGE_TRAILER.equals(filter)) {
			url += "&filter=" + order;
		} else {
			url += "&filter=" + filter;
		}

		Ln.d(url);
		return url;
	}

	public String getUrlForShows() {
        String url = Constants.ALLOCINE_BASE_URL + "termlist?partner=" + AlloParam.PARTNER_CODE;
        return url + "&filter=acshow&format=json";
    }

    @Override
	public Object getDetails(final String code) {
		return null;
	}

    public int getOngletInt() {
        return ongletInt;
    }

    public String getCurrentOrder() {
        return myOrder;
    }

    public String getRequestedOngletFormat() {

        final String myOrderFormat = getCurrentOrder();
        // Removes every "acshow:" occurrence, so "acshow:abc" becomes "abc". E_all ("acshow") has
        // no colon and stays unchanged, and null is returned as is.
        if(myOrderFormat != null)
            return myOrderFormat.replace("acshow:", "");
        else
            return myOrderFormat;

    };
}
