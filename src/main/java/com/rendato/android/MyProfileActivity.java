/*
 * Shows a user profile screen, either for the connected user or for another user passed in through
 * the intent extras. setDaoAndContent resolves the user, sets the DAO page ("myprofile" or
 * "aprofile") and the type field, and hides widgets that do not apply. The loaded profile arrives
 * in receiveEntity, which fills the header, the score and the counters. List pages arrive in
 * buildDatas, which either inflates activity rows straight into myActivitiesLayout or, on the
 * friends tab, merges the cells into the list adapter under one header per user name. Touch
 * listeners then open details, load the next page, open a full review, open an action list or open
 * the external profile page.
 */
package com.rendato.android;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rendato.android.adapter.CellViewAdapter;
import com.rendato.android.adapter.view.ActivityCellView;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.adapter.wrapper.ActivityCellWrapper;
import com.rendato.android.adapter.wrapper.AdCellWrapper;
import com.rendato.android.adapter.wrapper.HeaderWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NoResultCellWrapper;
import com.rendato.android.adapter.wrapper.RadioWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Statistics;
import com.rendato.android.bean.my.ActivityBean;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.custom.CustomImageButton;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.MyProfileDAOEmulator;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.xiti.XitiCommand;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Fields such as barname, radioGroup, listAdapter, lv, list, loadingBar, context and myTag are not
 * declared here and have no static import, so they are inherited from the parent list activity.
 */
