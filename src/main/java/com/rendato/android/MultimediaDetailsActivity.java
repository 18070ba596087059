/*
 * Shows the shared details screen for a movie or a series. injectBean receives the load result,
 * hides the loading bar and either ends the screen on failure or stores the bean. displayBean then
 * fills the credits, info lines, poster, rating rows, synopsis and the first three actors from
 * that stored bean, and attaches the touch listeners. On ACTION_UP, each listener builds an Intent
 * from the same bean, refreshes myTag through getTagParameters, adds its bundle where needed and
 * starts another activity. displayBean and the listeners dereference bean throughout, so they must
 * run only after injectBean has stored a non-null result.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.bean.SpinnerBean;
import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.movie.Rating;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.custom.CustomImageButton;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.event.OnMultimediaDetailsLoadedEvent;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.helper.StarFiller;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * <b>Common methods for movie/series details</b>
 */
@SuppressWarnings("deprecation")
public abstract class MultimediaDetailsActivity extends DetailsActivity {

	/**
	 * The injected context is read by the audiences listener to pick the multimedia type, and it
	 * is passed to GenericRatingActivity.setOnListener.
	 */
	@Inject protected Resources resources;
	@Inject protected Context context;

	/**
	 * Holds the loaded movie or series. Only injectBean assigns it, and only with a non-null
	 * result. Listeners cast it to Movie or Series where they need subtype data.
	 */
	protected GenericMultimedia bean;
	
	@InjectView(R.id.title)					protected TextView title;
	@InjectView(R.id.directors)				protected TextView directors;
	@InjectView(R.id.actors)				protected TextView actors;
	@InjectView(R.id.infos1)				protected TextView infos1;
	@InjectView(R.id.infos2)				protected TextView infos2;
	@InjectView(R.id.poster)				protected WebImageView moviePoster;
	@InjectView(R.id.pressLayout)			protected RelativeLayout pressLayout;
	@InjectView(R.id.audiencesLayout)		protected RelativeLayout audiencesLayout;
	@InjectView(R.id.editorialLayout)		protected RelativeLayout editorialLayout;
	@InjectView(R.id.textLayout)			protected RelativeLayout synopsisLayout;
	@InjectView(R.id.criticsBox)			protected RelativeLayout criticsBox;
	@InjectView(R.id.castingBox)			protected ViewGroup linearCastingBox;
	@InjectView(R.id.synopsisBox)			protected ViewGroup linearSynopsisBox;
	/**
	 * Bound to the same id as criticsBox but typed as ViewGroup; displayBean hides the whole
	 * critics section through this field.
	 */
	@InjectView(R.id.criticsBox)			protected ViewGroup linearCriticsBox;
	@InjectView(R.id.opinions)				protected TextView opinions;
	@InjectView(R.id.grades)				protected TextView grades;
    @InjectView(R.id.subtitleEdito)         protected TextView subtitleEdito;
	/**
	 * The five press stars, filled by StarFiller.fillStar from the press rating.
	 */
	@InjectView(R.id.star1)					protected ImageView star1;
	@InjectView(R.id.star2)					protected ImageView star2;
	@InjectView(R.id.star3)					protected ImageView star3;
	@InjectView(R.id.star4)					protected ImageView star4;
	@InjectView(R.id.star5)					protected ImageView star5;
	/**
	 * The five audience stars, filled from the user rating.
	 */
	@InjectView(R.id.starAudiences1)		protected ImageView starAudiences1;
	@InjectView(R.id.starAudiences2)		protected ImageView starAudiences2;
	@InjectView(R.id.starAudiences3)		protected ImageView starAudiences3;
	@InjectView(R.id.starAudiences4)		protected ImageView starAudiences4;
	@InjectView(R.id.starAudiences5)		protected ImageView starAudiences5;
	/**
	 * The five editorial stars, filled only when displayBean decides the editorial row is shown.
	 */
	@InjectView(R.id.starEdito1)		    protected ImageView starEdito1;
	@InjectView(R.id.starEdito2)		    protected ImageView starEdito2;
	@InjectView(R.id.starEdito3)		    protected ImageView starEdito3;
	@InjectView(R.id.starEdito4)		    protected ImageView starEdito4;
	@InjectView(R.id.starEdito5)		    protected ImageView starEdito5;
	@InjectView(R.id.gradeBox)				protected TextView gradeBox;
	@InjectView(R.id.gradeBoxAudiences)		protected TextView gradeBoxAudiences;
    @InjectView(R.id.gradeBoxEdito)		    protected TextView gradeBoxEdito;
	@InjectView(R.id.text)					protected TextView synopsis;
	@InjectView(R.id.headerText)			protected TextView headerText;
	@InjectView(R.id.moreLayout)			protected RelativeLayout moreSynopsisLayout;
	/**
	 * Three actor slots; displayBean fills them in order with the first three cast members counted
	 * as actors.
	 */
	@InjectView(R.id.thumbnailCasting1)	    protected WebImageView thumbnailCasting1;
	@InjectView(R.id.thumbnailCasting2)	    protected WebImageView thumbnailCasting2;
	@InjectView(R.id.thumbnailCasting3)	    protected WebImageView thumbnailCasting3;
	@InjectView(R.id.nameCasting1)			protected TextView nameCasting1;
	@InjectView(R.id.nameCasting2)			protected TextView nameCasting2;
	@InjectView(R.id.nameCasting3)			protected TextView nameCasting3;
	@InjectView(R.id.activityCasting1)      protected TextView activityCasting1;
	@InjectView(R.id.activityCasting2)      protected TextView activityCasting2;
	@InjectView(R.id.activityCasting3)      protected TextView activityCasting3;
	@InjectView(R.id.audiences)				protected TextView audiences;
	@InjectView(R.id.puceJaune2)			protected ImageView puceJaune2;
	@InjectView(R.id.moreCasting)	        protected TextView moreCasting;
	@InjectView(R.id.becomeFan)             protected CustomImageButton becomeFan;
	/**
	 * Each slot container carries its CastMember as a view tag, and castingListener reads that
	 * tag.
	 */
	@InjectView(R.id.thumbnailCastingLayout1) protected View thumbnailCastingLayout1;
	@InjectView(R.id.thumbnailCastingLayout2) protected View thumbnailCastingLayout2;
	@InjectView(R.id.thumbnailCastingLayout3) protected View thumbnailCastingLayout3;
	@InjectView(R.id.facebookLayout)        protected RelativeLayout facebookLayout;
	@InjectView(R.id.mailLayout)            protected RelativeLayout mailLayout;
	@InjectView(R.id.twitterLayout)         protected RelativeLayout twitterLayout;
    @InjectView(R.id.editoDivider)          protected View editoDivider;
    @InjectView(R.id.firstDivider)          protected View firstDivider;
    @InjectView(R.id.posterPhotoLayout)     protected View posterPhotoLayout;
	@InjectView(R.id.moreCastingLayout)     protected RelativeLayout moreCastingLayout;

