/*
 * Shows one of a user's lists, chosen by the "BEANTYPE" extra: mustsee, theaters, fan, friends,
 * notinterested or rated. It fills in the hooks of AllocineListActivity. setDaoAndContent builds
 * the star-filter spinner entries, points the DAO at the type and user, and sets the title and
 * radio group visibility. setDaoPage maps a radio choice to the DAO order, and getTagParameters
 * builds the screen tag from type, isMe and order. The rated list also gets a header cell and an
 * empty-state cell. The static isMe is shared by every instance and is recomputed each time a list
 * is set up.
 */
package com.rendato.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.google.inject.Inject;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NoResultCellWrapper;
import com.rendato.android.adapter.wrapper.SpinnerReviewCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.SpinnerBean;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.dao.ActionsDisplayDAOEmulator;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.xiti.XitiCommand;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class MyActionsActivity extends AllocineListActivity {

	/**
	 * Returned by getDao; order, page and rating are all set through this instance.
	 */
	@Inject
	private ActionsDisplayDAOEmulator actionDAO;
	private MyUser user;
	private boolean isFriendofFriend;

	@InjectExtra("BEANTYPE")
	private String type;

	@InjectView(R.id.radioGroup2)
	private RadioGroup radioGroup2;

	/**
	 * Static and shared across instances: it holds null until a list has been set up, then the
	 * owner check of the most recently set-up list.
	 */
	public static Boolean isMe = null;

	/* (non-Javadoc)
	 * @see com.rendato.android.AllocineListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These three types get the separator drawable as list divider; the other types keep the
		// layout's default.
		if ("fan".equals(type)) {
			getListView().setDivider(getResources().getDrawable(R.drawable.separator));
		} else if ("notinterested".equals(type)) {
			getListView().setDivider(getResources().getDrawable(R.drawable.separator));
		} else if ("mustsee".equals(type)) {
			getListView().setDivider(getResources().getDrawable(R.drawable.separator));
		}
	}
	@Override
	protected void setDaoAndContent() {

		setContentView(R.layout.my_actions);

		// User from the intent
		user = (MyUser) getIntent().getSerializableExtra("BEAN");

		// Remplit la liste des notes
		SpinnerBean bean = new SpinnerBean();
		// Inserts the "all ratings" entry (star 0) at index 0 and makes it current, then appends
		// entries for 5 down to 1 stars; setDaoPage later resets to index 0.
		bean.setReviewCount(null);
		bean.setStarNumber(0);
		spinnerList.add(0, bean);
		actual = bean;
		for (int i = 5; i > 0; i--) {
			SpinnerBean sBean = new SpinnerBean();
			sBean.setReviewCount(null);
			sBean.setStarNumber(i);
			spinnerList.add(sBean);
		}

		// update DAO params
		actionDAO.setCurrentPage(type);
		actionDAO.setUser(user);
		// Hidden by default; only the fan branch below can make it visible.
		radioGroup2.setVisibility(View.GONE);
		radioGroup2.setOnCheckedChangeListener(radioGroupOnChangeListener);

		// Reads the value left by the previously set-up list before it is overwritten;
		// isFriendofFriend becomes true when that list belonged to the current user.
		if(isMe!=null && isMe) {
			isFriendofFriend=true;	
		}
		// Requires a non-null user from the "BEAN" extra; every later isMe check in this class
		// uses this result.
		isMe = AlloCineData.isUserMe(user.getCode());

		barname.setText(getResources().getString(R.string.iWanttosee));

		if (!isMe) {
			barname.setText(getResources().getString(R.string.hisIWanttosee));
		}

		if ("mustsee".equals(type)) {
			if (AlloCineData.isPortuguese()) {
				radioGroup.setVisibility(View.GONE);
				radioGroup2.setVisibility(View.GONE);
			}
		} else if ("theaters".equals(type)) {
			radioGroup.setVisibility(View.GONE);
			barname.setText(getResources().getString(R.string.myTheater));
		} else if ("fan".equals(type)) {

			// INVISIBLE keeps the first group's space while the second group is shown. Without fan
			// support both groups are hidden and the list is fixed to persons.
			radioGroup.setVisibility(View.INVISIBLE);
			radioGroup2.setVisibility(View.VISIBLE);
			if (!AlloCineData.hasFan()) {
				radioGroup.setVisibility(View.GONE);
				radioGroup2.setVisibility(View.GONE);
				actionDAO.setOrder("person");
			}

			if (isMe) {
				barname.setText(getResources().getString(R.string.IamFan));
			} else {
				barname.setText(getResources().getString(R.string.hisFan));
			}

		} else if ("friends".equals(type)) {
			radioGroup.setVisibility(View.GONE);
			barname.setText(getResources().getString(R.string.hisFriends));
		} else if ("notinterested".equals(type)) {
			if (AlloCineData.isPortuguese()) {
				radioGroup.setVisibility(View.GONE);
				radioGroup2.setVisibility(View.GONE);
			}
			barname.setText(getResources().getString(R.string.notinterested));
		} else if ("rated".equals(type)) {
			if (AlloCineData.isPortuguese()) {
				radioGroup.setVisibility(View.GONE);
				radioGroup2.setVisibility(View.GONE);
			}
			// A just-created account is treated as the owner's own, so the "my notes" title is
			// used.
			if (isMe || isUserJustCreated()) {
				barname.setText(getResources().getString(R.string.MyNotes));
			} else {
				barname.setText(getResources().getString(R.string.hisNotes));
			}
		}
	}

	@Override
	protected ListAndDetailsDAO getDao() {
		return actionDAO;
	}

	@Override
	protected Intent getItemDetailIntent(final FinalMainBean bean) {
		return IntentHelper.getIntentFromActivity(context, bean);
	}

	@Override
	protected void setDaoPage(final int checkedId) {
		switch (checkedId) {
		// Movies, or persons for a fan list without fan support. The rating filter is cleared, the
		// spinner goes back to "all ratings" and paging restarts at page 1.
		case R.id.choice1:
			if (!AlloCineData.isGerman()) {
				if ("mustsee".equals(type)) {
					barname.setText(getString(R.string.iWanttosee));
				}
			}
			if (!AlloCineData.hasFan() && "fan".equals(type)) {
				actionDAO.setOrder("person");
			} else {
				actionDAO.setOrder("movies");
			}
			actionDAO.setRating(null);
			isRating = false;
			actual = spinnerList.get(0);
			actionDAO.setPage(1);
			if (!"rated".equals(type)) {
				getListView().setDivider(getResources().getDrawable(R.drawable.separator));
			}
			break;
		case R.id.choice2:
			// Without fan support this choice changes nothing, so the previous order stays.
			if (AlloCineData.hasFan()) {
				if (!AlloCineData.isGerman()) {
					if ("mustsee".equals(type)) {
						barname.setText(getString(R.string.iWanttoseeSeries));
					}
				}
				actionDAO.setOrder("tvseries");
				actionDAO.setRating(null);
				isRating = false;
				actual = spinnerList.get(0);
				actionDAO.setPage(1);
				if (!"rated".equals(type)) {
					getListView().setDivider(getResources().getDrawable(R.drawable.separator));
				}
			}
			break;
		case R.id.choice3:
			// Persons have no star filter, so there is no current spinner entry and no list
			// divider.
			actionDAO.setOrder("person");
			actionDAO.setRating(null);
			isRating = false;
			actual = null;
			actionDAO.setPage(1);
			getListView().setDivider(null);
			break;
		}
	}

	@Override
	protected void setDaoSortOnglet(final int checkedId) {
		// Je ne fais rien
	}

	@Override
	protected void getTagParameters() {
		// The base parameters are always added; a null user gets nothing more. For example,
		// mustsee with isMe and order "tvseries" gives name my_want_to_see_series and chapters
		// my_profile, want_to_see, series and "".
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "my_allocine");
		myTag.addParameter("#XTN2ID#", "8");
		myTag.setAgofCategory(XitiCommand.AGOF_MY);
		if (user != null) {
			if ("mustsee".equals(type)) {
				if (isMe) {
					myTag.addParameter("#CHAPITRE1#", "my_profile");
					myTag.addParameter("#CHAPITRE2#", "want_to_see");
					if (actionDAO.getOrder().equals("movies")) {
						myTag.setCapptainName("my_want_to_see_movies");
						myTag.addParameter("#CHAPITRE3#", "films");
					} else if (actionDAO.getOrder().equals("tvseries")) {
						myTag.setCapptainName("my_want_to_see_series");
						myTag.addParameter("#CHAPITRE3#", "series");
					} else {
						myTag.addParameter("#CHAPITRE3#", "");
					}
					myTag.addParameter("#CHAPITRE4#", "");
				} else {
					// For another user's list, chapter 2 is that user's name, so the section and
					// media labels shift one chapter down.
					myTag.addParameter("#CHAPITRE1#", "user_profile");
					myTag.addParameter("#CHAPITRE2#", user.getUserName());
					myTag.addParameter("#CHAPITRE3#", "want_to_see");
					if (actionDAO.getOrder().equals("movies")) {
						myTag.setCapptainName("my_friend_want_to_see_movies");
						myTag.addParameter("#CHAPITRE4#", "films");
					} else if (actionDAO.getOrder().equals("tvseries")) {
						myTag.setCapptainName("my_friend_want_to_see_series");
						myTag.addParameter("#CHAPITRE4#", "series");
					} else {
						myTag.addParameter("#CHAPITRE4#", "");
					}
				}
			} else if ("theaters".equals(type)) {
				// Theater lists are tagged only on the user's own profile.
				if (isMe) {
					myTag.setCapptainName("my_theaters_by_theaters");
					myTag.addParameter("#CHAPITRE1#", "my_profile");
					myTag.addParameter("#CHAPITRE2#", "my_theaters");
					myTag.addParameter("#CHAPITRE3#", "");
					myTag.addParameter("#CHAPITRE4#", "");
				}
			} else if ("fan".equals(type)) {
				if (isMe) {
					myTag.addParameter("#CHAPITRE1#", "my_profile");
					myTag.addParameter("#CHAPITRE2#", "fan");
					if (actionDAO.getOrder().equals("movies")) {
						myTag.setCapptainName("my_fan_movies");
						myTag.addParameter("#CHAPITRE3#", "films");
					} else if (actionDAO.getOrder().equals("tvseries")) {
						myTag.setCapptainName("my_fan_series");
						myTag.addParameter("#CHAPITRE3#", "series");
					} else if (actionDAO.getOrder().equals("person")) {
						myTag.setCapptainName("my_fan_stars");
						myTag.addParameter("#CHAPITRE3#", "stars");
					} else {
						myTag.addParameter("#CHAPITRE3#", "");
					}
					myTag.addParameter("#CHAPITRE4#", "");
				} else {
					myTag.addParameter("#CHAPITRE1#", "user_profile");
					myTag.addParameter("#CHAPITRE2#", user.getUserName());
					myTag.addParameter("#CHAPITRE3#", "fan");
					if (actionDAO.getOrder().equals("movies")) {
						myTag.setCapptainName("my_friend_fan_movies");
						myTag.addParameter("#CHAPITRE4#", "films");
					} else if (actionDAO.getOrder().equals("tvseries")) {
						myTag.setCapptainName("my_friend_fan_series");
						myTag.addParameter("#CHAPITRE4#", "series");
					} else if (actionDAO.getOrder().equals("person")) {
						myTag.setCapptainName("my_friend_fan_stars");
						myTag.addParameter("#CHAPITRE4#", "stars");
					} else {
						myTag.addParameter("#CHAPITRE4#", "");
					}
				}
			} else if ("notinterested".equals(type)) {
				if (isMe) {
					myTag.addParameter("#CHAPITRE1#", "my_profile");
					myTag.addParameter("#CHAPITRE2#", "not_interested");
					if (actionDAO.getOrder().equals("movies")) {
						myTag.setCapptainName("my_not_interested_movies");
						myTag.addParameter("#CHAPITRE3#", "films");
					} else if (actionDAO.getOrder().equals("tvseries")) {
						myTag.setCapptainName("my_not_interested_series");
						myTag.addParameter("#CHAPITRE3#", "series");
					} else {
						myTag.addParameter("#CHAPITRE3#", "");
					}
					myTag.addParameter("#CHAPITRE4#", "");
				} else {
					myTag.addParameter("#CHAPITRE1#", "user_profile");
					myTag.addParameter("#CHAPITRE2#", user.getUserName());
					myTag.addParameter("#CHAPITRE3#", "not_interested");
					if (actionDAO.getOrder().equals("movies")) {
						myTag.setCapptainName("my_friend_not_interested_movies");
						myTag.addParameter("#CHAPITRE4#", "films");
					} else if (actionDAO.getOrder().equals("tvseries")) {
						myTag.setCapptainName("my_friend_not_interested_series");
						myTag.addParameter("#CHAPITRE4#", "series");
					} else {
						myTag.addParameter("#CHAPITRE4#", "");
					}
				}
			} else if ("rated".equals(type)) {
				if (isMe) {
					myTag.addParameter("#CHAPITRE1#", "my_profile");
					myTag.addParameter("#CHAPITRE2#", "reviews");
					if (actionDAO.getOrder().equals("movies")) {
						myTag.setCapptainName("my_reviews_movies");
						myTag.addParameter("#CHAPITRE3#", "films");
					} else if (actionDAO.getOrder().equals("tvseries")) {
						myTag.setCapptainName("my_reviews_series");
						myTag.addParameter("#CHAPITRE3#", "series");
					} else {
						myTag.addParameter("#CHAPITRE3#", "");
					}
					myTag.addParameter("#CHAPITRE4#", "");
				} else {
					myTag.addParameter("#CHAPITRE1#", "user_profile");
					myTag.addParameter("#CHAPITRE2#", user.getUserName());
					myTag.addParameter("#CHAPITRE3#", "reviews");
					if (actionDAO.getOrder().equals("movies")) {
						myTag.setCapptainName("my_friend_review_movies");
						myTag.addParameter("#CHAPITRE4#", "films");
					} else if (actionDAO.getOrder().equals("tvseries")) {
						myTag.setCapptainName("my_friend_review_series");
						myTag.addParameter("#CHAPITRE4#", "series");
					} else {
						myTag.addParameter("#CHAPITRE4#", "");
					}
				}
			} else if ("friends".equals(type)) {
				// Friends lists are tagged as another user's profile whatever isMe holds.
				myTag.setCapptainName("my_friend_friends");
				myTag.addParameter("#CHAPITRE1#", "user_profile");
				myTag.addParameter("#CHAPITRE2#", user.getUserName());
				myTag.addParameter("#CHAPITRE3#", "friends");
				myTag.addParameter("#CHAPITRE4#", "");
			}
		}
	}

	@Override
	protected ItemViewWrapper getBonusWrapper() {
		// Only rated lists get a header. It shows the current spinner entry and its star number,
		// the review count stored on the "all ratings" entry, and the label for own or other
		// notes.
		if ("rated".equals(type)) {
			return new SpinnerReviewCellWrapper(actual, spinnerList.get(0)
					.getReviewCount(), actual.getStarNumber().intValue(),
					(isMe || isUserJustCreated()) ? R.string.allMyNotes
							: R.string.allHisNotes);
		}
		return null;
	}

	@Override
	protected ItemViewWrapper getListEmpty() {
		// Stays null for every type except rated. For rated, the text depends on owner and order,
		// and only the owner variants add a description and image.
		NoResultCellWrapper wrapper = null;
		if ("rated".equals(type)) {

			wrapper = new NoResultCellWrapper();
			wrapper.setMainImgRes(R.drawable.ic_nonotes_grey);
			if (!isMe && !isUserJustCreated()) {
				if ("tvseries".equals(actionDAO.getOrder())) {
					wrapper.setMainStrRes(R.string.noRatedHisSeries);
				} else {
					wrapper.setMainStrRes(R.string.noRatedHisMovie);
				}
			} else {
				if ("tvseries".equals(actionDAO.getOrder())) {
					wrapper.setMainStrRes(R.string.noRatedSeries);
					wrapper.setDescrHtml(R.string.noRatedSeriesDescr);
				} else {
					wrapper.setMainStrRes(R.string.noRatedMovie);
					wrapper.setDescrHtml(R.string.noRatedMovieDescr);
				}
				wrapper.setDescrHtmlImg(new Integer[] { R.drawable.ic_fan_ajout });
			}
		}
		return wrapper;
	}

	@Override
	protected void setDaoParametersAfterSpinnerChoice() {
		// The current spinner entry's star count becomes the DAO rating filter; without a rating
		// selection the filter is cleared.
		if (isRating) {
			getDao().setRating(actual.getStarNumber());
		} else {
			getDao().setRating(null);
		}
	}

	/**
	 * True whenever there is no token or the token has no user id. It becomes false once
	 * MyAccountCreation2.createdReceived stores a token whose user id is non-null.
	 */
	public static Boolean isUserJustCreated(){

		if ( AlloCineData.myAllocineToken != null){
			if (AlloCineData.myAllocineToken.getUserId() != null ){
				return false;
			}
		}
		return true;
	}

}
