/*
 * Renders one user activity entry in a list: prepareItemView looks up the child views once, then
 * setObject fills them from an ActivityCellWrapper and its ActivityBean. The wrapper's action type
 * picks which block is shown: review text for "userreview", stars for "rate", and a thumb icon
 * with a label for "fan", "notinterested" and "wanttosee". Two touch listeners open screens when
 * the finger lifts, one for the review extract and one for the whole cell. prepareItemView must
 * run before setObject, because setObject uses the fields it fills.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.UserReviewDetailsActivity;
import com.rendato.android.adapter.wrapper.ActivityCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.my.ActivityBean;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.DeviceManager;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.StarFiller;

public class ActivityCellView extends RelativeLayout implements ItemView {

	private TextView title;
	private TextView date;
	private ImageView pouceImg;
	private TextView pouceText;
	private WebImageView moviePoster;
	private WebImageView seriesPoster;
	private View separator;
	private ImageView star0;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ViewGroup notationLayout;
	private ViewGroup pouceLayout;
	private TextView criticText;
	private TextView review;
	private RelativeLayout reviewLayout;
	private RelativeLayout relativeGlobal;
	
	/**
	 * Wrapper bound by the latest setObject call; the touch listeners read it when the finger
	 * lifts, so they act on whichever item was bound last.
	 */
	private ActivityCellWrapper wrapper;
	public String movieViewId = "activityview";
	
	/**
	 * Holds the same bean as activityB; it is set through setActivity and read only by
	 * getActivity.
	 */
	private ActivityBean activity;
	
	public ActivityCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ActivityCellView(Context context) {
		super(context);
	}	
	public ActivityCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public void prepareItemView() {
		// Each lookup searches this view's children, so the layout must already be inflated into
		// this view; an id that is not found yields null, which fails later in setObject.
		title = (TextView)findViewById(R.id.title);
		date = (TextView)findViewById(R.id.dateText);
		pouceImg = (ImageView)findViewById(R.id.pouceImg);
		pouceText = (TextView)findViewById(R.id.pouceText);
		moviePoster = (WebImageView)findViewById(R.id.moviePoster);
		seriesPoster = (WebImageView)findViewById(R.id.seriesPoster);
		separator = findViewById(R.id.separator);
		star0 = (ImageView)findViewById(R.id.star0);
		star1 = (ImageView)findViewById(R.id.star1);
		star2 = (ImageView)findViewById(R.id.star2);
		star3 = (ImageView)findViewById(R.id.star3);
		star4 = (ImageView)findViewById(R.id.star4);
		notationLayout = (ViewGroup) findViewById(R.id.notationLayout);
		pouceLayout = (ViewGroup) findViewById(R.id.pouceLayout);
		criticText = (TextView)findViewById(R.id.commentActionText);
		review = (TextView)findViewById(R.id.reviewText);
		reviewLayout = (RelativeLayout) findViewById(R.id.reviewExtract);
		relativeGlobal = (RelativeLayout) findViewById(R.id.relativeGlobal);
	}

	@Override
	public void setObject(ItemViewWrapper wrapper) {
		// Both casts throw ClassCastException if the wrapper or its bean is of another type.
		this.wrapper = (ActivityCellWrapper)wrapper;
		this.activityB = (ActivityBean)this.wrapper.getBean();
		
		setActivity((ActivityBean)this.wrapper.getBean());
		
		title.setText(this.wrapper.getTitle());
		date.setText(this.wrapper.getDate());
		
		// A target with a TV series shows the series poster; anything else, including a null
		// target, shows the movie poster, and the other poster is hidden.
		if(activityB.getTarget() != null && activityB.getTarget().getTvseries() != null) {
			seriesPoster.loadImage(this.wrapper.getPosterUrl());
			seriesPoster.setVisibility(View.VISIBLE);
			moviePoster.setVisibility(View.GONE);
		}
		else {
			moviePoster.loadImage(this.wrapper.getPosterUrl());
			moviePoster.setVisibility(View.VISIBLE);
			seriesPoster.setVisibility(View.GONE);
		}
		// Hidden by default and shown again only in the userreview branch, so a view bound again
		// does not keep the critic line from an earlier item.
		this.criticText.setVisibility(View.GONE);
		
		if("userreview".equals(this.wrapper.getTypeAction())) {
			pouceLayout.setVisibility(View.GONE);
			notationLayout.setVisibility(View.GONE);
			criticText.setVisibility(View.VISIBLE);
			// Any exception from isUserMe or setText is printed and swallowed, which leaves the
			// critic text as it was before.
			try {
				if(this.wrapper.isUserMe()) {
					this.criticText.setText(R.string.iWriteCritic);
				} else {
					this.criticText.setText(R.string.heWriteCritic);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else
		if("rate".equals(this.wrapper.getTypeAction())) {
			
			pouceLayout.setVisibility(View.GONE);
			notationLayout.setVisibility(View.VISIBLE);
			// Stars are drawn by StarFiller from the wrapper's notes.
			StarFiller.fillStar(this.wrapper.getNotes(), star0, star1, star2, star3, star4, false);
		} else {
			
			// Any action type other than userreview and rate lands here and shows the thumb block;
			// a type matching none of fan, notinterested or wanttosee keeps the icon and label
			// from the previous bind.
			notationLayout.setVisibility(View.GONE);
			pouceLayout.setVisibility(View.VISIBLE);
				
			if("fan".equals(this.wrapper.getTypeAction())) {
				this.pouceImg.setBackgroundResource(R.drawable.ic_coeur_simple);
				pouceText.setText(R.string.IamFan);
				
			} else
			if("notinterested".equals(this.wrapper.getTypeAction())) {
				this.pouceImg.setBackgroundResource(R.drawable.ic_main_red_down);
				this.pouceText.setText(R.string.notinterested);
				// Top padding of 5 scaled-density units; for example a scaledDensity of 2.0 gives
				// 10 pixels, and the int cast truncates any fraction.
				this.pouceText.setPadding(0, (int)(DeviceManager.scaledDensity * 5), 0, 0);
				
			} else 
			if("wanttosee".equals(this.wrapper.getTypeAction())) {
				this.pouceImg.setBackgroundResource(R.drawable.ic_main_green_up);
				// Like the poster check, a null target gets the generic wording, and the
				// German locale always gets the generic wording.
				if (activityB.getTarget()!=null && activityB.getTarget().getTvseries()!=null && !AlloCineData.isGerman())
					this.pouceText.setText(R.string.iWanttoseeSeries);
				else
					this.pouceText.setText(R.string.iWanttosee);
				this.pouceText.setPadding(0, (int)(DeviceManager.scaledDensity * 5), 0, 0);
			}			
		}
		
		
		// The extract shows only for userreview actions with non-empty text; text longer than 100
		// characters is cut to its first 100 plus "...", so a 250-character review shows 100
		// characters and the ellipsis, while one of exactly 100 shows whole.
		if("userreview".equals(this.wrapper.getTypeAction()) && this.wrapper.getReview() != null && !this.wrapper.getReview().equals("")) {
			reviewLayout.setVisibility(View.VISIBLE);
			if(this.wrapper.getReview().length() > 100) {
				review.setText(this.wrapper.getReview().substring(0, 100) + "...");
			} else {
				review.setText(this.wrapper.getReview());
			}
			// The review link is stored as the extract's tag, but the listener below builds its
			// intent from the wrapper, not from this tag.
			reviewLayout.setTag(this.wrapper.getLinkReview());
			reviewLayout.setOnTouchListener(fullReviewListener);
		} else {
			reviewLayout.setVisibility(View.GONE);
		}
		
		
		// The placeholder is set only when the poster has none yet, so it is assigned once per
		// view.
		if(!moviePoster.hasDefaultImage()) {
			moviePoster.setDefaultImageResource(R.drawable.temp_image_list_movie);
		}
		
		// Click
		relativeGlobal.setTag(this.wrapper.getLinkReview());
		relativeGlobal.setOnTouchListener(localItemOnTouchListener);
		
	}

	@Override
	public String getViewId() {
		return movieViewId;
	}
	
	/**
	 * On ACTION_UP it starts UserReviewDetailsActivity with the reviewer, rating, text, date,
	 * code, title and a series flag taken from the bound wrapper and bean; it returns true only
	 * for that event and false for all others.
	 */
	private final View.OnTouchListener fullReviewListener = new View.OnTouchListener() {

		public boolean onTouch(View arg0, MotionEvent event) {
			boolean value = false;
	        switch ( event.getAction() ) {
	            case MotionEvent.ACTION_UP:
	            	Intent myIntent = new Intent(getContext(), UserReviewDetailsActivity.class);
					myIntent.putExtra("name", ActivityCellView.this.wrapper.getUsername());
					// A null action value is sent as the string "0.0"; any other value is sent as
					// its String.valueOf text.
					myIntent.putExtra("rating", ActivityCellView.this.wrapper.getActivity().getAction().getValue()!=null ? String.valueOf(ActivityCellView.this.wrapper.getActivity().getAction().getValue()) : "0.0");
					myIntent.putExtra("review", ActivityCellView.this.wrapper.getReview());
					myIntent.putExtra("reviewDate", ActivityCellView.this.wrapper.getDateForReview());	
					myIntent.putExtra("CODE", ActivityCellView.this.wrapper.getCode());
					myIntent.putExtra("MOVIE_TITLE", ActivityCellView.this.wrapper.getTitle());
					// Same series test as the poster choice in setObject, sent as a Boolean extra.
					if (ActivityCellView.this.activityB.getTarget()!=null && ActivityCellView.this.activityB.getTarget().getTvseries()!=null)
						myIntent.putExtra("IS_SERIES", Boolean.TRUE);
					else
						myIntent.putExtra("IS_SERIES", Boolean.FALSE);
	            	getContext().startActivity(myIntent);
					value = true;
					break;

			   default :
				   break;
	        }
			
			return value;
		}
	};
	
	/**
	 * On ACTION_UP it starts the intent IntentHelper builds for the bound bean, and does nothing
	 * when that intent is null; it returns false for every event.
	 */
	private final View.OnTouchListener localItemOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			boolean value = false;
	        switch ( event.getAction() ) {
	            case MotionEvent.ACTION_UP:
	            	
	            	Intent intent = IntentHelper.getIntentFromActivity(getContext(), ActivityCellView.this.activityB);
					if(intent != null) {
						getContext().startActivity(intent);
					}
					
					break;
	
		     default :
			   break;
	        }
	        
	        
	        
			return value;
		}
	};

	/**
	 * Bean cached by setObject and read by both listeners.
	 */
	private ActivityBean activityB;
	public void setActivity(ActivityBean activity) {
		this.activity = activity;
	}
	public ActivityBean getActivity() {
		return activity;
	}
	/**
	 * Hides the divider view; nothing in this class shows it again.
	 */
	public void hideSeparator() {
		separator.setVisibility(View.GONE);
	}
}