	/**
	 * Receives the loaded details bean.
	 * 
	 * @param event The injected result
	 */
	@SuppressWarnings("unused")
	public void injectBean(OnMultimediaDetailsLoadedEvent event){
		// Loading has ended either way, so the progress bar is swapped for the scroller before the
		// result is checked.
		loadingBar.setVisibility(View.INVISIBLE);
		scroller.setVisibility(View.VISIBLE);
		// A null bean means the load failed: show an error toast, run the application's back-press
		// hook and finish; the bean field keeps its previous value.
		if(event.getBean()==null){
			//default toast error for exception
			IntentHelper.toastError(this);
			//leave the current activity
			AlloCineApplication.activityBackPress();
			finish();
		}else{
			//set the bean
			bean = event.getBean();
		}
	}

    /**
     * Opens the full-screen photo view on finger release with the title, the bean and the poster
     * URL; any other touch action returns false.
     */
    protected View.OnTouchListener posterListener = new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			boolean consum=false;
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), FullScreenPhotoActivity.class);
                String title;
                // A Series uses its title, or its original title when the title is null; any bean
                // that is not a Series is cast to Movie.
                if(bean instanceof Series) {
                    Series series = (Series) bean;
                    if(series.getTitle() != null ){
                        title = series.getTitle();
                    }else{
                        title = series.getOriginalTitle();
                    }
                }else{
                    Movie movie = (Movie) bean;
                    title = movie.getTitle();
                }
				intent.putExtra("TITLE", title);
				intent.putExtra("BEAN", getBean());
				// displayBean attaches this listener only when the poster is non-null, so the
				// poster is present when this line runs.
				intent.putExtra("urlImage",bean.getPoster().getUrl());
				// getTagParameters refreshes myTag before its bundle is read; every listener here
				// keeps this order.
				getTagParameters();
				intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
				startActivity(intent);
				consum=true;
				break;
			}
			return consum;
		}
    };
    
    /**
     * Opens the press review list with the code and the press review count, sent as a string; a
     * series also gets IS_SERIES.
     */
    protected final OnTouchListener pressLayoutListener = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			boolean consum=false;

			switch(event.getAction()){

			case MotionEvent.ACTION_UP:
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), ReviewActivity.class);
				intent.putExtra("movieCode", bean.getCode());
				intent.putExtra("reviewCount", bean.getStatistics().getPressReviewCount()+"");
				if(bean instanceof Movie){
					intent.putExtra("MOVIE_TITLE", bean.getTitle());
				}else{
					intent.putExtra("MOVIE_TITLE", bean.getTitle());
					intent.putExtra("IS_SERIES", Boolean.TRUE);
				}
				// averageReview is added only for a non-zero press rating, formatted by
				// StarFiller.truncate.
				if(bean.getStatistics().getPressRating()!=0.0)
					intent.putExtra("averageReview", StarFiller.truncate(bean.getStatistics().getPressRating()));
				getTagParameters();
				intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
				startActivity(intent);
				consum=true;
				break;
			}
			return consum;
		}
	};

    /**
     * Same flow as the press listener, but it uses the editorial count and rating and sets
     * isEditorial to true.
     */
    protected final OnTouchListener editoLayoutListener = new OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event) {
            boolean consum=false;

            switch(event.getAction()){

                case MotionEvent.ACTION_UP:
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), ReviewActivity.class);
                    intent.putExtra("movieCode", bean.getCode());
                    intent.putExtra("reviewCount", bean.getStatistics().getEditorialRatingCount()+"");
                    intent.putExtra("isEditorial", true);
                    if(bean instanceof Movie){
                        intent.putExtra("MOVIE_TITLE", bean.getTitle());
                    }else{
                        intent.putExtra("MOVIE_TITLE", bean.getTitle());
                        intent.putExtra("IS_SERIES", Boolean.TRUE);
                    }
                    if(bean.getStatistics().getEditorialRating()!=0.0)
                        intent.putExtra("averageReview", StarFiller.truncate(bean.getStatistics().getEditorialRating()));
                    getTagParameters();
                    intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
                    startActivity(intent);
                    consum=true;
                    break;
            }
            return consum;
        }
    };
	
	
	/**
	 * Opens the user review list and sends along a spinner list that groups the rating breakdown
	 * by whole stars.
	 */
	protected final OnTouchListener audiencesLayoutListener = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			boolean consum=false;
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), UserReviewActivity.class);
				intent.putExtra("movieCode", bean.getCode());
				getTagParameters();
				intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());

				// group the user ratings by star number for the review spinner
				List<Rating> ratings = bean.getStatistics().getRating();

				// total sums the review counts of every non-zero star bucket for the leading "all"
				// entry.
				Integer count = 0;
				Integer total = 0;

				List<String> starNumbers = new ArrayList<String>();
				ArrayList<SpinnerBean> result = new ArrayList<SpinnerBean>();

				// Example: notes 3.5, 4 and 3.0 with values 10, 5 and 2 round up to "4.0", "4.0"
				// and "3.0". That gives star 4 with 15, star 3 with 2, and a total of 17.
				for(Rating rat : ratings) {
					// Math.ceil rounds partial notes up to whole stars, and String.valueOf(double)
					// renders the result as "4.0", so this string is the grouping key.
					String starNumber = String.valueOf(Math.ceil(Double.valueOf(rat.getNote())));

					// Notes that round to zero are skipped entirely and add nothing to total.
					if(!"0.0".equals(starNumber)) {
						// A note that rounds to a star already seen is added to that star's entry.
						if(!starNumbers.contains(starNumber)) {
							SpinnerBean bean = new SpinnerBean();
							
							starNumbers.add(starNumber);
							// Values must parse as integers; a non-numeric value throws
							// NumberFormatException out of onTouch.
							total += Integer.parseInt(rat.getValue());
							
							bean.setReviewCount(rat.getValue());
							// Only the first character is parsed, which gives the star count for
							// single-digit keys such as "4.0".
							bean.setStarNumber(Integer.parseInt(starNumber.substring(0, 1)));
							result.add(bean);
						}
						else {
							// starNumbers and result are appended together, so a key's index in
							// starNumbers is the index of its SpinnerBean before the leading entry
							// is inserted.
							result.get(starNumbers.indexOf(starNumber)).setReviewCount(String.valueOf(
									Integer.parseInt(result.get(starNumbers.indexOf(starNumber)).getReviewCount()) + Integer.parseInt(rat.getValue())
							));
							total +=  Integer.parseInt(rat.getValue());

						}
					}
					count += 1;
				}

				// The leading entry, star number 0 with the summed total, is inserted at index 0
				// after grouping, so the grouping indexes above are unaffected.
				SpinnerBean beanSpinner = new SpinnerBean();
	            
				beanSpinner.setReviewCount(total.toString());
				beanSpinner.setStarNumber(0);
				result.add(0, beanSpinner);

				intent.putExtra("spinnerBeanList", result);

				// The review count is always sent as a string; zero becomes "0".
				if(bean.getStatistics().getUserReviewCount()!=0)
					intent.putExtra("reviewCount", bean.getStatistics().getUserReviewCount()+"");
				else 
					intent.putExtra("reviewCount", "0");

				if(bean.getStatistics().getUserRating()!=0.0) 
					intent.putExtra("averageReview", StarFiller.truncate(bean.getStatistics().getUserRating()));
				else
					intent.putExtra("averageReview", StarFiller.truncate(bean.getStatistics().getUserRating()));

				// The type string is derived from whether the injected context is a series details
				// screen.
				intent.putExtra("multimediaType", context instanceof SeriesDetailsActivity?"tvseries":"movie");
				if(bean instanceof Movie){
					intent.putExtra("MOVIE_TITLE", bean.getTitle());
				}else{
					intent.putExtra("MOVIE_TITLE", bean.getTitle());
					intent.putExtra("IS_SERIES", Boolean.TRUE);
				}
				startActivity(intent);
				consum=true;
				break;
			}
			return consum;

		}

	};
	

	/**
	 * The rating screen's intent comes from GenericRatingActivity.generateIntent, and setClass
	 * then fixes its target to that activity.
	 */
	protected final OnTouchListener becomeFanListener = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			boolean consum=false;
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				getTagParameters();
				Intent intentFan = GenericRatingActivity.generateIntent(getBaseContext(),bean,myTag);
				intentFan.setClass(getBaseContext(), GenericRatingActivity.class);
				startActivity(intentFan);
				consum=true;
				break;
			}
			return consum;
		}
	};
	
	/**
	 * Opens the full casting list with the code, the title and the whole bean; a series also gets
	 * IS_SERIES and SERIES_TITLE.
	 */
	private final OnTouchListener moreCastingListener = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			boolean consum=false;
			switch(event.getAction()){

			case MotionEvent.ACTION_UP:

				Intent intent = new Intent();
				intent.setClass(getBaseContext(), CastingActivity.class);
				intent.putExtra("movieCode", bean.getCode());
				intent.putExtra("MOVIE_TITLE", bean.getTitle());
				intent.putExtra("BEAN", bean);

				if(bean instanceof Series){
					intent.putExtra("IS_SERIES",Boolean.TRUE);
					intent.putExtra("SERIES_TITLE",bean.getTitle());
				}
                getTagParameters();
                intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
				startActivity(intent);
				consum=true;
				break;
			}
			return consum;
		}
	};

    /**
     * Opens the full synopsis text; a series sends its title under SERIES_TITLE, a movie under
     * MOVIE_TITLE.
     */
    protected final OnTouchListener moreSynopsisListener = new OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event) {
            boolean consum=false;
            switch(event.getAction()){

                case MotionEvent.ACTION_UP:
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), SynopsisActivity.class);
                    intent.putExtra("text", bean.getSynopsis());
                    if(bean instanceof Series){
                        intent.putExtra("SERIES_TITLE",bean.getTitle());
                    }else{
                        intent.putExtra("MOVIE_TITLE", bean.getTitle());
                    }
                    getTagParameters();
                    intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
                    startActivity(intent);
                    consum=true;
                    break;
            }
            return consum;
        }
    };

	/**
	 * Reads the CastMember that displayBean stored as the touched slot's tag and opens the star
	 * details screen with a PersonFull built from it.
	 */
	private final OnTouchListener castingListener = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			boolean consum=false;
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				CastMember cm = (CastMember) v.getTag();
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), StarDetailsActivity.class);
				intent.putExtra("BEAN", new PersonFull(cm));
				startActivity(intent);
				consum=true;
				break;
			}
			return consum;
		}
	};

	/**
	 * Makes sure the ad banner is set at most once between two resumes.
	 */
	private boolean adDisplayed=false;
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume clears the flag, so the next displayBean sets the banner again.
		adDisplayed = false;
	}

	/**
	 * Fills every section from bean. Sections with no data are hidden, and the last visible rating
	 * row or synopsis gets the bottom background through setBackgroundBottom.
	 */
	public void displayBean() {
		//set ad
		if(!adDisplayed){
			// Series screens request the SERIES banner type; every other subclass requests MOVIE.
			if(this instanceof SeriesDetailsActivity)
				AdServeurHelper.setBanner(this, "SERIES");
			else
				AdServeurHelper.setBanner(this, "MOVIE");
			adDisplayed=true;
		}
		// Director and actor lines are built only when short casting data exists; otherwise both
		// are cleared.
		if(bean.getCastingShort()!=null){ 
			if(bean.getDirectors()!=null)
				directors.setText(Html.fromHtml(getString(R.string.movieOf)+" <b>"+bean.getDirectors()+"</b>"));
			else
				directors.setText("");
			if(bean.getActors()!=null)
				actors.setText(Html.fromHtml(getString(R.string.movieWith)+" <b>"+bean.getCastingShort().getActors()+"</b>"));
			else
				actors.setText("");
		}else{
			directors.setText("");
			actors.setText("");
		}
		// The first info line is shown only when a genre is present.
		if(bean.getGenre()!=null)
			infos1.setText(bean.getInfos1());
		else
			infos1.setText("");

        // For a series, the "%%" marker becomes the "at" string plus "today" when there is no end
        // year, and "at" alone otherwise.
        String infos2Str = bean.getInfos2();

        if(bean instanceof Series){
            if(((Series) bean).getYearEnd() == null){
                infos2Str = infos2Str.replace("%%", getResources().getString(R.string.at)+" "+getResources().getString(R.string.today));
            }else{
                infos2Str = infos2Str.replace("%%", getResources().getString(R.string.at));
            }
        }

		infos2.setText(infos2Str);
		
		// The poster tap listener is attached only with a poster, which posterListener relies on
		// for the URL.
		if(bean.getPoster()!=null){
			moviePoster.loadImage(bean.getPoster().getUrl());
            posterPhotoLayout.setOnTouchListener(posterListener);
		}

        // The editorial row needs a non-French locale, statistics and a non-zero editorial rating.
        boolean hasEdito = (!AlloCineData.isFrench() && bean.getStatistics()!=null && bean.getStatistics().getEditorialRating()!=0.0);
		// The critics section stays visible when any of the three ratings is non-zero; otherwise
		// the whole box is hidden.
		if(bean.getStatistics()!=null&&(bean.getStatistics().getPressRating()!=0.0||bean.getStatistics().getUserRating()!=0.0||hasEdito)){
			// Series screens never show the press row, even when a press rating exists.
			if(bean.getStatistics().getPressRating()!=0.0 && !(this instanceof SeriesDetailsActivity)){
				//set press layout infos
				StarFiller.fillStar(bean.getStatistics().getPressRating(), star1, star2, star3, star4, star5,false);
				pressLayout.setOnTouchListener(pressLayoutListener);
                String opinionStr = getString(R.string.opinions);
                // In Spanish, "s" is appended to the word for opinions when the count is above
                // one.
                if(AlloCineData.isSpanish() && bean.getStatistics().getPressReviewCount() > 1){
                    opinionStr = opinionStr + "s";
                }
				opinions.setText("(" + bean.getStatistics().getPressReviewCount() + " " + opinionStr + ")"); 
				gradeBox.setText(StarFiller.truncate(bean.getStatistics().getPressRating()));
				// Each rating row gets the bottom background when both other ratings are absent,
				// that is, when it is the only row shown.
				if(!hasEdito && bean.getStatistics().getUserRating()==0.0)
					setBackgroundBottom(pressLayout);
			}else {
				// Hiding either the press row or the audience row also hides the first divider.
				pressLayout.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
            }
			if(bean.getStatistics().getUserRating()!=0.0){
				//set audience layout infos
				StarFiller.fillStar(bean.getStatistics().getUserRating(), starAudiences1, starAudiences2, starAudiences3, starAudiences4, starAudiences5,false);
				audiencesLayout.setOnTouchListener(audiencesLayoutListener);
				// A zero rating count still shows "(0 ...)" with the grades label.
				if(bean.getStatistics().getUserRatingCount()!=0){
					grades.setText("(" + bean.getStatistics().getUserRatingCount() + " "+getResources().getString(R.string.grades)+")"); 
				}else{
					grades.setText("(0 "+getResources().getString(R.string.grades)+")");
				}
				
				gradeBoxAudiences.setText(StarFiller.truncate(bean.getStatistics().getUserRating()));
                if(!hasEdito && bean.getStatistics().getPressRating()==0.0)
                    setBackgroundBottom(audiencesLayout);
			}else {
				audiencesLayout.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
            }

            if(hasEdito){
                StarFiller.fillStar(bean.getStatistics().getEditorialRating(), starEdito1, starEdito2, starEdito3, starEdito4, starEdito5, false);
                editorialLayout.setOnTouchListener(editoLayoutListener);
                String opinionStr = getString(R.string.opinions);

                if(AlloCineData.isSpanish() && bean.getStatistics().getEditorialRatingCount() > 1){
                    opinionStr = opinionStr + "s";
                }

                subtitleEdito.setText("(" + bean.getStatistics().getEditorialRatingCount() + " " + opinionStr + ")");
                gradeBoxEdito.setText(StarFiller.truncate(bean.getStatistics().getEditorialRating()));
                if(bean.getStatistics().getPressRating()==0.0 && bean.getStatistics().getUserRating()==0.0)
                    setBackgroundBottom(editorialLayout);
            }else{
                // The editorial divider is hidden along with the editorial row.
                editorialLayout.setVisibility(View.GONE);
                editoDivider.setVisibility(View.GONE);
            }
		}else
			linearCriticsBox.setVisibility(View.GONE);

        // Without a rating breakdown, the critics box is hidden, except in German or Portuguese.
        // There the audience label turns black, its bullet is hidden, and the row is marked not
        // clickable.
        if((bean.getStatistics()==null||bean.getStatistics().getRating()==null)&&(!AlloCineData.isGerman() && !AlloCineData.isPortuguese())){
            linearCriticsBox.setVisibility(View.GONE);
		}else if((bean.getStatistics()==null||bean.getStatistics().getRating()==null)&&(AlloCineData.isGerman() || AlloCineData.isPortuguese())){
			//German or Portuguese: audiences entry is shown but not clickable
			audiences.setTextColor(getResources().getColor(R.color.black));
			puceJaune2.setVisibility(View.INVISIBLE);
			audiencesLayout.setClickable(false);
			audiencesLayout.setFocusableInTouchMode(false);
		}
        
        // The "more" link appears only when a full synopsis exists and its length differs from the
        // short one. Otherwise the link and the text block divider are hidden and the synopsis
        // takes the bottom background.
        if(bean.getSynopsisShort()!=null){
			//set synopsis
			synopsis.setText(bean.getSynopsisShort());
			headerText.setText(getResources().getString(R.string.synopsis));
            if(bean.getSynopsis()!=null && bean.getSynopsisShort().length() != bean.getSynopsis().length()){
                moreSynopsisLayout.setOnTouchListener(moreSynopsisListener);
            }else{
                moreSynopsisLayout.setVisibility(View.GONE);
                setBackgroundBottom(synopsisLayout);
                findViewById(R.id.relativeTextBloc).findViewById(R.id.divider).setVisibility(View.GONE);
            }
		}else 
			linearSynopsisBox.setVisibility(View.GONE);

        // Photos, videos, news and feature blocks are handled by displayBlocs with the same
        // SERIES/MOVIE type used for the banner.
        displayBlocs(bean.getMediaPhotos(), bean.getMediaVideos(), bean.getNews(), bean.getFeature(),
                bean.getCode(), this instanceof SeriesDetailsActivity?"SERIES": "MOVIE", bean.getTitle(), bean);
		
		// The casting box is hidden when the list is null, empty or has no actors.
		if(bean.getCastMember()!=null){
			if(bean.getCastMember().size()>0){
				//set casting
                List<CastMember> cMember = bean.getCastMember();
                int i=0;
				int countActors = 0;

				for(CastMember cm : cMember){
					String activity;

					// The actress activity is treated as the actor string so both count as actors.
					// The slot still shows the original activity text.
					if(cm.getActivity().getValue().equals(resources.getString(R.string.actress))){
						activity = resources.getString(R.string.actor);
					} else{
						activity = cm.getActivity().getValue();
					}
					
					if(activity.equals(resources.getString(R.string.actor))){
						countActors +=1;
						// i is the next free slot, from 0 to 2. Example: director, actor A,
						// actress B, actor C, actor D fills A, B and C, and the loop stops before
						// D.
						switch(i){
						case 0:
							thumbnailCasting1.loadImage(cm.getPicture());
							thumbnailCastingLayout1.setTag(cm);
							thumbnailCastingLayout1.setOnTouchListener(castingListener);
							nameCasting1.setText(cm.getPerson().getName());
							activityCasting1.setText(cm.getActivity().getValue());
							i=1;
							break;
						case 1:
							thumbnailCasting2.loadImage(cm.getPicture());
							thumbnailCastingLayout2.setTag(cm);
							thumbnailCastingLayout2.setOnTouchListener(castingListener);
							nameCasting2.setText(cm.getPerson().getName());
							activityCasting2.setText(cm.getActivity().getValue());
							i=2;
							
							break;
						case 2:
							thumbnailCasting3.loadImage(cm.getPicture());
							thumbnailCastingLayout3.setTag(cm);
							thumbnailCastingLayout3.setOnTouchListener(castingListener);
							nameCasting3.setText(cm.getPerson().getName());
							activityCasting3.setText(cm.getActivity().getValue());
							i=3;
							break;
						}
					}
					// Once all three slots are filled the loop ends, so countActors counts at most
					// three.
					if(i==3)
						break;
				}
				if(countActors==0)
					linearCastingBox.setVisibility(View.GONE);
				moreCastingLayout.setOnTouchListener(moreCastingListener);

			}else
				linearCastingBox.setVisibility(View.GONE);
		}else
			linearCastingBox.setVisibility(View.GONE);
		//set the fan button listener
		getTagParameters();
		// The fan button is wired with a freshly refreshed tag; its behaviour lives in
		// GenericRatingActivity.setOnListener.
		GenericRatingActivity.setOnListener(context,bean,becomeFan,myTag);

		//social click
		facebookLayout.setOnTouchListener(facebookListener);
		// The share listeners are not declared in this class, so they come from a superclass.
		twitterLayout.setOnTouchListener(twitterListener);
        mailLayout.setOnTouchListener(mailListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected FinalMainBean getBean() {
		return bean;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.menu_details, menu);
        MenuHelper.setMenuBackground(getLayoutInflater());
        return true;
    }
    
    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consum = true;

		switch (item.getItemId()) {
		case R.id.monAllocine:
			Intent m = new Intent(this, MyProfileActivity.class);
			startActivity(m);
			break;
		case R.id.becomeFan:
			getTagParameters();
			Intent fan = GenericRatingActivity.generateIntent(this,bean,myTag);
			startActivity(fan);
			break;
		case R.id.share:
            // Share choices come from a string array. Index 0 and index 1 run the first two share
            // calls, and any other index sends an email.
            CharSequence[] items = getResources().getTextArray(R.array.shareEnum);
    		
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(R.string.spinnerTitleVideo);
		    // Item 0 starts checked. A tap acts at once, then dismisses the dialog, even after an
		    // exception from the second share call has been printed.
		    builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int item) {
		        	if(item==0)
		        		callFacebook();
		        	else if(item==1){
		        		try {
							callTweet();
						} catch (Exception e) {
							e.printStackTrace();
						}
		        	}else
		        		sendEmail();
		            Ln.d("Item selected: "+item);
		            dialog.dismiss();
		        }
		    });
		    AlertDialog alert = builder.create();
		    alert.show();
			break;
		default:
			consum=false;
			break;
		}
		return consum;
	}
}
