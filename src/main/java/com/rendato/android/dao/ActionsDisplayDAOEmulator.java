/*
 * Serves a user's profile lists by forwarding each request to one of five injected DAOs. The
 * filter (page tab) and order (entity type) select the delegate. call() sets that delegate's page,
 * user, list mode, page number and, for ratings, the rating, then runs it. onSuccess() reads the
 * result back from the same delegate. setUser must be called before call(), because call() reads
 * the user's code.
 */
package com.rendato.android.dao;

import com.google.inject.Inject;
import com.rendato.android.AlloCineData;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.MyUser;

import roboguice.activity.event.OnContentChangedEvent;

/**
 * Cette classe sera le lien entre le DataHelper et les DAO spécifiques aux différentes requetes.
 * Elle traduit les appels du DataHelper avec des paramètres pour appeler la bonne requete...
 */
public class ActionsDisplayDAOEmulator extends ListAndDetailsDAO {

	/**
	 * Constants.
	 */
	public static final String
	PAGE_MYCINEMA = "theaters",
	PAGE_FAN = "fan",
	PAGE_FRIENDS = "friends",
	PAGE_NOTE = "rated",
	PAGE_WANTTOSEE = "mustsee",
	PAGE_NOTINTERESTED = "notinterested",
	// These strings are API variables, don't change them !
	ORDER_MOVIE = "movies",
	ORDER_STARS = "person",
	ORDER_SERIES = "tvseries";

	/**
	 * The delegates do the actual requests; this class builds no URL or cells of its own.
	 */
	@Inject
    private MovieDAO movieDao;
	@Inject
	private PersonDAO starDao;
	@Inject
	private TheatersDAO theaterDao;
	@Inject
	private MyUsersDAO userDao;
	@Inject
	private SeriesDAO seriesDao;

	/**
	 * When the user is not the signed-in one, this user is passed to the delegates so they can
	 * request that person's lists.
	 */
	private MyUser user;

	/**
	 * A no-op, because the entity is chosen by string through setEntity or setOrder, which both
	 * write the same inherited order field.
	 */
	@Override
	public void setCurrentOrder(int entity) {}

    public void setEntity(String entity) {
        order = entity;
    }
	
	@Override
	public void setCurrentPage(String page) {
		// Passes movies as the entity, then resets every delegate to page 1 so a newly selected
		// tab does not keep an older page position.
		setCurrentPage(page, ORDER_MOVIE);
		movieDao.setPage(1);
		starDao.setPage(1);
		theaterDao.setPage(1);
		userDao.setPage(1);
		seriesDao.setPage(1);
	}
	
	@Override
	protected int needDateBar() {
		return 0;
	}

	@Override
	protected ItemViewWrapper createCellWrapper(FinalMainBean bean, int color) {
		return null;
	}

