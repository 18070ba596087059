/*
 * Lists celebrities on two tabs, top stars and my stars, backed by the injected PersonDAO. A
 * chosen star opens StarDetailsActivity. The tab picked in setDaoPage sets the DAO's requested
 * page, which getListEmpty and getTagParameters then read to choose the empty-list cell and the
 * tag names.
 */
package com.rendato.android;

import android.content.Intent;

import com.google.inject.Inject;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NoResultCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.PersonDAO;
import com.rendato.android.xiti.XitiCommand;

public class PersonsActivities extends AllocineListActivity {
	
	@Inject
	private PersonDAO personDao;
	
	@Override
	protected void setDaoAndContent() {
		setContentView(R.layout.persons);
		barname.setText(getResources().getString(R.string.stars));
		// Starts on the top page.
		personDao.setCurrentPage( PersonDAO.pageTop ) ;
		personDao.setIsListRequest(Boolean.TRUE);
	}
	
	@Override
	protected ListAndDetailsDAO getDao() {
		return personDao;
	}

	@Override
	protected Intent getItemDetailIntent(FinalMainBean bean) {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), StarDetailsActivity.class);
		intent.putExtra("BEAN", bean);
		return intent;
	}

	@Override
	protected void setDaoPage(int checkedId) {
		// Other ids leave the current page unchanged.
		switch (checkedId) {
			case R.id.topStar:
				personDao.setCurrentPage(PersonDAO.pageTop);
				break;
			case R.id.myStar:
				personDao.setCurrentPage(PersonDAO.pageMyPerson);
				break;

		}
	}

	/**
	 * This screen has no sort tabs, so the call does nothing.
	 */
	@Override
	protected void setDaoSortOnglet(int checkedId) {
	}
	
	@Override
	protected ItemViewWrapper getListEmpty() {
		// Stays null on the top page; only my stars gets a dedicated empty cell.
		ItemViewWrapper result = null;
		if (PersonDAO.pageMyPerson.equals(personDao.getRequestedPage())) {
			NoResultCellWrapper tmp = new NoResultCellWrapper();
			tmp.setMainImgRes(R.drawable.ic_nostars_grey);
			tmp.setMainStrRes(R.string.noStarTitle);
			tmp.setDescrHtml(R.string.noStarDescr);
			// A single image goes with the description text.
			tmp.setDescrHtmlImg(new Integer[]{ R.drawable.ic_fan_ajout });
			result = tmp;
		}
		return result;
	}
	
	//#CAP# - Tag -----------------------
	@Override
	protected void getTagParameters() {
		myTag.setAgofCategory(XitiCommand.AGOF_STARS);
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "celebrities");
		myTag.addParameter("#XTN2ID#", "5");
		// A page matching neither sets no name or CHAPITRE1.
		if (PersonDAO.pageMyPerson.equals(personDao.getRequestedPage())) {
			myTag.setCapptainName("my_stars");
			myTag.addParameter("#CHAPITRE1#", "my_celebrities");
		} else if (PersonDAO.pageTop.equals(personDao.getRequestedPage())) {
			myTag.setCapptainName("top_stars");
			myTag.addParameter("#CHAPITRE1#", "top");
		}
		
		// The remaining chapters are always sent as empty strings.
		myTag.addParameter("#CHAPITRE2#", "");
		myTag.addParameter("#CHAPITRE3#", "");
		myTag.addParameter("#CHAPITRE4#", "");
	}
	//-----------------------------------

}
