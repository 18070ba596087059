package com.rendato.android;

import android.content.Intent;

import com.google.inject.Inject;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.TvDao;
import com.rendato.android.event.OnListLoadedEvent;

/**
 * TV listings screen that opens on the "grid" page.
 */
public class TvMainActivity extends AllocineListActivity {
	
	@Inject
	private TvDao tvDao;
	
	@Override
	protected void setDaoAndContent() {
		setContentView(R.layout.films);
		barname.setText(getResources().getString(R.string.tvbrodcast));
		tvDao.setCurrentPage("grid");
		tvDao.setIsListRequest(true);
	}

	@Override
	protected ListAndDetailsDAO getDao() {
		return tvDao;
	}

	@Override
	protected void setDaoPage(int checkedId) {
		/* Nothing */
	}

	@Override
	protected void setDaoSortOnglet(int checkedId) {
		/* Nothing */
	}

	@Override
	protected Intent getItemDetailIntent(FinalMainBean item) {
		// List items here open no detail screen.
		return null;
	}
	
	/**
	 * Builds the list from the loaded data, except on the grid page.
	 *
	 * @param event - event carrying the loaded list.
	 */
	@Override
	public void buildDatas(OnListLoadedEvent event) {
		//We don't create listAdapter when we see the grid view.
		if (!"grid".equals(getDao().getRequestedPage())) {
			// Only non-grid pages build the list adapter from loaded data.
			super.buildDatas(event);
		}
	}

	@Override
	protected void getTagParameters() {
		/* Nothing */
	}
}
