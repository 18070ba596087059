/*
 * Drives a series list screen on top of AlloCineMultimediaListActivity by setting page, tab, month
 * and page number on the injected SeriesDAO and then calling executeAction. The three pages are
 * "top", the agenda ("agenda" local or "agendaus") and "my". The requested page decides the bonus
 * header cell, the empty-list cell and the analytics tag. A Calendar holds the agenda month: the
 * previous and next listeners shift it and reload, and it is kept across recreation together with
 * the last requested page.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.inject.Inject;
import com.rendato.android.adapter.wrapper.AgendaCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NoResultCellWrapper;
import com.rendato.android.adapter.wrapper.RadioWrapper;
import com.rendato.android.adapter.wrapper.SpinnerReviewCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.SeriesDAO;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;

import java.util.Calendar;

import roboguice.util.Ln;

/**
 * Classe gérant la listes des séries
 */
public class SeriesActivity extends AlloCineMultimediaListActivity {
    
    /**
     * getDao hands this same instance to the parent class, so both work on one shared request
     * state.
     */
    @Inject
    private SeriesDAO seriesDao;

    /**
     * Agenda month. Kept across recreation, and reset to the current month when none was saved or
     * the saved page was "top".
     */
    private Calendar now;
    /**
     * Full month label used by the agenda header cell and by the empty-agenda toast.
     */
    private String actualMonth;

    private RadioWrapper radioMySeries;
    /**
     * Kept so the month listeners can cancel a toast that is still showing before they reload.
     */
    private Toast toast;

