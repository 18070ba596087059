/*
 * Nothing is fetched: the cast, the series flag and the season and episode numbers come through
 * the setters and must all be set before getViewWrapper runs. getViewWrapper sorts each member
 * into one of four groups by comparing its activity label with the application's own strings, then
 * addGroup appends each non-empty group under its header. onSuccess wraps the inherited listItem
 * in OnFullCastingLoadedEvent. The URL, page, order, details and cell-wrapper hooks return empty
 * values or do nothing.
 */
package com.rendato.android.dao;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.CastingCellWrapper;
import com.rendato.android.adapter.wrapper.CastingOtherCellWrapper;
import com.rendato.android.adapter.wrapper.HeaderWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.event.OnFullCastingLoadedEvent;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

/**
 * Builds the rows of the full casting screen from the cast it is handed (a movie's, a series',
 * a season's or an episode's); it asks nothing from the network. Directors come first, then the
 * actors with their picture and role (for a series, lead actors apart from the others), then
 * everyone else, each group under its header.
 */
public class CastingDAO extends ListAndDetailsDAO {

    private List<CastMember> cMember;

    /**
     * Null counts as false.
     */
    private Boolean isSeries;

    /**
     * Only whether this is empty matters; it picks the header of the non-lead actors.
     */
    private String numberSeason;

    private String numberEpisode;

    /**
     * Null when no cast was handed, which the casting screen takes as a failure.
     */
    @Override
    public List<ItemViewWrapper> getViewWrapper() {
        if (cMember == null) {
            return null;
        }
        String actor = resources.getString(R.string.actor);
        String actress = resources.getString(R.string.actress);
        String director = resources.getString(R.string.director);
        String directress = resources.getString(R.string.directress);
        // Unboxing a null Boolean would throw, so null is read as not a series.
        boolean series = isSeries != null && isSeries;

        List<ItemViewWrapper> directors = new ArrayList<ItemViewWrapper>();
        List<ItemViewWrapper> leads = new ArrayList<ItemViewWrapper>();
        List<ItemViewWrapper> actors = new ArrayList<ItemViewWrapper>();
        List<ItemViewWrapper> others = new ArrayList<ItemViewWrapper>();
        for (CastMember cm : cMember) {
            // The match is exact and case-sensitive against localized labels, so any label that
            // matches none of the four strings falls into others.
            String activity = cm.getActivity().getValue();
            if (actor.equals(activity) || actress.equals(activity)) {
                // The lead flag is the string "true"; any other value, null included, files the
                // actor with the rest, and outside a series the flag is ignored.
                if (series && "true".equals(cm.getIsLeadActor())) {
                    leads.add(new CastingCellWrapper(cm));
                } else {
                    actors.add(new CastingCellWrapper(cm));
                }
            } else if (director.equals(activity) || directress.equals(activity)) {
                // Directors and others get CastingOtherCellWrapper, while actors get
                // CastingCellWrapper.
                directors.add(new CastingOtherCellWrapper(cm));
            } else {
                others.add(new CastingOtherCellWrapper(cm));
            }
        }

        // The episode check comes first: a series with episode "3" and season "2" gets
        // notLeadActorEpisode, a series with neither gets notLeadActor, and a movie keeps
        // "actors".
        int actorsHeader = R.string.actors;
        if (series) {
            if (numberEpisode != null && numberEpisode.length() > 0) {
                actorsHeader = R.string.notLeadActorEpisode;
            } else if (numberSeason != null && numberSeason.length() > 0) {
                actorsHeader = R.string.notLeadActorSeason;
            } else {
                actorsHeader = R.string.notLeadActor;
            }
        }
        // The call order sets the screen order. With no members at all the result is an empty
        // list, not null.
        List<ItemViewWrapper> rows = new ArrayList<ItemViewWrapper>();
        addGroup(rows, R.string.director, directors);
        addGroup(rows, R.string.leadActor, leads);
        addGroup(rows, actorsHeader, actors);
        addGroup(rows, R.string.othersActivity, others);
        return rows;
    }

    /**
     * An empty group adds nothing, not even its header, so outside a series the lead header never
     * appears.
     */
    private void addGroup(List<ItemViewWrapper> rows, int header, List<ItemViewWrapper> group) {
        if (group.size() > 0) {
            rows.add(new HeaderWrapper(resources.getString(header)));
            rows.addAll(group);
        }
    }

    @Override
    public OnContentChangedEvent onSuccess() {
        return new OnFullCastingLoadedEvent(listItem);
    }

    @Override
    public Object getDetails(String code) {
        return null;
    }

    @Override
    public boolean isMonAllocineNeeded() {
        return false;
    }

    @Override
    protected int needDateBar() {
        return 0;
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public void setCurrentPage(String currentPage) {
    }

    @Override
    public void setCurrentOrder(int currentOnglet) {
    }

    @Override
    protected ItemViewWrapper createCellWrapper(FinalMainBean bean, int pos) {
        return null;
    }

    public void setcMember(List<CastMember> cMember) {
        this.cMember = cMember;
    }

    public void setIsSeries(Boolean isSeries) {
        this.isSeries = isSeries;
    }

    public void setNumberSeason(String numberSeason) {
        this.numberSeason = numberSeason;
    }

    public void setNumberEpisode(String numberEpisode) {
        this.numberEpisode = numberEpisode;
    }
}
