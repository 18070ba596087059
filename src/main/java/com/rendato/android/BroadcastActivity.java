/*
 * Shows the TV broadcast agenda of one series as a list and opens an episode's details when one is
 * tapped. The inherited list hooks are filled in here: setup points the shared broadcastDao at the
 * "agenda" page for the code extra, and a checked id can switch it to "agendaus". The requested
 * page then drives the analytics tag names and parameters and the empty-list toast. The series
 * bean read at setup is passed on to each detail screen and to the tag, so it must be present in
 * the launching intent.
 */
package com.rendato.android;

import android.content.Intent;
import android.widget.Toast;

import com.google.inject.Inject;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Broadcast;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.bean.series.Series;
import com.rendato.android.dao.BroadcastDAO;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.xiti.XitiCommand;

import roboguice.inject.InjectExtra;

/**
 * The Class BroadcastActivity.
 */
public class BroadcastActivity extends AllocineListActivity {

    /** The broadcast dao. */
    @Inject
    private BroadcastDAO broadcastDao;

    /** The serie. */
    private Series serie;

    /** The code. */
    @InjectExtra("CODE")
    private String code;

    /*
     * (non-Javadoc)
     * 
     * @see com.rendato.android.AllocineListActivity #setDaoAndContent()
     */
    @Override
    protected void setDaoAndContent() {

        setContentView(R.layout.broadcasts);
        barname.setText(getResources().getString(R.string.onTV));

        // Starts on the domestic agenda, the same page that the france id selects in setDaoPage.
        this.broadcastDao.setCurrentPage("agenda");
        this.broadcastDao.setIsListRequest(Boolean.TRUE);
        this.broadcastDao.setCode(code);

        // Read from the "BEAN" extra; getTagParameters calls getTitle on it, so a missing extra
        // fails there.
        serie = (Series) getIntent().getSerializableExtra("BEAN");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rendato.android.AllocineListActivity #getDao()
     */
    @Override
    protected ListAndDetailsDAO getDao() {
        return broadcastDao;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rendato.android.AllocineListActivity #getItemDetailIntent
     * (com .rendato.android.bean.FinalMainBean)
     */
    @Override
    protected Intent getItemDetailIntent(FinalMainBean bean) {
        // The cast assumes every list item is an Episode.
        Episode e = (Episode) bean;

        Intent intent = new Intent();
        intent.setClass(getBaseContext(), EpisodeDetailsActivity.class);

        // With no broadcast, the extra is just the lowercased "the" string and the episode date.
        if (e.getBroadcast() == null || e.getBroadcast().isEmpty()) {
            String tempScreening = getString(R.string.the).toLowerCase() + " " + e.getDateString();
            intent.putExtra("BROADCAST", tempScreening);
        } else {
            // The first broadcast needs at least two display parts: part 1 follows "at" and part 0
            // follows "the". For example, parts {"d","t"} on channel "C" give "AT t the d on C",
            // with localized words.
            String[] split = ((Broadcast) e.getBroadcast().get(0)).getBroadcastStringForDisplay();
            String at = getString(R.string.at).toUpperCase();

            // Spanish uses a separate "at" string, which is not uppercased.
            if (AlloCineData.isSpanish()) {
                at = getString(R.string.at2);
            }

            intent.putExtra("BROADCAST",
                    at + " " + split[1] + " " + getString(R.string.the).toLowerCase() + " " + split[0]
                            + " " + getString(R.string.on) + " " + ((Broadcast) e.getBroadcast().get(0)).getChannel());
        }

        intent.putExtra("BEAN", e);
        intent.putExtra("SERIES", serie);
        // The episode must have a parent season, or this line throws.
        intent.putExtra("SEASON_NUMBER", e.getParentSeason().getName());
        intent.putExtra("EPISODE_NUMBER", e.getEpisodeNumberSeason());

        // Uses the same empty check as above; a missing broadcast sends the literal country
        // "Original".
        if (e.getBroadcast() != null && !e.getBroadcast().isEmpty()) {
            intent.putExtra("COUNTRY", ((Broadcast) e.getBroadcast().get(0)).getCountry().getCode());
        } else {
            intent.putExtra("COUNTRY", "Original");
        }

        startActivity(intent);

        // The detail activity is started here, so the caller gets null rather than an intent.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rendato.android.AllocineListActivity #setDaoPage(int)
     */
    @Override
    protected void setDaoPage(int checkedId) {
        // Only the france and usa ids change the page; each resets paging to 1 so the new agenda
        // starts from its first page. Any other id leaves the DAO as it is.
        switch (checkedId) {
            case R.id.france:
                broadcastDao.setCurrentPage("agenda");
                broadcastDao.setPage(1);
                break;

            case R.id.usa:
                broadcastDao.setCurrentPage("agendaus");
                broadcastDao.setPage(1);
                break;

            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rendato.android.AllocineListActivity #setDaoSortOnglet(int)
     */
    @Override
    protected void setDaoSortOnglet(int checkedId) {
        // Nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rendato.android.AllocineListActivity #getTagParameters()
     */
    @Override
    protected void getTagParameters() {

        // Kept for any requested page other than "agenda", including "agendaus".
        String name = "serie_broadcast_usa";

        // The domestic agenda takes its tag name from the language checks, falling back to the
        // French one.
        if ("agenda".equals(broadcastDao.getRequestedPage())) {
            if (AlloCineData.isSpanish()) {
                name = "serie_broadcast_es";
            } else if (AlloCineData.isGerman()) {
                name = "serie_broadcast_de";
            } else if (AlloCineData.isPortuguese()) {
                name = "serie_broadcast_br";
            } else {
                name = "serie_broadcast_fr";
            }
        }

        myTag.setCapptainName(name);
        myTag.setCapptainBundleSerie(serie);
        myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
        myTag.addParameter("#TYPEACTION#", "screen");
        myTag.addParameter("#XTN2#", "tvseries");
        myTag.addParameter("#XTN2ID#", "10");
        myTag.addParameter("#CHAPITRE1#", "tvseries_page");
        myTag.addParameter("#CHAPITRE2#", serie.getTitle());
        myTag.addParameter("#CHAPITRE3#", "on_tv");
        // Empty unless the domestic agenda sets the country below.
        myTag.addParameter("#CHAPITRE4#", "");
        // The domestic agenda's country is Germany only for German; every other language is
        // reported as France.
        if ("agenda".equals(broadcastDao.getRequestedPage())) {
            if (AlloCineData.isGerman()) {
                myTag.addParameter("#CHAPITRE4#", "Germany");
            } else {
                myTag.addParameter("#CHAPITRE4#", "France");
            }
        } else if ("agendaus".equals(broadcastDao.getRequestedPage())) {
            // The US agenda puts "usa" under #CHAPITRE3# after "on_tv" was set above, and leaves
            // #CHAPITRE4# empty.
            myTag.addParameter("#CHAPITRE3#", "usa");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rendato.android.AllocineListActivity #buildDatas(com.rendato.
     * android.event.OnListLoadedEvent)
     */
    @Override
    public void buildDatas(OnListLoadedEvent event) {
        // The superclass runs first so that list holds the loaded items before the emptiness
        // check.
        super.buildDatas(event);

        // A null list shows no toast; only an empty list on one of the two known pages does.
        if (broadcastDao.getRequestedPage().equals("agenda") && list != null && list.size() == 0) {
            Toast.makeText(context, getString(R.string.noBroadcastFR), Toast.LENGTH_SHORT).show();
        } else if (broadcastDao.getRequestedPage().equals("agendaus") && list != null
                && list.size() == 0) {

            Toast.makeText(context, getString(R.string.noBroadcastUS), Toast.LENGTH_SHORT).show();
        }
    }
}