    /**
     * Page name restored from saved state. It is read in setDaoAndContent and, in setDaoPage, to
     * choose between the local and US agenda.
     */
    private String currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved month and page are restored before the superclass setup runs.
        if (savedInstanceState != null) {
            now = (Calendar) savedInstanceState.getSerializable("CALENDAR_NOW");
            currentPage = savedInstanceState.getString("CURRENT_PAGE");
        }
        super.onCreate(savedInstanceState);
        getListView().setDivider(getResources().getDrawable(R.drawable.separator));
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate){
        outstate.putSerializable("CALENDAR_NOW", now);
        // The DAO's last requested page is saved rather than the field, so a tab change made since
        // creation survives recreation.
        outstate.putString("CURRENT_PAGE", seriesDao.getRequestedPage());
        super.onSaveInstanceState(outstate);
    }

    @Override
    protected void setDaoAndContent() {
        // The layout is set first so the header views exist before barname is written and before
        // the parent's setup.
        setContentView(R.layout.series);
        barname.setText(getResources().getString(R.string.series));
        super.setDaoAndContent();
        radioMySeries = new RadioWrapper(getString(R.string.iWanttoseeSeries),
                getString(R.string.IamFan, segmentedRadioGroupOnChangeListener),
                getString(R.string.MyNotes, segmentedRadioGroupOnChangeListener),
                segmentedRadioGroupOnChangeListener, 0, "mySeries");
        // The radio selection is restored from selectedBoxSave, a value held by the parent class.
        radioMySeries.selectedIndex = selectedBoxSave;
        // Each setup starts the DAO on "top" as a list request, whatever page was saved. The saved
        // page only decides whether the month is reset.
        seriesDao.setCurrentPage("top");
        seriesDao.setIsListRequest(Boolean.TRUE);
        radioMySeries = new RadioWrapper(getString(R.string.iWanttoseeSeries),
                getString(R.string.IamFan, segmentedRadioGroupOnChangeListener),
                getString(R.string.MyNotes, segmentedRadioGroupOnChangeListener),
                segmentedRadioGroupOnChangeListener, 0, "mySeries");
        radioMySeries.selectedIndex = selectedBoxSave;
        // Example: restoring with page "agenda" and a saved March calendar keeps March. Restoring
        // with "top", or with no saved calendar, uses today.
        if (now == null || (currentPage != null && currentPage.equals("top"))) {
            now = Calendar.getInstance();
        }
        // The DAO gets the month in month-year format for its request, while actualMonth keeps the
        // full month name for display.
        seriesDao.setMonth(StringUtilsAllocine.getHeaderDate(now.getTime(), getResources(), Constants.TYPE_MONTH_YEAR));
        actualMonth = StringUtilsAllocine.getHeaderDate(now.getTime(), getResources(), Constants.TYPE_FULL_MONTH);

    }

    @Override
    protected ListAndDetailsDAO getDao() {
        return (ListAndDetailsDAO) seriesDao;
    };

    @Override
    protected Intent getItemDetailIntent(FinalMainBean bean) {
        Intent intentTest = new Intent();
        intentTest.setClass(getBaseContext(), SeriesDetailsActivity.class);
        intentTest.putExtra("BEAN", bean);
        return intentTest;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.rendato.android.AlloCineMultimediaListActivity#buildDatas(com.rendato.android.event
     * .OnListLoadedEvent)
     */
    @Override
    public void buildDatas(OnListLoadedEvent ev) {
        super.buildDatas(ev);

        // After the parent builds the list, an empty agenda result shows a short toast about the
        // month.
        if (seriesDao.getRequestedPage().contains("agenda") || seriesDao.getRequestedPage().contains("agendaus")) {
            if (list != null && list.size() == 0) {
                String message;
                // In French and Spanish, the "%%" placeholder in the noAgenda text is replaced by
                // actualMonth. Other languages show the text unchanged.
                if (AlloCineData.isFrench()) {
                    String[] poub = new String[1];
                    poub[0] = actualMonth;
                    message = StringUtilsAllocine.buildString(getResources().getString(R.string.noAgenda), "%%", poub);
                } else if (AlloCineData.isSpanish()) {
                    String[] poub = new String[1];
                    poub[0] = actualMonth;
                    message = StringUtilsAllocine.buildString(getResources().getString(R.string.noAgenda), "%%", poub);
                } else {

                    message = getResources().getString(R.string.noAgenda);
                }
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.show();
            }

        }
    }

    @Override
    protected void setDaoPage(int radioId) {
        // Any tab change resets the saved sub-selection to 0 and restarts on page 1 with the first
        // spinner entry.
        selectedBoxSave = 0;
        switch (radioId) {
        case R.id.top:
            seriesDao.setCurrentPage("top");
            seriesDao.setPage(1);
            isRating = false;
            actual = spinnerList.get(0);
            radioMySeries.selectedIndex = 0;
            break;
        case R.id.agenda:
            // The agenda tab reopens the US calendar only when the restored page was a US one.
            // Otherwise it opens the local calendar.
            if (currentPage != null && currentPage.contains("agendaus"))
                seriesDao.setCurrentPage("agendaus");
            else
                seriesDao.setCurrentPage("agenda");
            seriesDao.setPage(1);
            isRating = false;
            actual = spinnerList.get(0);
            radioMySeries.selectedIndex = 0;
            break;
        // For the user's series, the radio cell is preset to index 1 and added to the adapter.
        case R.id.mySeries:
            seriesDao.setCurrentPage("my");
            seriesDao.setPage(1);
            radioMySeries.selectedIndex = 1;

            listAdapter.add(radioMySeries);
            isRating = false;
            actual = spinnerList.get(0);
            break;

        default:
            break;
        }
    }

    @Override
    protected ItemViewWrapper getBonusWrapper() {
        // Returns the month and country header for either agenda page, or the rating spinner on
        // the "rated" tab of "my". Any other page gets null.
        ItemViewWrapper wrapper = null;
        if (getDao().getRequestedPage() != null
                && (getDao().getRequestedPage().contains("agenda") || getDao().getRequestedPage().contains("agendaus"))) {
            int labels = R.array.agendaLabels;
            wrapper = new AgendaCellWrapper(labels, seriesDao.getOngletInt(), actualMonth);
        } else if ("my".equals(getDao().getRequestedPage()) && "rated".equals(getDao().getRequestedOnglet())) {
            wrapper = new SpinnerReviewCellWrapper(actual, spinnerList.get(0).getReviewCount(), actual.getStarNumber()
                    .intValue(), 0);
        }
        return wrapper;
    }

    @Override
    protected void setDaoSortOnglet(int radioId) {
        super.setDaoSortOnglet(radioId);
        // After the parent applies the sort tab, the radio cell takes the parent's saved
        // selection.
        radioMySeries.selectedIndex = selectedBoxSave;
    }

    /**
     * Listener pour le choix du pays de l'agenda
     * 
     * @param v
     */
    public void countryListener(View v) {
        // The cast requires list position 1 to hold the agenda header cell. Its label array fills
        // the dialog.
        final AgendaCellWrapper wrapper = (AgendaCellWrapper) listAdapter.getItem(1);

        CharSequence[] items = getResources().getTextArray(wrapper.getAdapter());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.spinnerTitleAgenda);
        // The checked entry comes from static state on AgendaCellWrapper, which is updated on each
        // choice.
        builder.setSingleChoiceItems(items, AgendaCellWrapper.getActual(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                AgendaCellWrapper.setActual(item);

                Ln.d("Item selected: " + item);
                // Remise à 0 de la liste
                clearList();

                // Choice 0 selects the local agenda and any other choice the US agenda. The list
                // was cleared before this so old rows do not mix with the new request.
                seriesDao.setOngletInt(item);
                if (seriesDao.getOngletInt() == 0) {
                    seriesDao.setCurrentPage("agenda");
                } else {
                    seriesDao.setCurrentPage("agendaus");
                }
                setDaoSortOnglet(item);
                executeAction();
                dialog.dismiss();
                // After the reload, a resume is reported for analytics, and the tag parameters are
                // rebuilt and sent.
                AlloCineApplication.fakeCapptainActivityResume(SeriesActivity.this);
                getTagParameters();
                seriesDao.setPage(1);
                myTag.tag();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void previousListener(View v) {
        if (toast != null)
            toast.cancel();

        clearList();
        // Calendar.add rolls the year as needed, so stepping back from January gives December of
        // the previous year.
        now.add(Calendar.MONTH, -1);
        seriesDao.setMonth(StringUtilsAllocine.getHeaderDate(now.getTime(), getResources(),
                Constants.TYPE_MONTH_YEAR));
        actualMonth = StringUtilsAllocine.getHeaderDate(now.getTime(), getResources(), Constants.TYPE_FULL_MONTH);
        // The page name follows the current country tab, so changing month keeps the local or US
        // agenda.
        if (seriesDao.getOngletInt() == 0)
            seriesDao.setCurrentPage("agenda");
        else
            seriesDao.setCurrentPage("agendaus");
        setDaoSortOnglet(seriesDao.getOngletInt());

        seriesDao.setPage(1);

        executeAction();
        callTagCommander();
    }

    public void nextListener(View v) {
        if (toast != null)
            toast.cancel();

        clearList();
        // Mirrors previousListener one month ahead. December rolls over to January of the
        // following year.
        now.add(Calendar.MONTH, +1);
        seriesDao.setMonth(StringUtilsAllocine.getHeaderDate(now.getTime(), getResources(),
                Constants.TYPE_MONTH_YEAR));
        actualMonth = StringUtilsAllocine.getHeaderDate(now.getTime(), getResources(), Constants.TYPE_FULL_MONTH);
        if (seriesDao.getOngletInt() == 0)
            seriesDao.setCurrentPage("agenda");
        else
            seriesDao.setCurrentPage("agendaus");
        setDaoSortOnglet(seriesDao.getOngletInt());
        seriesDao.setPage(1);
        executeAction();

        callTagCommander();
    }

    @Override
    protected ItemViewWrapper getListEmpty() {
        ItemViewWrapper nrWrapper;
        // An empty-list cell is built only for the user's own series. Its image, title and help
        // text follow the tab ("mustsee", "fan" or "rated"). Other pages return null.
        if ("my".equals(seriesDao.getRequestedPage())) {
            NoResultCellWrapper nrWrap = new NoResultCellWrapper();
            if ("mustsee".equals(seriesDao.getRequestedOnglet())) {
                nrWrap.setMainImgRes(R.drawable.ic_novoir_grey);
                nrWrap.setMainStrRes(R.string.noWanttoseeSeries);
                nrWrap.setDescrHtml(R.string.noWanttoseeSeriesDescr);
                nrWrap.setDescrHtmlImg(new Integer[] { R.drawable.ic_fan_ajout, R.drawable.ic_main_green_up });
            } else if ("fan".equals(seriesDao.getRequestedOnglet())) {
                nrWrap.setMainImgRes(R.drawable.ic_nofan_grey);
                nrWrap.setMainStrRes(R.string.noStarredSeries);
                nrWrap.setDescrHtml(R.string.noStarredSeriesDescr);
                nrWrap.setDescrHtmlImg(new Integer[] { R.drawable.ic_fan_ajout, R.drawable.ic_coeur_simple });
            } else if ("rated".equals(seriesDao.getRequestedOnglet())) {
                nrWrap.setMainImgRes(R.drawable.ic_nonotes_grey);
                nrWrap.setMainStrRes(R.string.noRatedSeries);
                nrWrap.setDescrHtml(R.string.noRatedSeriesDescr);
                nrWrap.setDescrHtmlImg(new Integer[] { R.drawable.ic_fan_ajout });
            }
            nrWrapper = nrWrap;
        } else
            nrWrapper = null;
        return nrWrapper;
    }

    /**
     * Paramètres du tag pour la liste des séries
     */
    @Override
    protected void getTagParameters() {

        // Shared tag parameters are set first. The page then picks the screen name and chapters,
        // and CHAPITRE4 is cleared at the end on every path.
        myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
        myTag.addParameter("#TYPEACTION#", "screen");
        myTag.addParameter("#XTN2#", "tvseries");
        myTag.addParameter("#XTN2ID#", "10");
        if ("top".equals(seriesDao.getRequestedPage())) {
            myTag.setCapptainName("top_series");
            myTag.addParameter("#CHAPITRE1#", "top");
            myTag.addParameter("#CHAPITRE2#", "");
            myTag.addParameter("#CHAPITRE3#", "");

        } else if (seriesDao.getRequestedPage().contains("agenda") && !seriesDao.getRequestedPage().contains("agendaus")) {
            myTag.setCapptainName("series_calendar_local");
            myTag.addParameter("#CHAPITRE1#", "calendar");
            myTag.addParameter("#CHAPITRE2#", "local");
        } else if (seriesDao.getRequestedPage().contains("agendaus")
                && seriesDao.getRequestedPage().contains("agendaus")) {
            myTag.setCapptainName("series_calendar_us");
            myTag.addParameter("#CHAPITRE1#", "calendar");
            myTag.addParameter("#CHAPITRE2#", "usa");
        } else if ("my".equals(seriesDao.getRequestedPage())) {

            myTag.addParameter("#CHAPITRE1#", "my_tvseries");
            // Index 1 maps to want to see, index 2 to fan, and any other value, including 0, to
            // rated.
            if (radioMySeries.selectedIndex == 1) {
                myTag.setCapptainName("my_series_want_to_see");
                myTag.addParameter("#CHAPITRE2#", "want_to_see");
            } else if (radioMySeries.selectedIndex == 2) {
                myTag.setCapptainName("my_series_fan");
                myTag.addParameter("#CHAPITRE2#", "fan");
            } else {
                myTag.setCapptainName("my_series_rate");
                myTag.addParameter("#CHAPITRE2#", "my_rate");
            }

            myTag.addParameter("#CHAPITRE3#", "");

        }
        myTag.addParameter("#CHAPITRE4#", "");

    }

}