public class MyProfileActivity extends AllocineListActivity {

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.poster)
    private WebImageView poster;

    @InjectView(R.id.myActivityHeader)
    private TextView myActivityHeader;

    @InjectView(R.id.subscribeText)
    private TextView subscribeText;

    @InjectView(R.id.pointText)
    private TextView pointText;

    @InjectView(R.id.allocinens)
    private TextView allocinens;

    @InjectView(R.id.gotosee)
    private ViewGroup gotoseeLayout;

    @InjectView(R.id.shadowGoToSee)
    private View shadowGoToSee;

    @InjectView(R.id.shadowMyActivities)
    private View shadowMyActivities;

    @InjectView(R.id.friendText)
    private TextView friendText;

    @InjectView(R.id.wanttoseeValue)
    private TextView iWanttoseeValue;

    @InjectView(R.id.wantoseeLayout)
    private ViewGroup seeIWanttoseeLayout;

    @InjectView(R.id.notinterestedValue)
    private TextView notinterestedValue;
    @InjectView(R.id.notinterestedLayout)
    private ViewGroup seeNotinterestedLayout;
    @InjectView(R.id.fanValue)
    private TextView fanValue;

    @InjectView(R.id.fanLayout)
    private ViewGroup seeFanLayout;
    @InjectView(R.id.notesValue)
    private TextView notesValue;
    @InjectView(R.id.notesLayout)
    private ViewGroup seeNotesLayout;
    @InjectView(R.id.scroller)
    private ViewGroup scroller;
    
    @InjectView(R.id.myActivitiesLayout)
    private ViewGroup myActivitiesLayout;
    
    @InjectView(R.id.theatersLayout)
    private ViewGroup seeTheaterLayout;
    @InjectView(R.id.theatersImg)
    private ImageView theatersImg;
    @InjectView(R.id.theatersValue)
    private TextView theatersValue;
    @InjectView(R.id.theatersText)
    private TextView theatersText;

    @InjectView(R.id.addToFriends)
    private CustomImageButton addToFriends;

    @InjectView(R.id.seeBlog)
    private ViewGroup seeBlog;


    @InjectView(R.id.dividertwo)
    private View dividertwo;


    @InjectView(R.id.dividerone)
    private View dividerone;


    /**
     * The DAO's current page and order decide what the next load fetches. setDaoPage,
     * setDaoSortOnglet and setDaoAndContent all change them.
     */
    @Inject
    private MyProfileDAOEmulator profileDAO;
    /**
     * Resolved from the intent first, then replaced by the bean loaded in receiveEntity. The touch
     * listeners read whichever value is current.
     */
    private MyUser user;
    /**
     * Created only in the own-profile branch of setDaoAndContent. setDaoPage adds it to the list,
     * and setDaoSortOnglet writes its selectedIndex.
     */
    private RadioWrapper radioMyFriends;
    /**
     * Screen mode: 0 is the own profile, 1 is the friends tab and 2 is another user's profile.
     * buildDatas and receiveEntity branch on it.
     */
    private int type = 0;
    /**
     * Keeps the banner to a single setup per activity instance, even when several MyUser events
     * arrive.
     */
    private boolean adDisplayed=false;


    @Override
    protected void setDaoAndContent() {

        setContentView(R.layout.my_profile_mainpage);
        barname.setText(getResources().getString(R.string.monAllocine));
        // get the user reference

        // check if we want to see a specific user
        try {
            // A missing or non-MyUser extra leaves user null, and any exception is swallowed, so
            // the CODE/name fallback below runs.
            user = (MyUser) getIntent().getSerializableExtra("BEAN");

        } catch (Exception e) {

        }

        // Builds a bare MyUser from the "CODE" and "name" extras. If getExtras() returns null, the
        // call throws, the exception is swallowed and user stays null, so the screen falls into
        // the own-profile branch at the check below.
        if (user == null) {
            try {
                String codeUser = getIntent().getExtras().getString(
                        "CODE");
                String nameUser = getIntent().getExtras().getString(
                        "name");
                user = new MyUser();
                user.setCode(codeUser);
                user.setNickName(nameUser);
            } catch (Exception e) {
            }

        }
        seeBlog.setOnTouchListener(onSeeBlogClickListener);

        // The tag must exist before getTagParameters writes into it and before it is handed to the
        // rating listener setup.
        myTag = new XitiCommand();
        getTagParameters();
        GenericRatingActivity.setOnListener(context, user, addToFriends, myTag);
        // Stays hidden until receiveEntity has a profile to show.
        scroller.setVisibility(View.GONE);
        profileDAO.setMyActivity(true);

        // Another user's profile is shown only when a user was resolved and its code is not the
        // connected user's code.
        if (user != null && !AlloCineData.isUserMe(user.getCode())) {
            barname.setText(user.getUserName());
            // we want to see a specific user
            profileDAO.setCurrentPage("aprofile");
            profileDAO.setAUser(user);
            type = 2;
            radioGroup.setVisibility(View.GONE);
            // In this mode the theaters cell is relabelled for friends. receiveEntity picks the
            // value and the listener key from type == 2.
            theatersText.setText(R.string.friends);
            theatersImg.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ic_monallocine));
            myActivityHeader.setText(R.string.hisActivityList);
            if (AlloCineData.isPortuguese()) {
                addToFriends.setVisibility(View.GONE);

            }
        } else {
            profileDAO.setCurrentPage("myprofile");
            type = 0;

            // The final arguments give the initial selected index 1 and the wrapper's key. This is
            // the sort selector shown at the top of the friends list.
            radioMyFriends = new RadioWrapper(getString(R.string.friendsActivity), getString(R.string.friendsList), segmentedRadioGroupOnChangeListener, 1, "radioMyFriends");
            addToFriends.setVisibility(View.GONE);
            dividertwo.setVisibility(View.GONE);
            if (AlloCineData.isPortuguese()) {
                radioGroup.setVisibility(View.GONE);

            }
        }
    }

    @Override
    protected ListAndDetailsDAO getDao() {
        return profileDAO;

    }

    /**
     * A MyUser opens another instance of this screen with the bean under "BEAN". An ActivityBean
     * is handed to IntentHelper. Any other bean gets an empty Intent, so the result here is never
     * null.
     */
    @Override
    protected Intent getItemDetailIntent(final FinalMainBean bean) {

        Intent intent = new Intent();

        if (bean instanceof MyUser) {
            intent.setClass(context, MyProfileActivity.class);
            intent.putExtra("BEAN", bean);
        } else if (bean instanceof ActivityBean) {
            intent = IntentHelper.getIntentFromActivity(context, bean);
        }
        return intent;
    }

    /**
     * check if the user made other choice in the header
     *
     * @param checkedId
     */
    @Override
    protected void setDaoPage(final int checkedId) {

        // Keeps only the header child. Rows and the load-more cell inflated by earlier pages are
        // dropped before the new page is requested.
        View view = myActivitiesLayout.findViewById(R.id.relativeHeader);
        myActivitiesLayout.removeAllViews();
        myActivitiesLayout.addView(view);

        switch (checkedId) {
            case R.id.myProfile:
                scroller.setVisibility(View.VISIBLE);
                type = 0;
                profileDAO.setCurrentPage("myprofile");
                break;
            case R.id.myFriends:
                scroller.setVisibility(View.GONE);
                type = 1;
                profileDAO.setCurrentPage("myfriends");
                // On the friends tab, the sort selector goes into the list adapter as its own row.
                listAdapter.add(radioMyFriends);
                break;

        }

    }

    /**
     * remove the header and replace it with the right value
     *
     * @param checkedId
     */
    @Override
    protected void setDaoSortOnglet(final int checkedId) {


        // Same reset as in setDaoPage, so a new sort order starts from an empty activity section.
        View view = myActivitiesLayout.findViewById(R.id.relativeHeader);
        myActivitiesLayout.removeAllViews();
        myActivitiesLayout.addView(view);

        switch (checkedId) {
            // my myFriends
            case R.id.headerRadio1:
                // selectedIndex lets the selector redraw the chosen option, and the same value (1
                // or 2) becomes the DAO order.
                radioMyFriends.selectedIndex = 1;
                profileDAO.setCurrentOrder(1);
                break;
            case R.id.headerRadio2:
                radioMyFriends.selectedIndex = 2;
                profileDAO.setCurrentOrder(2);
                break;

        }

    }


    /**
     * Three cases: null cells mean the load failed, an empty list ends or hides the section, and a
     * non-empty list is rendered. Type 1 uses the adapter, and the other types inflate rows into
     * the layout.
     */
    @Override
    public void buildDatas(OnListLoadedEvent event) {
        loadingBar.setVisibility(View.INVISIBLE);
        // Null cells signal a failed load, so only a toast is shown and the current content stays.
        if (event.getCells() == null) {
            IntentHelper.toastError(this);
        } else if (event.getCells().size() == 0) {
            // Empty page: the friends tab defers to the base class. A later page removes the
            // trailing load-more cell left by the previous page. An empty first page hides the
            // whole activity section and its shadow.
            if (type == 1) {
                super.buildDatas(event);
            } else if (getDao().getPage() != 1) {
                // remove the button
                myActivitiesLayout.removeViewAt(myActivitiesLayout.getChildCount() - 1);
            } else {
                myActivitiesLayout.setVisibility(View.INVISIBLE);
                shadowMyActivities.setVisibility(View.GONE);
            }

        } else {
            myActivitiesLayout.setVisibility(View.VISIBLE);
            shadowMyActivities.setVisibility(View.VISIBLE);
            if (type != 1) {

                // After the first page, the last child is the previous page's load-more cell. It
                // is removed before the new rows are appended, so it never stays in the middle of
                // the list.
                if (getDao().getPage() != 1) {
                    // remove the button

                    myActivitiesLayout.removeViewAt(myActivitiesLayout.getChildCount() - 1);
                }

                // Rows are added as plain child views rather than through an adapter, because this
                // section sits inside the scroller with the profile header.
                Iterator<ItemViewWrapper> iter = event.getCells().iterator();
                Integer count = 0;
                while (iter.hasNext()) {

                    final ItemViewWrapper wrapper = iter.next();
                    final ItemView view = wrapper.newView(context, myActivitiesLayout);
                    view.prepareItemView();
                    view.setObject(wrapper);

                    // For example, with 5 cells the one at count 4 (5 - 1) gets the bottom-box
                    // background and no separator, but only when it is an activity row.
                    if (count == event.getCells().size() - 1 && view instanceof ActivityCellView) {
                        ((ActivityCellView) view).hideSeparator();
                        ((ActivityCellView) view).setBackgroundResource(R.drawable.item_background_box_bottom);
                    }

                    // The height is forced to wrap content so that each row sizes to its own text
                    // inside the vertical layout.
                    ViewGroup.LayoutParams params = ((View) view).getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ((View) view).setLayoutParams(params);
                    ((View) view).setClickable(true);
                    ((View) view).setOnTouchListener(localItemOnTouchListener);

                    // The review extract gets its own listener. The wrapper goes into its tag only
                    // for "userreview" actions that have content, and fullReviewListener opens the
                    // full review only when that tag is set.
                    if (view instanceof ActivityCellView && ((View) view).findViewById(R.id.reviewExtract) != null) {
                        final View reviewView = ((View) view).findViewById(R.id.reviewExtract);
                        reviewView.setOnTouchListener(fullReviewListener);

                        if ("userreview".equals(((ActivityBean) wrapper.getBean()).getAction().getType()) && ((ActivityBean) wrapper.getBean()).getContent() != null && wrapper instanceof ActivityCellWrapper) {

                            reviewView.setTag(((ActivityCellWrapper) wrapper));
                        }

                    }


                    // Each row is wrapped in its own RelativeLayout that is focusable in touch
                    // mode before it is appended.
                    final RelativeLayout cell = new RelativeLayout(context);

                    cell.setFocusableInTouchMode(true);
                    cell.addView((View) view);

                    ++count;
                    myActivitiesLayout.addView(cell);

                }


            } else {

                // the friends case
                if ("lastActions".equals(profileDAO.getRequestedOnglet())) {

                    list = event.getCells();
                    if (list == null || list.size() == 0) {
                        super.buildDatas(event);
                        return;
                    }
                    final CellViewAdapter adap = (CellViewAdapter) lv.getAdapter();
                    // A later page first drops the adapter's last item, the load-more cell of the
                    // previous page. The first page starts with an ad cell instead.
                    if (getDao().getPage() != 1) {
                        // remove the last cell
                        adap.trueRemoveLast();
                    } else {
                        AdCellWrapper ad = new AdCellWrapper(this);

                        adap.add(ad);
                    }

                    // Holds the page for which the duplicate-header search already ran. It starts
                    // at 1 and is set after the first search, and getPage() does not change inside
                    // this loop, so the search runs at most once per call.
                    int lastPage = 1;

                    int countFrom;

                    // This is where the header search starts. On a later page it is the last index
                    // after the removal, for example 19 when 20 items remain. On page 1 it is the
                    // start of the adapter.
                    if (getDao().getPage() != 1) {
                        countFrom = adap.getCount() - 1;

                    } else {
                        countFrom = 0;
                    }

                    for (ItemViewWrapper item : list) {

                        boolean nameExist = false;
                        boolean inserted = false;
                        boolean startNew = false;
                        // if it's not an activity
                        if (!(item instanceof ActivityCellWrapper)) {
                            adap.add(item);
                            continue;
                        }

                        // This probes for a user name. If the bean has no actor or name, the rest
                        // of this page is skipped, but the adapter is still notified below.
                        try {
                            ((ActivityBean) item.getBean()).getActor().getUserName();

                        } catch (Exception e) {
                            Ln.w("Activity has no username provided");
                            break;
                        }

                        // we look for a possible "duplicate"
                        if (getDao().getPage() != 1 && getDao().getPage() != lastPage) {
                            HeaderWrapper hWrapper = new HeaderWrapper(((ActivityBean) item.getBean()).getActor().getUserName());
                            // we save the last position of the occurence
                            int lastIndex = adap.getItems().lastIndexOf(hWrapper);
                            // if no other header follows it we stay with this index
                            for (int i = (lastIndex + 1); i < adap.getCount(); ++i) {
                                if (adap.getItem(i) instanceof HeaderWrapper) {
                                    startNew = true;
                                }
                            }
                            if (startNew == false) {
                                countFrom = lastIndex;
                            }

                            lastPage = getDao().getPage();
                        }


                        // we look for the same user
                        for (int index = countFrom; index < adap.getCount(); index++) {

                            Object wrapperItem = adap.getItem(index);

                            if (wrapperItem instanceof HeaderWrapper) {

                                HeaderWrapper wrapper = (HeaderWrapper) wrapperItem;

                                // we check if the user didn't already exist
                                if (wrapper.getLabel().equals(((ActivityBean) item.getBean()).getActor().getUserName())) {
                                    nameExist = true;

                                } else if (nameExist) {

                                    adap.insert(item, index);
                                    inserted = true;
                                    break;
                                }


                            }

                        }

                        // If the name's group is the last one, the item is appended. If no header
                        // was found from countFrom onward, a new header and the item are appended.
                        if (!inserted) {
                            if (nameExist) {
                                adap.add(item);
                            } else {
                                HeaderWrapper hWrapper = new HeaderWrapper(((ActivityBean) item.getBean()).getActor().getUserName());
                                adap.add(hWrapper);
                                adap.add(item);
                            }
                        }


                    }

                    // A single notification after all inserts makes the list redraw the merged
                    // page once.
                    adap.notifyDataSetChanged();

                } else {
                    super.buildDatas(event);
                }
            }
        }
    }

    /**
     * Only MyUser beans are handled here. Other loaded beans fall through untouched.
     */
    public void receiveEntity(@Observes final OnBeanLoadedEvent event) {

        if (event.getBeans() instanceof MyUser) {

            if(!adDisplayed){
                AdServeurHelper.setBanner(this,"USER_OBJECT" );
                adDisplayed=true;
            }

            synchronized (this) {
                scroller.setVisibility(View.VISIBLE);

                loadingBar.setVisibility(View.INVISIBLE);
                // The loaded bean replaces the intent-built user, so later listeners pass the full
                // profile, statistics included.
                user = (MyUser) event.getBeans();
                if (user != null) {
                    // Saves the favorite-theater count, under the login for the connected user (as
                    // TheatersActivity reads it), before any missing name is filled in below.
                    AlloCineData.saveUserNbTheaters(AlloCineData.isUserMe(user.getCode()) ? AlloCineData.getUsername() : user.getUserName(), user.getStatistics().getTheaterFavoriteCount());
                    // A missing name is taken from the intent's "name" extra, otherwise from the
                    // given name. With no extras the exception is swallowed and the name stays
                    // null.
                    try {
                        if (user.getUserName() == null) {
                            if (getIntent().getExtras().getString("name") != null) {
                                user.setNickName(getIntent().getExtras().getString("name"));
                            } else {
                                user.setNickName(user.getGivenName());
                            }
                        }
                    } catch (Exception e) {
                    }


                    // With no profile URL, the blog link and its divider are hidden, so
                    // onSeeBlogClickListener never fires for this profile.
                    if (user.getURLProfile() == null) {
                        seeBlog.setVisibility(View.GONE);
                        dividerone.setVisibility(View.GONE);
                    }

                    title.setText(user.getUserName());
                    pointText.setText(user.getUserScore() + " "
                            + getString(R.string.numPoint));
                    // The friend count is shown only on the connected user's own profile.
                    if (AlloCineData.isUserMe(user.getCode())) {
                        friendText.setText(user.getStatistics().getFriendCount() + " " + getString(R.string.numFriends));
                    } else {

                        friendText.setVisibility(View.GONE);
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                    // The result is used as epoch milliseconds for Date. Values of 0 or less leave
                    // the subscription text as it was in the layout.
                    long dateBirth = AlloCineData.getDateFormat(2, user.getSubscriptionDate());
                    if (dateBirth > 0) {
                        String date = sdf.format(new Date(dateBirth));
                        subscribeText.setText(getString(R.string.subscribe) + " "
                                + date);
                    }
                    allocinens.setText(user.getUserStatus());
                    if (user.getAvatar() != null) {
                        poster.loadImage(user.getAvatar());
                    } else {
                        poster.loadImage(null);
                    }

                    // disable the go to see caged
                    if (!AlloCineData.isUserMe(user.getCode())) {
                        gotoseeLayout.setVisibility(View.GONE);
                        shadowGoToSee.setVisibility(View.GONE);
                    } else {
                        // set the value
                        Statistics stat = user.getStatistics();
                        // Each counter sums the movie and series values inside parentheses before
                        // the "" concatenation. For example, 3 + 2 shows "5". Without the
                        // parentheses the text would read "32".
                        iWanttoseeValue
                                .setText(""
                                        + (stat.getMovieWantToSeeCount() + stat
                                        .getTvseriesWantToSeeCount()));
                        notinterestedValue
                                .setText(""
                                        + (stat.getMovieNotInterestedCount() + stat
                                        .getTvseriesNotInterestedCount()));
                        fanValue.setText(""
                                + (stat.getMovieFanCount()
                                + stat.getStarFanCount() + stat
                                .getTvseriesFanCount()));
                        notesValue
                                .setText(""
                                        + (stat.getMovieRatingCount() + stat
                                        .getTvseriesRatingCount()));

                        // The same cell shows the favourite theater count, or the friend count
                        // when type is 2, matching the label chosen in setDaoAndContent.
                        if (type != 2) {
                            theatersValue.setText(""
                                    + (stat.getTheaterFavoriteCount()));
                        } else {
                            theatersValue.setText(""
                                    + (stat.getFriendCount()));
                        }


                        // we need to set the listeners
                        // hide if it doesn't have any
                        if (stat.getMovieWantToSeeCount()
                                + stat.getTvseriesWantToSeeCount() > 0) {
                            seeIWanttoseeLayout
                                    .setOnTouchListener(new seeActionListener(
                                            "mustsee"));
                        } else {
                            findViewById(R.id.pucejaune1).setVisibility(View.INVISIBLE);
                        }
                        if (stat.getMovieNotInterestedCount()
                                + stat.getTvseriesNotInterestedCount() > 0) {
                            seeNotinterestedLayout
                                    .setOnTouchListener(new seeActionListener(
                                            "notinterested"));
                        } else {
                            findViewById(R.id.pucejaune2).setVisibility(View.INVISIBLE);

                        }

                        if (stat.getMovieFanCount() + stat.getStarFanCount()
                                + stat.getTvseriesFanCount() > 0) {
                            seeFanLayout
                                    .setOnTouchListener(new seeActionListener(
                                            "fan"));
                        } else {
                            findViewById(R.id.pucejaune3).setVisibility(View.INVISIBLE);
                        }

                        if (stat.getMovieRatingCount()
                                + stat.getTvseriesRatingCount() > 0) {
                            seeNotesLayout
                                    .setOnTouchListener(new seeActionListener(
                                            "rated"));
                        } else {
                            findViewById(R.id.pucejaune4).setVisibility(View.INVISIBLE);
                        }


                        if (type != 2) {
                            if (stat.getTheaterFavoriteCount() > 0) {
                                seeTheaterLayout
                                        .setOnTouchListener(new seeActionListener(
                                                "theaters"));
                            }else {
                                findViewById(R.id.pucejaune5).setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (stat.getFriendCount() > 0) {
                                seeTheaterLayout
                                        .setOnTouchListener(new seeActionListener(
                                                "friends"));
                            } else {
                                findViewById(R.id.pucejaune5).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * On ACTION_UP, an activity row opens its detail intent. Any other row is treated as the
     * load-more cell, so it advances the DAO page and reruns the load, which ends in buildDatas.
     * It returns false, so the touch is not consumed.
     */
    private final View.OnTouchListener localItemOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    if (v instanceof ActivityCellView) {
                        final Intent intent = getItemDetailIntent(((ActivityCellView) v).getActivity());
                        if (intent != null) {
                            startActivity(intent);
                        }
                    } else {

                        getDao().nextPage();
                        executeAction();
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Applies the same routing as localItemOnTouchListener to click events: activity rows open
     * details, and other views load the next page.
     */
    private final View.OnClickListener localItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (v instanceof ActivityCellView) {
                final Intent intent = getItemDetailIntent(((ActivityCellView) v).getActivity());
                if (intent != null) {
                    startActivity(intent);
                }
            } else {

                getDao().nextPage();
                executeAction();
            }
        }
    };

    /**
     * Opens the full review only for extracts tagged in buildDatas. The rating extra falls back to
     * "0.0" when the action has no value, and IS_SERIES is true only when the target has a series.
     * It returns true on ACTION_UP even without a tag.
     */
    private final View.OnTouchListener fullReviewListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (v.getTag() != null) {
                        ActivityCellWrapper wrapper = (ActivityCellWrapper) v.getTag();
                        Intent intent = new Intent(context, UserReviewDetailsActivity.class);
                        intent.putExtra("name", wrapper.getUsername());
                        intent.putExtra("rating", wrapper.getActivity().getAction().getValue() != null ? String.valueOf(wrapper.getActivity().getAction().getValue()) : "0.0");
                        intent.putExtra("review", wrapper.getReview());
                        intent.putExtra("reviewDate", wrapper.getDateForReview());
                        intent.putExtra("CODE", wrapper.getCode());
                        intent.putExtra("MOVIE_TITLE", wrapper.getTitle());

                        if(wrapper.getActivity().getTarget() != null && wrapper.getActivity().getTarget().getTvseries()!= null){
                            intent.putExtra("IS_SERIES", Boolean.TRUE);
                        }
                        else{
                            intent.putExtra("IS_SERIES", Boolean.FALSE);
                        }
                        startActivity(intent);
                    }
                    return true;
            }

            return false;
        }
    };


    /**
     * A placeholder exists only for the friends page. Its title depends on whether the
     * "allfriends" tab or the actions tab was requested. Any other page gets null.
     */
    @Override
    protected ItemViewWrapper getListEmpty() {

        NoResultCellWrapper wrapper = new NoResultCellWrapper();

        wrapper.setMainImgRes(R.drawable.ic_nofriend_grey);
        wrapper.setDescrHtmlImg(new Integer[]{
                R.drawable.ic_fan_ajout});

        if ("myfriends".equals(profileDAO.getRequestedPage())) {
            wrapper.setDescrHtml(R.string.noFriendDescr);
            if ("allfriends".equals(profileDAO
                    .getRequestedOnglet())) {
                wrapper.setMainStrRes(R.string.noFriendTitle);
            } else {
                wrapper.setMainStrRes(R.string.noFriendActionTitle);
            }
        } else {
            wrapper = null;
        }

        return wrapper;
    }

    /**
     * The String field type shadows the activity's int type inside this class. Each instance opens
     * MyActionsActivity with the current user and its own key.
     */
    private class seeActionListener implements View.OnTouchListener {
        private final String type;

        public seeActionListener(String type) {
            this.type = type;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:

                    Intent intent = new Intent();
                    intent.setClass(context, MyActionsActivity.class);
                    intent.putExtra("BEAN", user);
                    intent.putExtra("BEANTYPE", type);
                    startActivity(intent);

                    return true;
            }
            return false;
        }
    }

    /**
     * Common parameters come first, then three chapter values and a screen name per requested
     * page. If no page matches, only the common values and the empty fourth chapter are set.
     */
    @Override
    protected void getTagParameters() {

        myTag.addParameter("#TYPEACTION#", "screen");
        myTag.addParameter("#XTN2#", "my_allocine");
        myTag.addParameter("#XTN2ID#", "8");

        myTag.setAgofCategory(XitiCommand.AGOF_MY);

        // The "aprofile" page puts the viewed user's name in the second chapter, or an empty
        // string when no user is known.
        if ("myprofile".equals(profileDAO.getRequestedPage())) {
            myTag.setCapptainName("My_profile");
            myTag.addParameter("#CHAPITRE1#", "my_profile");
            myTag.addParameter("#CHAPITRE2#", "main_page");
            myTag.addParameter("#CHAPITRE3#", "");

        } else if ("myfriends".equals(profileDAO.getRequestedPage())) {

            myTag.addParameter("#CHAPITRE1#", "my_profile");
            myTag.addParameter("#CHAPITRE2#", "my_friends");

            if ("allfriends".equals(profileDAO.getRequestedOnglet())) {
                myTag.addParameter("#CHAPITRE3#", "list");
                myTag.setCapptainName("my_friends");
            } else {
                myTag.addParameter("#CHAPITRE3#", "actions");
                myTag.setCapptainName("my_friends_actions");

            }
        } else  if ("aprofile".equals(profileDAO.getRequestedPage())){

            myTag.setCapptainName("my_friend");
            myTag.addParameter("#CHAPITRE1#", "user_profile");
            if (user != null) {
                myTag.addParameter("#CHAPITRE2#", user.getUserName());
            } else {
                myTag.addParameter("#CHAPITRE2#", "");
            }
            myTag.addParameter("#CHAPITRE3#", "main_page");


        }

        myTag.addParameter("#CHAPITRE4#", "");

    }


    /**
     * On ACTION_UP, this opens the user's profile URL in an ACTION_VIEW intent through the
     * application helper. The touch is consumed even when there is no URL to open.
     */
    private final View.OnTouchListener onSeeBlogClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:

                    if (user != null && user.getURLProfile() != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(user.getURLProfile()));
                        AlloCineApplication.launchExternalIntent(browserIntent, MyProfileActivity.this);
                    }

                    return true;
            }

            return false;
        }
    };

}
