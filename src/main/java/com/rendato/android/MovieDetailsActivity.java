/*
 * Displays one movie's details and offers ways to find its showtimes and to share it. onCreate
 * shows the movie passed in the "BEAN" extra in the title bar, shows the loading bar and hides the
 * scroller. It then starts a background task that fetches that single movie by code. When an
 * OnMultimediaDetailsLoadedEvent arrives, injectBean takes the loaded bean, fills the views and
 * attaches the three touch listeners that open the nearby, my-theaters and theater-search screens.
 * It then fires the page tags. The sharing hooks build the post, tweet and email text from the
 * title, first link and synopsis held in the movie field.
 */
package com.rendato.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.dao.MovieDAO;
import com.rendato.android.event.OnMultimediaDetailsLoadedEvent;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;

import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class MovieDetailsActivity extends MultimediaDetailsActivity {
	/**
	 * These views are injected from the layout, so they can be used only after setContentView in
	 * onCreate.
	 */
	@InjectView(R.id.linearMovieBx)
	protected ViewGroup linearMovieBx;
	@InjectView(R.id.shareBox)
	protected ViewGroup linearShareBox;
	@InjectView(R.id.barname)
	private TextView barname;

	@InjectView(R.id.teasersBox)
	protected ViewGroup linearTeasersBox;
	@InjectView(R.id.hoursBox)
	private ViewGroup linearHoursBox;
	@InjectView(R.id.movieRating)
	protected TextView movieRating;
	@InjectView(R.id.releaseDate)
	protected TextView releaseDate;
	@InjectView(R.id.researchTheatersLayout)
	private RelativeLayout researchTheatersLayout;
	@InjectView(R.id.myTheatersLayout)
	private RelativeLayout myTheatersLayout;
	@InjectView(R.id.nearbyLayout)
	private RelativeLayout nearbyLayout;
	/**
	 * Holds the inherited bean cast to Movie; it is reassigned in onCreate, injectBean and
	 * displayBean so the listeners and sharing methods read the latest loaded data.
	 */
	private Movie movie;
	@Inject
	private MovieDAO movieDao;
	private AlloCineBackgroundAsyncTask backgroundTaskProvider;

	/**
	 * Acts only on ACTION_UP, opening the nearby-showtimes screen with both the movie code and the
	 * whole movie; every other action returns false and is not consumed.
	 */
	private final  View.OnTouchListener nearbyListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP :
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), MovieNearbyActivity.class);
				intent.putExtra("MOVIE_CODE", movie.getCode());
				intent.putExtra("BEAN", movie);
				startActivity(intent);
				return true;
			default :
				return false;
			}
		}
	};

	/**
	 * Same pattern as the nearby listener, but only the movie itself is passed, without a separate
	 * code extra.
	 */
	private final View.OnTouchListener myTheaterListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP :
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), MovieMyTheatersActivity.class);
				intent.putExtra("BEAN", movie);
				startActivity(intent);
				return true;

			default :
				return false;
			}
		}
	};
	/**
	 * Opens the theater search screen on ACTION_UP with the movie code and the movie.
	 */
	private final View.OnTouchListener researchTheatersListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP :
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), TheatersResearchActivity.class);
				intent.putExtra("MOVIE_CODE",  movie.getCode());
				intent.putExtra("BEAN", movie);
				startActivity(intent);
				return true;

			default :
				return false;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_details);
		// The extra must be a Movie; its title is shown at once so the bar is filled before the
		// full details load.
		bean = (Movie) getIntent().getSerializableExtra("BEAN");
		movie = (Movie) bean;
		// Cuts the title to a single line that fits the top bar's width and paint, and keeps only
		// that first line.
		String titleArray[] = StringUtilsAllocine.cutStringIntoLines(bean.getTitle(), AlloCineData.spaceTitleTopBar(), barname.getPaint(), 1);
		barname.setText(titleArray[0]);

		// The loading bar stays visible until the details are displayed; canCallTag reads this
		// visibility.
		loadingBar.setVisibility(View.VISIBLE);
		scroller.setVisibility(View.INVISIBLE);
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
		// Sets the DAO up for a single-item request by code before it is handed to the task; the
		// result comes back as an event handled by injectBean.
		movieDao.setCode(bean.getCode());
		movieDao.setIsListRequest(false);
		backgroundTaskProvider.execute(movieDao);
	}

	@Override
	public void injectBean(@Observes OnMultimediaDetailsLoadedEvent event) {

		// The superclass stores the loaded bean, so movie must be re-read from it before
		// displaying.
		super.injectBean(event);
		movie = (Movie) bean;
		displayBean();
		callTagCommander();
	}

	@Override
	public void displayBean() {
		movie = (Movie) bean;
		String titleArray[] = StringUtilsAllocine.cutStringIntoLines(movie.getTitle(), AlloCineData.spaceTitleTopBar(), barname.getPaint(), 1);
		barname.setText(titleArray[0]);
		title.setText(bean.getTitle());
		// The release line is set only when release data exists, with the formatted date in bold
		// HTML.
		if (movie.getRelease() != null)
			releaseDate.setText(Html.fromHtml(getString(R.string.dateDeSortie) + " : <b>"
					+ StringUtilsAllocine.getHeaderDate(movie.getRelease().getReleaseDate(), getResources(),Constants.TYPE_DETAILS_MOVIE)
					+ "</b>"));

		// The superclass display runs after the movie-specific header fields are filled.
		super.displayBean();

		// The hours box is shown by default and hidden only when statistics exist and report zero
		// theaters; missing statistics leave it visible.
		linearHoursBox.setVisibility(View.VISIBLE);
		if(movie.getStatistics() != null && movie.getStatistics().getTheaterCount() == 0){
			linearHoursBox.setVisibility(View.GONE);
		}

		// Elements spécifiques à Movie
		if (movie.getCertificate() != null) {
			movieRating.setText(Html.fromHtml("<b>" + movie.getCertificate() + "</b>"));
		}
		// The listeners are attached here, so these layouts do not react to touches until
		// displayBean has run.
		nearbyLayout.setOnTouchListener(nearbyListener);
		myTheatersLayout.setOnTouchListener(myTheaterListener);
		researchTheatersLayout.setOnTouchListener(researchTheatersListener);
	}

	@Override
	protected Bundle getBundleToPost() {
		
		// Each "%%" in the share template is replaced with the title, and the post link is the
		// movie's first link.
		Bundle params = new Bundle();
		String []tab= {movie.getTitle()};
		params.putString("message", StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_FACEBOOK_FILM), "%%",tab ));

		params.putString("link", movie.getFirstLink());
		return params;
	}

	@Override
	protected String getTweetMsg() throws Exception {
		// The template gets the title, then a shortened form of the first link, in that order.
		String []tab= {movie.getTitle(), StringUtilsAllocine.getBitLink(movie.getFirstLink()) };
		String tweet = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_TWITTER_FILM), "%%",tab );
		Ln.w(tweet);
		// Only text over 140 characters is passed to fitTwitterLength; for example, a
		// 150-character tweet is shortened, while a 120-character one is returned unchanged.
		if (tweet.length() > 140) {
			tweet = StringUtilsAllocine.fitTwitterLength(tweet);
		}
		return tweet;
	}

	@Override
	protected void sendEmail() {
		// The body is built as plain text, then each "\n" is turned into "<br>" before
		// Html.fromHtml so the paragraph breaks survive HTML parsing; a null synopsis adds
		// nothing.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		String []tab= {movie.getTitle()};
		
		emailIntent.setType("plain/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_FILM_TITLE), "%%",tab));
		emailIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						Html.fromHtml(new SpannableStringBuilder(getString(R.string.SHARE_MAIL_INTRODUCTION))
								.append(StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_FILM_BODY), "%%",tab))
								.append(movie.getSynopsis() == null ? "" :  movie.getSynopsis() )
								.append("\n\n")
								.append(getString(R.string.SHARE_MAIL_CONCLUSION))
								.append("\n\n")
								.append(movie.getFirstLink())
								.append("\n\n")
								.append(AlloCineData.getShareMailEnd())
								.toString()
								.replaceAll("\n", "<br>")));
		startActivity(Intent.createChooser(emailIntent, getString(R.string.SHARE_MAIL)));
	}

	@Override
	protected FinalMainBean getBean() {
		return movie;
	}

	@Override
	protected void getTagParameters() {
		myTag.setCapptainName("movie_page");
		myTag.setCapptainBundleMovie(movie);
		myTag.setCapptainBundleMovieGenres(movie);
		myTag.setCapptainBundleActors(movie);
		myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "cinema");
		myTag.addParameter("#XTN2ID#", "3");
		myTag.addParameter("#CHAPITRE1#", "movie_page");
		myTag.addParameter("#CHAPITRE2#", movie.getTitle());
		myTag.addParameter("#CHAPITRE3#", "main_page");
		myTag.addParameter("#CHAPITRE4#", "");
	}

	@Override
	protected void getTagParametersShare() {
		myTag.setCapptainBundleMovie(movie);
		myTag.setCapptainName("movie");
		myTag.addParameter("#CHAPITRE1#", "movie_page");
		myTag.addParameter("#CHAPITRE2#", movie.getTitle());
		myTag.addParameter("#CHAPITRE3#", "main_page");
	}

	@Override
	protected boolean canCallTag() {
		return loadingBar.getVisibility() != View.VISIBLE;
	}
}