	@Override
	public boolean isMonAllocineNeeded() {
		return true;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public Object getDetails(String id) {
		return null;
	}

	@Override
	public OnContentChangedEvent onSuccess() {
        // Follows the same filter/order routing as call(). Example: filter "fan" with order
        // "person" reads starDao. An unknown filter returns null, and any order other than movies
        // on a two-way tab reads seriesDao.
        if (PAGE_WANTTOSEE.equals(filter)) {
            return (ORDER_MOVIE.equals(order)) ? movieDao.onSuccess() : seriesDao.onSuccess();
        } else if (PAGE_FAN.equals(filter)) {
			if (ORDER_MOVIE.equals(order)) {
				return movieDao.onSuccess();
			} else if (ORDER_STARS.equals(order)) {
				return starDao.onSuccess();
			} else {
				return seriesDao.onSuccess();
			}
		} else if (PAGE_NOTE.equals(filter)) {
			return (ORDER_MOVIE.equals(order)) ? movieDao.onSuccess() : seriesDao.onSuccess();
		} else if (PAGE_NOTINTERESTED.equals(filter)) {
			return (ORDER_MOVIE.equals(order)) ? movieDao.onSuccess() : seriesDao.onSuccess();
		} else if (PAGE_MYCINEMA.equals(filter)) {
			return theaterDao.onSuccess();
		} else if (PAGE_FRIENDS.equals(filter)) {
			return userDao.onSuccess();
		}
		return null;
	}

	@Override
	public void call() {
		// Chooses the "my" or "his" page of the delegate; only the "his" branch passes the user,
		// whose code AlloCineMultimediaListDao appends as userId.
		boolean isUserMe = AlloCineData.isUserMe(user.getCode());
		if (PAGE_WANTTOSEE.equals(filter)) {
			if (ORDER_MOVIE.equals(order)) {
				if (isUserMe) {
					// Example: filter "mustsee" with order "movies" on one's own account calls
					// movieDao.setCurrentPage("my", "mustsee").
					movieDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_MY, PAGE_WANTTOSEE);
				} else {
					movieDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_HIS, PAGE_WANTTOSEE);
					movieDao.setUser(user);
				}
				// Every branch switches the delegate to list mode and copies this object's page
				// number before calling, so the delegate fetches the same page.
				movieDao.setIsListRequest(true);
				movieDao.setPage(getPage());
				movieDao.call();
			} else if (ORDER_SERIES.equals(order)){
				if (isUserMe) {
					seriesDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_MY, PAGE_WANTTOSEE);
				} else {
					seriesDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_HIS, PAGE_WANTTOSEE);
					seriesDao.setUser(user);
				}
                seriesDao.setIsListRequest(true);
                seriesDao.setPage(getPage());
				seriesDao.call();
			}
		} else if (PAGE_FAN.equals(filter)) {
			if (ORDER_MOVIE.equals(order)) {
				if (isUserMe) {
					movieDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_MY, PAGE_FAN);
				} else {
					movieDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_HIS, PAGE_FAN);
					movieDao.setUser(user);
				}
                movieDao.setIsListRequest(true);
				movieDao.setPage(getPage());
				movieDao.call();
			} else if (ORDER_STARS.equals(order)){
				if (isUserMe) {
					// Persons use PersonDAO's own page constants instead of my/his plus a tab
					// name.
					starDao.setCurrentPage(PersonDAO.pageMyPerson);
				} else {
					starDao.setCurrentPage(PersonDAO.pageHisPerson);
					starDao.setUser(user);
				}
                starDao.setIsListRequest(true);
                starDao.setPage(getPage());
				starDao.call();
			} else if (ORDER_SERIES.equals(order)) {
				if (isUserMe) {
					seriesDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_MY, PAGE_FAN);
				} else {
					seriesDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_HIS, PAGE_FAN);
					seriesDao.setUser(user);
				}
                seriesDao.setIsListRequest(true);
                seriesDao.setPage(getPage());
				seriesDao.call();
			}
		} else if (PAGE_NOTE.equals(filter)) {
			if (ORDER_MOVIE.equals(order)) {
				if (isUserMe) {
					movieDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_MY, PAGE_NOTE);
				} else {
					movieDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_HIS, PAGE_NOTE);
					movieDao.setUser(user);
				}
                movieDao.setIsListRequest(true);
                movieDao.setPage(getPage());
                // Only the rated tab forwards the inherited rating; a non-null rating becomes
                // RATED filters in AlloCineMultimediaListDao.getUrl.
                movieDao.setRating(super.rating);
				movieDao.call();
			} else if (ORDER_SERIES.equals(order)) {
				if (isUserMe) {
					seriesDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_MY, PAGE_NOTE);
				} else {
					seriesDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_HIS, PAGE_NOTE);
					seriesDao.setUser(user);
				}
                seriesDao.setIsListRequest(true);
                seriesDao.setPage(getPage());
				seriesDao.setRating(super.rating);
				seriesDao.call();
			}
		} else if (PAGE_NOTINTERESTED.equals(filter)) {
			if (ORDER_MOVIE.equals(order)) {
				if (isUserMe) {
					movieDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_MY, PAGE_NOTINTERESTED);
				} else {
					movieDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_HIS, PAGE_NOTINTERESTED);
					movieDao.setUser(user);
				}
                movieDao.setIsListRequest(true);
                movieDao.setPage(getPage());
				movieDao.call();
			} else if (ORDER_SERIES.equals(order)) {
				if (isUserMe) {
					seriesDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_MY, PAGE_NOTINTERESTED);
				} else {
					seriesDao.setCurrentPage(AlloCineMultimediaListDao.PAGE_HIS, PAGE_NOTINTERESTED);
					seriesDao.setUser(user);
				}
                seriesDao.setIsListRequest(true);
                seriesDao.setPage(getPage());
				seriesDao.call();
			}
		} else if (PAGE_MYCINEMA.equals(filter)) {
			// The theaters list ignores both the order and the user.
			theaterDao.setCurrentPage(TheatersDAO.MY_THEATER);
            theaterDao.setIsListRequest(true);
            theaterDao.setPage(getPage());
			theaterDao.call();
		} else if (PAGE_FRIENDS.equals(filter)) {
			// The friends list is requested by the user's code, for one's own account as well as
			// for others.
			userDao.setUserForList(user.getCode());
            userDao.setIsListRequest(true);
            userDao.setPage(getPage());
			userDao.call();
		}
	}
	
    @Override
    public void nextPage() {
        // Advances every delegate together with this object's own page, so the value that call()
        // copies with getPage() matches where the delegates stand.
        movieDao.nextPage();
        starDao.nextPage();
        theaterDao.nextPage();
        userDao.nextPage();
        seriesDao.nextPage();
        page++;
    }

	public void setOrder(String order) {
		this.order = order;
	}

	public String getOrder() {
		return this.order;
	}
	
	public void setUser(MyUser user) {
		this.user = user;
	}
	
	public MyUser getUser() {
		return this.user;
	}
}
