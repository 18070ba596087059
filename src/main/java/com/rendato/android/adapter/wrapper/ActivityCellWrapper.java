/*
 * Adapts one ActivityBean into the fields an activity list cell displays. The constructor reads
 * everything once: a header date, the action type and value, the actor's name and code, a title
 * and poster URL from whichever target is set, and, for user reviews, the review text and link.
 * newView either inflates my_activity_cell or builds an ActivityCellView directly and binds it to
 * this wrapper. The setters let callers change the displayed values afterwards without touching
 * the bean.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ActivityCellView;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Person;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.my.ActivityBean;
import com.rendato.android.bean.series.Series;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.StringUtilsAllocine;

import java.util.Date;

public class ActivityCellWrapper extends ItemViewWrapper {

	
	// Constants
	private final ActivityBean activity;

	private String date;
	private String dateForReview;
	private String typeAction;
	private Double notes;
	private String posterUrl;
	private String title;
	private String review;
	private String linkReview;
	private String username;
	private String code;
	/**
	 * Set from the constructor's me flag, not derived from the bean.
	 */
	private boolean isUserMe;

	public ActivityCellWrapper( ActivityBean activity, Resources res, boolean me) {
		
		this.activity = activity;		
		
		// Formats the activity timestamp with the activity-list header format from Constants.
		this.date = StringUtilsAllocine.getHeaderDate(new Date(activity.getDateLong()), res, Constants.TYPE_LIST_ACTIVITY);
		this.dateForReview = activity.getDatetimeForFullReview();
		
		this.typeAction = activity.getAction().getType();
		this.notes = activity.getAction().getValue();
		this.setTypeAction(activity.getAction().getType());
		
		this.setUserMe(me);
				
		// A missing actor, or a null name or code, becomes an empty string, so these two fields
		// are non-null right after construction.
		this.username = activity.getActor() != null ? (activity.getActor().getUserName() != null ? activity.getActor().getUserName() : "" ):"";
		this.code = activity.getActor() != null ? (activity.getActor().getCode() != null ? activity.getActor().getCode() : "" ):"";
		
				
		// Target kinds are tried in the order movie, person, series, and the first non-null one
		// wins. With no target, or none of the three, title and posterUrl stay null.
		if(activity.getTarget() != null){
			
			if(activity.getTarget().getMovie() != null){
				final Movie movie = activity.getTarget().getMovie();

				this.title = movie.getTitle();
				if(movie.getPoster()!=null){
					this.posterUrl = movie.getPoster().getUrl();
				}else{
					this.posterUrl = null;
				}
			}
			else if(activity.getTarget().getPerson() != null){
				final Person person = activity.getTarget().getPerson();
				
				this.title = person.getName();
				if(person.getPoster()!=null){
					this.posterUrl = person.getPoster().getUrl();
				}else{
					this.posterUrl = null;
				}
			}
			else if(activity.getTarget().getTvseries() != null){
				final Series tvSerie = activity.getTarget().getTvseries();
				
				this.title = tvSerie.getTitle();
				if(tvSerie.getPoster()!=null){
					this.posterUrl = tvSerie.getPoster().getUrl();
				}else{
					this.posterUrl = null;
				}
			}
			
		}
		// Review text and link are filled only for the "userreview" action when it has content;
		// otherwise both stay null.
		if(activity.getAction() != null && activity.getAction().getType().equals("userreview") && activity.getContent() != null){
			this.review = activity.getContent().getValue();
			this.linkReview = activity.getFirstLink();
		}
	}
	
	
	
	
	
	/**
	 * Always false, whatever wrapper is passed.
	 */
	public boolean compare(ItemViewWrapper wraper) {
		return false;
	}

		
	public FinalMainBean getBean() {
		return this.activity;
	}


	
	public String getViewId() {	
		return "activityview";
	}

	
	/**
	 * Inflates my_activity_cell through the base class helper, passing the parent along.
	 */
	public ItemView newView(Context context, ViewGroup parent) {	
		
		return createCellFromXml(context, R.layout.my_activity_cell, parent);
		
	}




	public String getTitle() {
		return title;
	}




	public void setTitle(String title) {
		this.title = title;
	}




	public String getDate() {
		return date;
	}




	public void setDate(String date) {
		this.date = date;
	}




	public String getTypeAction() {
		return typeAction;
	}




	public void setTypeAction(String typeAction) {
		this.typeAction = typeAction;
	}




	public Double getNotes() {
		return notes;
	}




	public void setNotes(Double notes) {
		this.notes = notes;
	}




	public String getPosterUrl() {
		return posterUrl;
	}




	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}




	/**
	 * Builds the cell in code rather than from XML: it calls prepareItemView before setObject,
	 * then returns the bound view.
	 */
	public View newView(Context context) {
		
		ActivityCellView view = new ActivityCellView(context);
		view.prepareItemView();
		view.setObject(this);
		return view;
	}




	public void setUserMe(boolean isUserMe) {
		this.isUserMe = isUserMe;
	}

	public boolean isUserMe() {
		return isUserMe;
	}




	public String getReview() {
		return review;
	}




	public void setReview(String review) {
		this.review = review;
	}




	public String getLinkReview() {
		return linkReview;
	}




	public void setLinkReview(String linkReview) {
		this.linkReview = linkReview;
	}




	public String getDateForReview() {
		return dateForReview;
	}




	public void setDateForReview(String dateForReview) {
		this.dateForReview = dateForReview;
	}




	public String getUsername() {
		return username;
	}




	public void setUsername(String username) {
		this.username = username;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ActivityBean getActivity() {
		return activity;
	}


}
