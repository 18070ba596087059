/*
 * Serves three screens by driving an injected users DAO and activities DAO: another user's
 * profile, the connected user's profile, and the friends page. The friends page shows either
 * recent activity or the full friends list. The filter and order fields, set through
 * setCurrentPage or setCurrentOrder, decide which sub-DAOs call() runs and which of their results
 * onSuccess returns. call must therefore come before onSuccess with the same filter and order.
 * Paging is passed on to both sub-DAOs.
 */
package com.rendato.android.dao;

import com.google.inject.Inject;
import com.rendato.android.AlloCineData;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.event.OnMultipleEvent;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.util.Ln;

public class MyProfileDAOEmulator extends ListAndDetailsDAO {

	private MyUser user;


	public static final String ORDER_FRIENDS_LASTACTIONS = "lastActions";
	public static final String ORDER_FRIENDS_ALLFRIENDS = "allfriends";
	public static final String PAGE_APROFILE = "aprofile";
	public static final String PAGE_MYFRIENDS = "myfriends";
	public static final String PAGE_MYPROFILE = "myprofile";

	@Inject
	private MyActivitiesDAO activitiesDao;
	@Inject
	private MyUsersDAO usersDao;

	@Override
	protected int needDateBar() {
		return (int)0;
	}

	@Override
	protected ItemViewWrapper createCellWrapper(FinalMainBean finalMainBean,
			int position) {
		return null;
	}

	@Override
	public boolean isMonAllocineNeeded() {
		return true;
	}
	@Override
	public void setCurrentOrder(int position) {
		// Position 1 selects friends' latest actions and 2 the full friends list. Any other
		// position keeps the current order and filter, but still resets both sub-DAOs to page 1.
		switch (position) {
		case 1:
			order = ORDER_FRIENDS_LASTACTIONS;
			filter = PAGE_MYFRIENDS;
			break;
		case 2:
			order = ORDER_FRIENDS_ALLFRIENDS;
			filter = PAGE_MYFRIENDS;
			break;
		}
		
		activitiesDao.setPage(1);
		usersDao.setPage(1);
	}

	/**
	 * Needed for the aprofile page, where call reads this user's code, so it must be set before
	 * call.
	 */
	public void setAUser(MyUser userName) {
		user = userName;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public void setCurrentPage(String currentPage) {
		// A new page always starts with the latest-actions order, and both sub-DAOs go back to
		// their first page.
		setCurrentPage(currentPage, ORDER_FRIENDS_LASTACTIONS);
		activitiesDao.setPage(1);
		usersDao.setPage(1);
	}

	@Override
	public void call() {
		// The filter is tested before the order, so on a profile page the order field has no
		// effect.
		if(PAGE_APROFILE.equals(filter)){
			Ln.d("Page d'un profil + Ses activités");
			activitiesDao.setIsListRequest(true);
			activitiesDao.setMyActivity(true);
			activitiesDao.setUserForList(user.getCode());
			
			activitiesDao.call();

			usersDao.setIsListRequest(false);
			usersDao.setCode(user.getCode());
			usersDao.call();
			
		}else if(PAGE_MYPROFILE.equals(filter)){
			Ln.d("Page de mon profil + Mes activités");

			activitiesDao.setIsListRequest(true);
			activitiesDao.setMyActivity(true);
			activitiesDao.setUserForList(AlloCineData.getConnectedUserId());
			activitiesDao.call();

			usersDao.setIsListRequest(false);
			// A null code makes getDetails in the users DAO load the connected user's own profile.
			usersDao.setCode(null);
			usersDao.call();
			
		}else if(ORDER_FRIENDS_LASTACTIONS.equals(order)){
			Ln.d("Page de mes amis => Activités de tout mes amis");

			activitiesDao.setIsListRequest(true);
			activitiesDao.setMyActivity(false);
			activitiesDao.setUserForList(null);
			activitiesDao.call();

		}else{
			Ln.d("Page de mes amis => Liste de mes amis");

			usersDao.setIsListRequest(true);
			usersDao.setCode(null);
			usersDao.call();

		}
	}

	@Override
	public Object getDetails(String code) {
		// Every branch returns null; only the friends-list branch issues a details request on
		// usersDao.
		if(PAGE_MYPROFILE.equals(filter)){
			

		}else if(ORDER_FRIENDS_LASTACTIONS.equals(order)){
			

		}else{
			Ln.d("Page de mes amis => Demande de détails d'un ami");

			usersDao.setIsListRequest(false);
			usersDao.setCode(code);
			usersDao.call();

		}
		return null;
	}

	@Override
	public OnContentChangedEvent onSuccess() {
		OnContentChangedEvent event;
		// Profile pages ran both sub-DAOs, so both results are wrapped in one multi-event, users
		// first and then activities.
		if(PAGE_MYPROFILE.equals(filter) || PAGE_APROFILE.equals(filter)){
			OnMultipleEvent e = new OnMultipleEvent();
			e.add(usersDao.onSuccess());
			e.add(activitiesDao.onSuccess());
			event = e;
		}else{
			if(ORDER_FRIENDS_LASTACTIONS.equals(order)){
				event = activitiesDao.onSuccess();
			}else{
				event = usersDao.onSuccess();
			}
		}
		return event;
	}

	
	@Override
	public void nextPage() {
		activitiesDao.nextPage();
		usersDao.nextPage();
		// The emulator's own page counter advances together with the counters of both sub-DAOs.
		page++;
	}


}
