/*
 * Runs a search screen over SearchDAO in two modes: with no BEANTYPE extra it is a global search,
 * and with one it lists a single kind of result and hides the search box. A search starts from the
 * button, from an editor action with a key event, or from typing once the box holds three or more
 * characters. Each run resets the DAO query and page, stops a load still in progress and clears
 * the list before executeAction. isClavierNeeded keeps the keyboard up for searches started by
 * typing, and queryChanged holds the tracking call until the next scroll.
 */
package com.rendato.android;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.rendato.android.activitiesfragment.NewsDetailsActivityFragment;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.SearchDAO;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.xiti.XitiCommand;

import java.util.ArrayList;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SearchActivity extends AllocineListActivity {

    // variable intent
    @Nullable
    @InjectExtra(value = "BEANCODE", optional = true)
    private String paramQuery;

    // null si listing global, et le type de classe de beone sur laquelle est
    // faite la recherche
    // (films par exemple)
    @Nullable
    @InjectExtra(value = "BEANTYPE", optional = true)
    private String queryType;

    @InjectView(R.id.box)
    private EditText box;

    @InjectView(R.id.searchButton)
    private Button searchButton;

    @Inject
    private SearchDAO searchDAO;

    @InjectView(R.id.noResult)
    private TextView noResult;

    @InjectView(R.id.searchBox)
    private ViewGroup searchBox;

    /**
     * When present, setDaoAndContent opens the keyboard once and sets this to null, so a later
     * call hides it.
     */
    @Nullable
    @InjectExtra(value = "SEARCH_INDICATOR", optional = true)
    private Boolean searchIndicator;

    /**
     * Set when typing starts a search so the listener leaves the keyboard open; setDaoAndContent
     * and buildDatas reset it.
     */
    private boolean isClavierNeeded = false;

    /**
     * Set on each text change and consumed by the next scroll-state change, giving one tracking
     * call per new query.
     */
    private boolean queryChanged = false;

    /**
     * The watcher and the editor listener call this with a null view, so for them the keyboard is
     * hidden only when isClavierNeeded is false; a real button click always hides it. The DAO page
     * goes back to null, which getItemDetailIntent reads when choosing a news type.
     */
    private final View.OnClickListener searchButtonsListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            paramQuery = box.getText().toString();
            searchDAO.setQuery(paramQuery);
            searchDAO.setCurrentPage(null);
            if (!isClavierNeeded || view instanceof Button) {
                box.clearFocus();
                searchBox.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(box.getWindowToken(), 0);
                getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            // A load still pending or running is cancelled, so the old query's load stops before
            // the list is cleared and the new one starts.
            if (backgroundTaskProvider != null
                    && (backgroundTaskProvider.getStatus() == AsyncTask.Status.PENDING
                    || backgroundTaskProvider.getStatus() == AsyncTask.Status.RUNNING)) {
                backgroundTaskProvider.cancel(true);
            }
            clearList();
            executeAction();
        }
    };

    private final AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // nothing here
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll-state change drops focus and hides the keyboard.
            if (box.isFocused()) {
                box.clearFocus();
                searchBox.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(box.getWindowToken(), 0);
                getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            if (queryChanged) {
                queryChanged = false;
                callTagCommander();
            }
        }
    };

    private final TextWatcher textChanged = new TextWatcher() {
        // False until the first afterTextChanged, so the first change after the watcher is added
        // only arms it. Typing a, b, c: "a" arms, "ab" is too short, "abc" searches, and every
        // further keystroke restarts the search.
        private boolean allowAction = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to do here
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do here
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (allowAction && s.toString().length() >= 3) {
                isClavierNeeded = true;
                searchButtonsListener.onClick(null);
            }
            allowAction = true;
            queryChanged = true;
        }
    };

    private final TextView.OnEditorActionListener returnListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only an action that comes with a KeyEvent searches, with the keyboard hidden; one
            // with a null event is still consumed by returning true.
            if (event != null) {
                isClavierNeeded = false;
                searchButtonsListener.onClick(null);
            }
            return true;
        }
    };

    @Override
    protected void setDaoAndContent() {
        setContentView(R.layout.searches);

        barname.setText(getResources().getString(R.string.searchTitle));

        // The box is cleared, and paramQuery appended below, before the watcher is added, so
        // neither counts as an edit or starts a search.
        box.setText("");
        // A pending typed search (isClavierNeeded) leaves the keyboard state alone and only resets
        // the flag.
        if (!isClavierNeeded) {
            if (searchIndicator != null) {
                box.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(box, 0);
                getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                searchIndicator = null;
            } else {
                box.clearFocus();
                searchBox.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(box.getWindowToken(), 0);
                getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else {
            isClavierNeeded = false;
        }

        // With no initial query nothing is set in the DAO. Otherwise it gets the query with a null
        // page, and the query goes into the empty box.
        if (paramQuery == null || paramQuery.equals("")) {
            isSearchButton = Boolean.TRUE;
            loadingBar.setVisibility(View.GONE);
        } else {
            searchDAO.setQuery(paramQuery);
            searchDAO.setCurrentPage(null);
            box.append(paramQuery);
        }
        searchButton.setOnClickListener(searchButtonsListener);
        box.addTextChangedListener(textChanged);
        box.setOnEditorActionListener(returnListener);

        // Maps the bean class's canonical name to the title and the DAO page key; News and Feature
        // both use "news". An unmatched name keeps the search title and the null page.
        if (queryType != null) {
            searchBox.setVisibility(View.GONE);
            if (queryType.equals(Movie.class.getCanonicalName())) { // film
                barname.setText(R.string.films);
                searchDAO.setCurrentPage("movie");
            } else if (queryType.equals(PersonFull.class.getCanonicalName())) { // star
                barname.setText(R.string.stars);
                searchDAO.setCurrentPage("person");
            } else if (queryType.equals(Theater.class.getCanonicalName())) { // salle
                barname.setText(R.string.salles);
                searchDAO.setCurrentPage("theater");
            } else if (queryType.equals(News.class.getCanonicalName())) { // news
                barname.setText(R.string.newsDossiers);
                searchDAO.setCurrentPage("news");
            } else if (queryType.equals(Series.class.getCanonicalName())) { // series
                barname.setText(R.string.series);
                searchDAO.setCurrentPage("tvseries");
            } else if (queryType.equals(Feature.class.getCanonicalName())) { // dossiers
                barname.setText(R.string.newsDossiers);
                searchDAO.setCurrentPage("news");
            }
        }
        getListView().setOnScrollListener(onScrollListener);
    }

    /**
     * Paging and sorting hooks do nothing here.
     */
    @Override
    protected void setDaoPage(int page) {

    }

    @Override
    protected void setDaoSortOnglet(int sortOnglet) {

    }

    @Override
    protected ListAndDetailsDAO getDao() {
        return searchDAO;
    }

    @Override
    protected Intent getItemDetailIntent(FinalMainBean cell) {
        Intent intent = new Intent();
        // In global search a cell with no code opens another SearchActivity with the same query
        // and the cell's class name as BEANTYPE, giving the list for that kind.
        if (queryType == null && cell.getCode() == null) { // recherche globale
            intent.setClass(context, SearchActivity.class);
            intent.putExtra("BEANCODE", paramQuery);
            intent.putExtra("BEANTYPE", cell.getClass().getCanonicalName());
        } else {
            intent.putExtra("BEAN", cell);
            // Feature is tested before News, so a cell that is both takes the Feature branch with
            // newsType 3. For News, newsType is 3 when the DAO's requested page is null and 2
            // otherwise, for example in the "news" list.
            if (cell instanceof Feature) {
                intent.setClass(context, NewsDetailsActivityFragment.class);
                intent.putExtra("newsType", 3);
                intent.putExtra("chapitre1", "result_page");
                intent.putExtra("chapitre2", paramQuery);
            } else if (cell instanceof News) {
                intent.setClass(context, NewsDetailsActivityFragment.class);
                intent.putExtra("chapitre1", "result_page");
                intent.putExtra("chapitre2", paramQuery);
                if ((getDao()).getRequestedPage() == null) {
                    intent.putExtra("newsType", 3);
                } else {
                    intent.putExtra("newsType", 2);
                }
                intent.putExtra("NEWS_TYPE", "search");
            } else if (cell instanceof PersonFull) {
                intent.setClass(context, StarDetailsActivity.class);
            } else if (cell instanceof Theater) {
                intent.setClass(context, TheaterDetailsActivity.class);
            } else if (cell instanceof Movie) {
                intent.setClass(context, MovieDetailsActivity.class);
            } else if (cell instanceof Series) {
                intent.setClass(context, SeriesDetailsActivity.class);
            }
        }
        return intent;
    }

    @Override
    public void buildDatas(OnListLoadedEvent event) {
        // Global results replace the list on each load; scoped loads add to what is there.
        if (queryType == null) {
            clearList();
        }
        // The empty message shows only for page 1 with null or empty cells.
        if (getDao().getPage() == 1 && (event.getCells() == null || event.getCells().size() == 0)) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }
        if (isClavierNeeded) {
            isClavierNeeded = false;
        }
        // newsListSharing gets the beans without Feature entries. Decrementing i after a removal
        // rechecks the element that moved into slot i: [News, Feature, Feature, News] loses index
        // 1 twice and ends as [News, News].
        if ("news".equals(getDao().getRequestedPage())) {
            NewsDetailsActivityFragment.newsListSharing = new ArrayList<FinalMainBean>(event.getBeans());
            for (int i = 0; i < NewsDetailsActivityFragment.newsListSharing.size(); ++i) {
                FinalMainBean cell = NewsDetailsActivityFragment.newsListSharing.get(i);
                if (cell instanceof Feature) {
                    NewsDetailsActivityFragment.newsListSharing.remove(i);
                    --i;
                }
            }
        }
        super.buildDatas(event);
    }

    public String getQueryType() {
        return queryType;
    }

    @Override
    protected void getTagParameters() {
        myTag.setAgofCategory(XitiCommand.AGOF_SEARCH);
        myTag.addParameter("#TYPEACTION#", "screen");
        myTag.addParameter("#XTN2#", "search");
        myTag.addParameter("#XTN2ID#", "2");
        myTag.addParameter("#CHAPITRE1#", "result_page");
        if (paramQuery == null) {
            myTag.addParameter("#CHAPITRE2#", "");
        } else {
            myTag.addParameter("#CHAPITRE2#", paramQuery);
        }
        // Unlike setDaoAndContent, News and Feature get distinct names here; an unmatched
        // queryType sets neither the name nor chapter three.
        if (queryType == null) {
            myTag.setCapptainName("result_page");
            myTag.addParameter("#CHAPITRE3#", "main_page");
        } else if (queryType.equals(Movie.class.getCanonicalName())) { // film
            myTag.setCapptainName("result_page_movies");
            myTag.addParameter("#CHAPITRE3#", "films");
        } else if (queryType.equals(PersonFull.class.getCanonicalName())) { // star
            myTag.setCapptainName("result_page_stars");
            myTag.addParameter("#CHAPITRE3#", "stars");
        } else if (queryType.equals(Theater.class.getCanonicalName())) { // salle
            myTag.setCapptainName("result_page_theater");
            myTag.addParameter("#CHAPITRE3#", "theaters");
        } else if (queryType.equals(News.class.getCanonicalName())) { // news
            myTag.setCapptainName("result_page_news");
            myTag.addParameter("#CHAPITRE3#", "news");
        } else if (queryType.equals(Feature.class.getCanonicalName())) { // features
            myTag.setCapptainName("result_page_features");
            myTag.addParameter("#CHAPITRE3#", "features");
        } else if (queryType.equals(Series.class.getCanonicalName())) { // series
            myTag.setCapptainName("result_page_tvseries");
            myTag.addParameter("#CHAPITRE3#", "series");
        }
        myTag.addParameter("#CHAPITRE4#", "");
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false reports that no search was started, so the platform search request opens
        // nothing over this screen.
        return false;
    }
}
