/*
 * Builds broadcast-list URLs for three pages (front, top and grid). It loads either a flat list of
 * cells or, for the grid, broadcasts grouped into one list per run of the same channel. call()
 * stores its result in a field, and onSuccess() wraps whichever field call() filled, using the
 * same isListRequest and filter tests. call() must therefore run before onSuccess(). Detail
 * requests return null.
 */
package com.rendato.android.dao;

import com.rendato.android.AlloCineData;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Broadcast;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.util.Ln;

public class TvDao extends ListAndDetailsDAO {

    public final static String ONGLET_UNE_TONIGHT = "tonight";
    public final static String ONGLET_UNE_2NDNIGHT = "2ndnight";
    public final static String ONGLET_UNE_NOW = "now";

    public final static String PAGE_ALAUNE = "alaune";
    public final static String PAGE_TOP = "top";
    public final static String PAGE_GRILLE = "grid";

    /**
     * The day sent as both from and to on the grid page; getUrl fills in today when it is still
     * null.
     */
    private String chosenDay;

	protected List<List<Broadcast>> listItemGrid;


	@Override
	public void setCurrentOrder(final int order) {

		// Tab indexes 1, 2 and 3 map to the tonight, 2ndnight and now sub-pages, but only on the
		// front page. Other indexes or pages change nothing.
		switch (order) {
		case 1:
			if (PAGE_ALAUNE.equals(filter)) {
				setCurrentPage(PAGE_ALAUNE, ONGLET_UNE_TONIGHT);
			}
			if (PAGE_TOP.equals(filter)) {
			}
			break;
		case 2:
			if (PAGE_ALAUNE.equals(filter)) {
				setCurrentPage(PAGE_ALAUNE, ONGLET_UNE_2NDNIGHT);
			}
			if (PAGE_TOP.equals(filter)) {
			}
			break;
		case 3:
			if (PAGE_ALAUNE.equals(filter)) {
				setCurrentPage(PAGE_ALAUNE, ONGLET_UNE_NOW);
			}
			if (PAGE_TOP.equals(filter)) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setCurrentPage(final String mainpage) {

		// The front page opens on the tonight tab, and top and grid get an empty sub-page. Any
		// other page name is ignored, so the previous selection stays.
		if (PAGE_ALAUNE.equals(mainpage)) {
			setCurrentPage(PAGE_ALAUNE, ONGLET_UNE_TONIGHT);
		} else if(PAGE_TOP.equals(mainpage)) {
			setCurrentPage(PAGE_TOP, "");
		} else if(PAGE_GRILLE.equals(mainpage)) {
			setCurrentPage(PAGE_GRILLE, "");
		}
	}

	protected int needDateBar() {
		return 0;
	}


	protected ItemViewWrapper createCellWrapper(final FinalMainBean item, final int cell) {
		return null;
	}

	public boolean isMonAllocineNeeded() {
		return false;
	}

	@Override
	public String getUrl() {

		String url = Constants.ALLOCINE_BASE_URL + "broadcastList?partner=" + AlloParam.PARTNER_CODE;

		// The front page asks for its tab; the top page adds no parameters, so its URL carries only
		// the partner code.
		if (PAGE_ALAUNE.equals(filter)) {
			url = url + "&count=" + count;
			url = url + "&filter=" + order;
			url = url + "&format=json";
		} else if (PAGE_TOP.equals(filter)) {
		} else if (PAGE_GRILLE.equals(filter)) {

            // The chosen day is stored, so later grid URLs keep the same day until setChosenDay
            // changes it.
            if(chosenDay==null)
                chosenDay = AlloCineData.getUIStringFormat(2, System.currentTimeMillis());

			// Fetches up to 1000 broadcasts of every show type for a single day over a fixed set
			// of channel codes.
			url = url + "&count=1000";
			url = url + "&min=15";
			url = url + "&format=json";
			url = url + "&showtype=all";
			url = url + "&from=" + chosenDay;
			url = url + "&to=" + chosenDay;
			url = url + "&channel=20001,20002,20003,20004,20005,20059,20072,20207,20003,20037";
		}

		return url;
	}


	public void call(){

		// Grid list requests go to getItemGrid and other list requests to the view wrappers.
		// Non-list requests go to getDetails, which returns null in this class.
		if(isListRequest && PAGE_GRILLE.equals(filter)){
			listItemGrid = getItemGrid();
		}else if( isListRequest ){
			listItem = this.getViewWrapper();
		} else {
			detailsItem = (FinalMainBean) getDetails(code);
		}
	}

	private List<List<Broadcast>> getItemGrid(){
		List<List<Broadcast>> listItemGrid;
		// A null feed yields a null grid rather than an empty one. Otherwise the inherited
		// beanList is walked in order.
		Feed feedParent = requestBeanList();

        if (feedParent == null) {
            listItemGrid = null;
        }else{
            List<Broadcast> item=null;
            Broadcast bc=null, previous=null;

            // group consecutive broadcasts of the same channel into one list
            listItemGrid = new ArrayList<List<Broadcast>>(10);
            for (FinalMainBean itemBean : beanList) {
                // Null entries, non-Broadcast beans and broadcasts without a channel are skipped
                // and never start a group.
                if (itemBean==null || !(itemBean instanceof Broadcast))
                    continue;

                bc = (Broadcast) itemBean;
                if(bc.getChannel()==null)
                    continue;

                // A new group starts when the channel code differs from the first broadcast of the
                // current group. For example, channels A, A, B, A give [A,A], [B], [A]. Repeat
                // channels that are not adjacent are not merged.
                if(item==null || (!bc.getChannel().getCode().equals(previous.getChannel().getCode()))){
                    item = new ArrayList<Broadcast>(25);
                    listItemGrid.add(item);
                    previous = bc;
                }

                item.add(bc);

            }
		}

		return listItemGrid;
	}

	@Override
	public Object getDetails(final String code) {
		return null;
	}

	public OnContentChangedEvent onSuccess() {
		OnContentChangedEvent res=null;
		// These tests mirror call(). The grid event is built with the extra true flag, while the
		// flat list and the bean each get their own event.
		if(isListRequest && PAGE_GRILLE.equals(filter)){
			Ln.d("onsuccess TVGrid: "+listItemGrid);
			res = new OnListLoadedEvent(listItemGrid, true);
		}else if( isListRequest ){
			Ln.d("onsuccess: "+listItem);
			res = new OnListLoadedEvent(listItem);
		} else {
			Ln.d("onsuccess: "+detailsItem);
			res = new OnBeanLoadedEvent(detailsItem);
		}
		return res;
	}

    public String getChosenDay() {
        return chosenDay;
    }

    /**
     * The value is sent unchanged as from and to, so it must already be in the format the grid
     * request expects.
     */
    public void setChosenDay(String chosenDay) {
        this.chosenDay = chosenDay;
    }
}
