/*
 * Shows a movie's details header and, beneath it, one day of that movie's showtimes grouped by
 * nearby theater, with buttons to move across a seven-day window. onCreate reads the movie from
 * the intent, fills the header, sets up day navigation and gets a location, either from a recent
 * last-known fix or from live updates; the fix goes to displayNewLocation, which stores
 * coordinates and hands off to the subclass's requestLocation. Loaded showtimes arrive as an
 * observed event in displayTheatersScreenings, which rebuilds the whole table each time. The day
 * buttons shift currentDate, reload screeningsDAO in the background and track how far forward the
 * user may still go. Subclasses supply requestLocation, getPageName and optionally the search
 * dialog's ready listener.
 */
package com.rendato.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.rendato.android.bean.ScreeningsTime;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.movie.MovieShowtimes;
import com.rendato.android.bean.movie.TheaterShowtimes;
import com.rendato.android.bean.theaters.Screening;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.custom.CustomDialog;
import com.rendato.android.custom.CustomImageButton;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.dao.MovieDAO;
import com.rendato.android.dao.ScreeningsDAO;
import com.rendato.android.event.OnMultimediaDetailsLoadedEvent;
import com.rendato.android.event.OnShowtimesListLoadedEvent;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public abstract class MovieShowtimeActivity extends RoboActivity  implements LocationListener {

	/**
	 * Starts as the intent's "BEAN" extra and is replaced when injectBean receives fully loaded
	 * details.
	 */
	protected Movie movie;
	protected LocationManager mlocManager;
	/**
	 * Both coordinates stay null until displayNewLocation has run once.
	 */
	protected String latitude;
	protected String longitude;
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;
	protected CustomDialog myDialog;
	/**
	 * Last list delivered by OnShowtimesListLoadedEvent; a null delivery closes the activity.
	 */
	protected List<TheaterShowtimes> theaterShowtimes;
	@InjectView(R.id.myTableLayout) protected TableLayout tableLayout;
	@InjectView(R.id.loading) protected View progressBar;
	@InjectView(R.id.scroller) protected ScrollView scrollView;
	@InjectView(R.id.screeningDate) protected TextView screeningDate;
	@InjectView(R.id.barname) protected  TextView barname;
	@InjectView(R.id.previousButton) protected Button previousButton;
	@InjectView(R.id.nextButton) protected Button nextButton;
	@InjectView(R.id.showOnMapLayout) protected RelativeLayout showOnMapLayout;
	@InjectView(R.id.title) protected TextView title;
	@InjectView(R.id.poster) private WebImageView moviePoster;
	@InjectView(R.id.btnHome) protected Button btnHome;
	@InjectView(R.id.btnSearch) protected Button btnSearch;
	@InjectView(R.id.releaseDate) private TextView releaseDate;
	@InjectView(R.id.directors) private TextView directors;
	@InjectView(R.id.actors) private TextView actors;
	@InjectView(R.id.infos1) private TextView infos1;
	@InjectView(R.id.infos2) private TextView infos2;
	@InjectView(R.id.movieRating) private TextView movieRating;
	@InjectView(R.id.noElement) protected View noElement;
	@InjectView(R.id.becomeFan) protected CustomImageButton becomeFan;
	@Inject protected ScreeningsDAO screeningsDAO;
	protected AlloCineBackgroundAsyncTask backgroundTaskProviderMovie;
	/**
	 * Rebuilt on every showtimes load in the same order as the table rows, and passed to the map
	 * screen.
	 */
	protected List<Theater> theaters = new ArrayList<Theater>();
	/**
	 * Forward day steps still allowed: next decrements it, previous increments it, and it equals
	 * howManyDaysReference while today is shown. After three taps on next it is 3 and currentDate
	 * is today plus three days.
	 */
	protected Integer howManyDays = 6;
	protected Integer howManyDaysReference = 6;
	/**
	 * Captured once in onCreate; compared by exact millisecond with currentDate to detect that
	 * today is being shown.
	 */
	protected Date today;
	protected String bestProvider;

	@Inject protected Context context;
	
	protected XitiCommand myTag;
	protected Date currentDate;
	/**
	 * Calendar.DAY_OF_WEEK of the start day, from 1 for Sunday to 7 for Saturday.
	 */
	protected Integer weekday = 0;

	/**
	 * Maximum age of a last-known fix that is used without asking for updates: 10*60*1000 = 600000
	 * ms.
	 */
	protected Integer TEN_MINUTES = 10*60*1000;
	/**
	 * Day steps add or subtract exactly 86400000 ms from currentDate.
	 */
	protected static final long oneDay = 24 * 60 * 60 * 1000;
	
	/**
	 * Installed on the no-provider search dialog: a back key press closes both the dialog and the
	 * activity; any other key is left unconsumed so the dialog handles it normally.
	 */
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			boolean consumed = true;
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_BACK)) {
				myDialog.dismiss();
				AlloCineApplication.activityBackPress();
				finish();
			} else {
				consumed = false;
			}

			return consumed;
		}
	};

	/**
	 * Every way of closing this screen goes through the application's back-press bookkeeping
	 * first.
	 */
	@Override
	public void finish() {
		AlloCineApplication.activityBackPress();
		super.finish();
	}

	@Override
	protected void onPause() {
		AlloCineApplication.activityPause(this);
		super.onPause();
	}

	/**
	 * Location updates are removed so the manager stops calling a destroyed activity; the null
	 * check covers runs where onCreate skipped setup.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mlocManager != null) {
			mlocManager.removeUpdates(this);
		}
		AlloCineApplication.activityDestroyed(this);
	}

	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inside the analytics SDK's dedicated process all setup is skipped, so views, movie and
		// location fields stay unset.
		if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			setContentView(R.layout.movie_nearby);
			AlloCineApplication.activityCreated();

			myTag = new XitiCommand();

			barname.setText(getResources().getString(R.string.nearby));
			becomeFan.setVisibility(View.GONE);

			// Hidden until the first showtimes list arrives and displayTheatersScreenings makes it
			// visible.
			scrollView.setVisibility(View.INVISIBLE);

			// Precondition: the launching intent carries a Movie under "BEAN"; without extras this
			// line throws.
			movie = (Movie) getIntent().getExtras().get("BEAN");
			
			// A movie holding only a code is fetched in the background; fillInMovie below still
			// runs now with the partial bean and runs again from injectBean once details arrive.
			if(movie.getTitle() == null) {
				searchMovie();
			}
           
			fillInMovie();
			
			btnHome.setTag(this);
			btnHome.setOnClickListener(HomeButtonHelper.homeListener);
			btnSearch.setTag(this);
			btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
			
			//Calendrier
			Calendar now = Calendar.getInstance();
			now.get(Calendar.WEEK_OF_YEAR);
			// currentDate and today start as the same instant, which is what later marks the shown
			// day as today.
			currentDate = now.getTime();
			today = now.getTime();
			screeningDate.setText(StringUtilsAllocine.getHeaderDate(currentDate, getResources(), Constants.TYPE_NEARBY_THEATERS));
			weekday = now.get(Calendar.DAY_OF_WEEK);

			previousButton.setOnClickListener(previousListener);
			// Today is the earliest day offered, so going back starts disabled.
			previousButton.setEnabled(false);
			nextButton.setOnClickListener(nextListener);

			screeningsDAO.setCode(movie.getCode());
			
			mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setSpeedRequired(true);
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			// Only enabled providers are considered (second argument true); null means none
			// matches coarse accuracy with speed.
			bestProvider = mlocManager.getBestProvider(criteria, true);
			// With no provider a search dialog is shown instead, except in
			// MovieMyTheatersActivity, which continues to the lookup branch and falls back to the
			// network provider.
			if (bestProvider==null && !(this instanceof MovieMyTheatersActivity) ) {

				Ln.e("Aucun provider de location");

				myDialog = new CustomDialog(this, "", getOnReadyListener(), "research");
				myDialog.setOnKeyListener(onKeyListener);

				// show() throws BadTokenException when the window cannot be attached; catching it
				// keeps the activity running without the dialog.
				try {
					myDialog.show();
					EditText edit = myDialog.getEdit();
					edit.setOnFocusChangeListener(onFocusChangeListener);
				}
				catch (WindowManager.BadTokenException e) {
					// Just catch this exception but don't print anything in the stack trace.
				}
			} else {
				Date currentTime = new Date();
				// The network provider is read while it is enabled (or when no provider was found),
				// else bestProvider. Only a fix younger than TEN_MINUTES is used directly.
				String provider = (bestProvider == null || mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
						? LocationManager.NETWORK_PROVIDER : bestProvider;
				// Example: a fix taken four minutes ago is used at once; one taken fifteen minutes
				// ago, or no fix at all, leads to an update request whose first result reaches
				// onLocationChanged.
				Location currentLocation = mlocManager.getLastKnownLocation(provider);

				if(currentLocation!=null)
				{	
					if( (currentTime.getTime() -  currentLocation.getTime()) < TEN_MINUTES) {
						displayNewLocation(currentLocation);
					} else {
						mlocManager.requestLocationUpdates(provider, 0, 0, this);
					}
				} else {
					mlocManager.requestLocationUpdates(provider, 0, 0, this);
				}

				// This subclass starts its lookup immediately, and displayNewLocation skips
				// requestLocation for it, so it runs only once.
				if (this instanceof TheatersResearchActivity) {
					requestLocation();
				}
			}
		}
	}
	
	
	/**
	 * Loads full movie details off the UI thread; injectBean observes the resulting details event
	 * and refills the header.
	 */
	private void searchMovie() {
		MovieDAO movieDao = new MovieDAO();
        movieDao.setCode(movie.getCode());
        movieDao.setIsListRequest(false);
        backgroundTaskProviderMovie = new AlloCineBackgroundAsyncTask(eventManager, context);
		backgroundTaskProviderMovie.execute(movieDao);
	}

	public void injectBean(@Observes OnMultimediaDetailsLoadedEvent event) {
		movie = (Movie) event.getBean();

		fillInMovie();
	}
	
    /**
     * Each header field is guarded separately: missing release hides its row, missing casting or
     * genre blanks the text, a missing certificate leaves the rating as laid out, and a missing
     * poster passes null to the image view.
     */
    private void fillInMovie(){
        
        title.setText(movie.getTitle());

        if ( movie.getRelease() !=null) {
            releaseDate.setText(Html.fromHtml(getString(R.string.dateDeSortie) + " : <b>" + StringUtilsAllocine.getHeaderDate(movie.getRelease().getReleaseDate(), getResources(), Constants.TYPE_DETAILS_MOVIE) + "</b>"));
        } else {
            releaseDate.setVisibility(View.GONE);
        }

        if(movie.getCastingShort()!=null) {
            
            directors.setText(Html.fromHtml(getString(R.string.movieOf) + " <b>" + movie.getCastingShort().getDirectors() + "</b>"));
            actors.setText(Html.fromHtml(getString(R.string.movieWith) + " <b>" + movie.getCastingShort().getActors() + "</b>"));
            
        } else {
            directors.setText("");
            actors.setText("");
        }

        if (movie.getGenre()!=null) {
        infos1.setText(movie.getInfos1());
        } else {
            infos1.setText("");
        }
        
        infos2.setText(movie.getInfos2());
        
        if(movie.getCertificate()!=null) {
            movieRating.setText(Html.fromHtml("<b>"+ movie.getCertificate()));
        }
        if (movie.getPoster() != null) {
            moviePoster.loadImage(movie.getPoster().getUrl());
        } else {
            moviePoster.loadImage(null);
        }
    }
    
	/**
	 * Tag parameters are rebuilt on each resume because movie may have been replaced since the
	 * last one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getTagParameters();
		myTag.tag();
		AlloCineApplication.activityResume(this);
	}

	/**
	 * Stores coordinates as strings and stops further updates so a single fix drives one lookup;
	 * then every subclass except TheatersResearchActivity gets its requestLocation call.
	 */
	public void displayNewLocation(Location currentLocation) {
		AdServeurHelper.geolocationAd(currentLocation);
		latitude = String.valueOf(currentLocation.getLatitude());
		longitude = String.valueOf(currentLocation.getLongitude());
		mlocManager.removeUpdates(this);

		if (!(this instanceof TheatersResearchActivity)) {
			requestLocation();
		}
	}


	/**
	 * Runs on each showtimes load, including reloads from day changes; a null list is treated as a
	 * load failure, so an error toast is shown and the screen closes.
	 */
	public void displayTheatersScreenings(@Observes OnShowtimesListLoadedEvent event) {

		theaterShowtimes = event.getShowtimesList();

		if (theaterShowtimes == null) {
			IntentHelper.toastError(this);
			AlloCineApplication.activityBackPress();
			finish();
		} else {
			progressBar.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			AdServeurHelper.setBanner(this, "MOVIE");
			// gotShowtimes only checks for non-null lists, so the empty-table case is also handled
			// below through countTotalElements.
			if (!gotShowtimes()) {
				Toast toast = Toast.makeText(this, getString(R.string.noScreenings), Toast.LENGTH_SHORT);
				toast.show();
			}
			
			// This local view shadows the field of the same id and is what gets rebuilt.
			TableLayout tableLayout = (TableLayout) findViewById(R.id.myTableLayout);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Integer countTotalElements = 0;

			// Clearing rows and theaters together keeps the map's theater list matching the rows
			// currently shown.
			tableLayout.removeAllViews();
			theaters.clear();

			if (theaterShowtimes != null) {
				noElement.setVisibility(View.GONE);
				tableLayout.setVisibility(View.VISIBLE);

				for (TheaterShowtimes ts : theaterShowtimes) {
					// Theaters without any movie showtimes get no row and are not added to
					// theaters.
					if (ts.getMovieShowtimes() != null && ts.getMovieShowtimes().size() > 0) {
						View vgParent = inflater.inflate(R.layout.movie_theater_screenings, null);
						View viewSpace = inflater.inflate(R.layout.empty_layout_table_space, null);

						WebImageView poster = (WebImageView) vgParent.findViewById(R.id.poster);
						TextView title = (TextView) vgParent.findViewById(R.id.title);
						TextView address = (TextView) vgParent.findViewById(R.id.address);
						TextView postalCode = (TextView) vgParent.findViewById(R.id.postalCode);
						TextView subway = (TextView) vgParent.findViewById(R.id.subway);
						ImageView puceJaune = (ImageView) vgParent.findViewById(R.id.puceJaune);
						LinearLayout screeningsLayout = (LinearLayout) vgParent.findViewById(R.id.screeningsLayout);

						RelativeLayout theaterLayout = (RelativeLayout) vgParent.findViewById(R.id.layoutTheaters);
						title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						title.setSingleLine(false);
						title.setMaxLines(2);
						Theater th = ts.getPlace().getTheater();

						theaters.add(th);

						// screeningsListener reads this theater back from the view tag.
						theaterLayout.setTag(th);
						theaterLayout.setOnClickListener(theaterListener);
						puceJaune.setVisibility(View.GONE);
						
						if (th.getPicture() != null) {
							poster.loadImage( th.getPicture().getUrl() );
						} else {
                            poster.loadImage(null);
						}

						String distance = StringUtilsAllocine.getDistanceStr(th.getDistance());
						
						// A distance that formats as "0 m" is not appended to the name.
						if(!("0 m").equals(distance)){
							title.setText(th.getName() + " - " + distance);
						}else{
							title.setText(th.getName());
						}
						address.setText(th.getAddress());
						// The postal code and its space are added only when present, giving "75001
						// Paris" or just "Paris".
						postalCode.setText(((th.getPostalCode()!=null)?(th.getPostalCode()+" "):"")+ th.getCity());
						
						if (th.getSubway() != null) {
							subway.setText(getResources().getString(R.string.subway) + " : " + th.getSubway());
							subway.setVisibility(View.VISIBLE);
						} else {
							subway.setVisibility(View.GONE);
						}
						
						// Position of the current showtimes row; the last one uses the bottom
						// layout variant.
						int j = 0;
						for (MovieShowtimes ms : ts.getMovieShowtimes()) {
							int count = 0;
							View lvgParent;
							if(j == (ts.getMovieShowtimes().size() - 1)) {
								lvgParent = inflater.inflate(R.layout.movie_screenings_bottom, null);
							} else {
								lvgParent = inflater.inflate(R.layout.movie_screenings, null);
							}
							   
							TextView language = (TextView) lvgParent.findViewById(R.id.language);
							TextView hours = (TextView) lvgParent.findViewById(R.id.hoursText);
							ImageView puce = (ImageView) lvgParent.findViewById(R.id.puceJaune);
							TextView shareText = (TextView) lvgParent.findViewById(R.id.shareText);
							RelativeLayout rl = (RelativeLayout)lvgParent.findViewById(R.id.itemScreenings);
							
							TheaterDetailsActivity.setVersion(ms, language);
							
							String stringHours = "";

							// Ajout des horaires
							if (ms != null && ms.getScr() != null) {
	 
								for (Screening sc : ms.getScr()) {
									// Position within the hour list, used to leave out the " | "
									// separator after the final hour.
									int i = 0;
									
	                                if (sc != null && sc.getT() != null) {
	
										for (ScreeningsTime scHours : sc.getT()) {
											// The screening instant is built from currentDate's
											// date string joined with the hour value.
											Date screeningDateField = new Date(AlloCineData.getDateFormat(1,AlloCineData.getUIStringFormat(2, currentDate) + " " + scHours.getValue()));
											if (screeningDateField != null) {
												// On any day other than today every hour is listed.
												if(currentDate.getTime()!=today.getTime()){
													if(i != sc.getT().size() - 1) {
														stringHours += scHours.getValue() + " | ";
													}
													else {
														stringHours += scHours.getValue();
													}
													count++;
												}else{
													// On today a showing stays listed until 30 minutes
													// (1800*1000 ms) after it starts; at 20:10 a 19:45
													// showing gives 20:15 and is listed, while a 19:30
													// showing gives 20:00 and is dropped.
													screeningDateField.setTime(screeningDateField.getTime()+1*1800*1000);
													if(currentDate.before(screeningDateField)){
														if(i != sc.getT().size() - 1) {
															stringHours += scHours.getValue() + " | ";
														}
														else {
															stringHours += scHours.getValue();
														}
														count++;
													}
												}
											}
											i++;
										}
									} 
								}
							} 
						
							// count holds the hours kept; zero gives a "no more shows" row that
							// cannot be clicked.
							if(count != 0){
								hours.setText(stringHours);
								rl.setOnClickListener(screeningsListener);
								// Two keyed tags carry the showtimes and theater to
								// screeningsListener.
								rl.setTag(R.id.screeningsDetailsLayout, ms);
								rl.setTag(R.id.theatersLayout, th);
							}else{
								hours.setText(getString(R.string.noMoreShows));
								puce.setVisibility(View.GONE);
								shareText.setVisibility(View.GONE);
								rl.setClickable(false);
								rl.setFocusableInTouchMode(false);
							}
							screeningsLayout.addView(lvgParent);
							j++;
						}
						tableLayout.addView(vgParent, new TableLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						// The spacer row is invisible but still takes up its layout space between
						// theaters.
						viewSpace.setVisibility(View.INVISIBLE);
						tableLayout.addView(viewSpace, new TableLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						countTotalElements++;
					}
				}
			} else {
				noElement.setVisibility(View.VISIBLE);
				tableLayout.setVisibility(View.GONE);
			}

			// The map link appears only when at least one theater row was added.
			if(countTotalElements==0) {
				noElement.setVisibility(View.VISIBLE);
				tableLayout.setVisibility(View.GONE);
				showOnMapLayout.setVisibility(View.GONE);
			} else {
				showOnMapLayout.setOnTouchListener(nearbyListener);
				showOnMapLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * displayNewLocation already removes updates; the second removal leaves it at one handled fix
	 * either way.
	 */
	@Override
	public void onLocationChanged(Location location) {

		displayNewLocation(location);
		mlocManager.removeUpdates(this);

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Precondition: theaterShowtimes is non-null. Returns true as soon as any theater has a
	 * non-null list, even an empty one.
	 */
	public boolean gotShowtimes() {
		boolean gotShowtimes = false;
		for(TheaterShowtimes ts : theaterShowtimes) {
			if(ts.getMovieShowtimes() != null) {
				gotShowtimes = true;
				break;
			}
		}
		return gotShowtimes;
	}
	
	/**
	 * Sets the screen name, movie data and category on the shared tag before each tag() call or
	 * intent.
	 */
	protected void getTagParameters() {
		myTag.setCapptainName("movie_showtimes");
		myTag.setCapptainBundleMovie(movie);
		myTag.setCapptainBundleMovieGenres(movie);
		myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
	}

	/**
	 * 
	 * Touch and click listeners
	 * 
	 */
	private final View.OnTouchListener nearbyListener = new View.OnTouchListener()
			{
		// Only ACTION_UP opens the map; every other action is returned as not consumed.
		public boolean onTouch(View v, MotionEvent event) {		

			boolean consumed=false;		
			switch(event.getAction())
			{		
			case MotionEvent.ACTION_UP:
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), NearbyMapsActivity.class);
				// Passes the theaters shown for the current day as an Object array.
				intent.putExtra("THEATERS", theaters.toArray());
				intent.putExtra("MOVIE_TITLE", movie.getTitle());

				intent.putExtra("THEATER_NAME", getPageName());
				getTagParameters();
				
				intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
				intent.putExtra("NEWS_TYPE", myTag.getChapitre3());
				
				startActivity(intent);
				consumed=true;
				break;		
			}
			return consumed;
		}
			};

			/**
			 * When today is shown this only disables the button. Otherwise it steps back a day,
			 * reloads for that date and increments howManyDays, re-enabling next once going
			 * forward is possible again.
			 */
			private final View.OnClickListener previousListener = new View.OnClickListener(){
				public void onClick(View view) {
					
					if(howManyDays == howManyDaysReference) {
						previousButton.setEnabled(false);
					} else {
						getTagParameters();
						myTag.tag();
						
						currentDate = new Date(currentDate.getTime() - oneDay);
						screeningDate.setText(StringUtilsAllocine.getHeaderDate(currentDate, getResources(), Constants.TYPE_NEARBY_THEATERS));
						screeningsDAO.setDate(AlloCineData.getUIStringFormat(2, currentDate));

						progressBar.setVisibility(View.VISIBLE);
						backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
						backgroundTaskProvider.execute(screeningsDAO);

						howManyDays++;
						if(howManyDays >0) {
							nextButton.setEnabled(true);
						}
					}
				}
			};
			/**
			 * At zero (six days past today) this only disables the button. Otherwise it steps
			 * forward a day, reloads and decrements howManyDays. Example: from 6, six taps reach 0
			 * with currentDate at today plus six days, and a seventh tap disables next.
			 */
			private final View.OnClickListener nextListener = new View.OnClickListener(){
				public void onClick(View view) {

					if(howManyDays==0) {
						nextButton.setEnabled(false);
					} else {
						getTagParameters();
						myTag.tag();
						
						currentDate = new Date(currentDate.getTime() + oneDay);
						screeningDate.setText(StringUtilsAllocine.getHeaderDate(currentDate, getResources(), Constants.TYPE_NEARBY_THEATERS));
						screeningsDAO.setDate(AlloCineData.getUIStringFormat(2, currentDate));

						progressBar.setVisibility(View.VISIBLE);
						backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
						backgroundTaskProvider.execute(screeningsDAO);

						howManyDays--;
						if(howManyDays < howManyDaysReference) {
							previousButton.setEnabled(true);
						}
					}
				}
			};		
		
			/**
			 * Opens the screening details for the row tapped, reading back the two tags set when
			 * the row was built, together with the currently shown day.
			 */
			private final View.OnClickListener screeningsListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MovieShowtimes movieS = (MovieShowtimes) view.getTag(R.id.screeningsDetailsLayout);
					Theater th = (Theater) view.getTag(R.id.theatersLayout);

					Intent intent = new Intent();
					intent.setClass(getBaseContext(), ScreeningsDetailsActivity.class);
					intent.putExtra("BEAN", movie);
					intent.putExtra("SCREENING_DATE", StringUtilsAllocine.getHeaderDate(currentDate, getResources(), Constants.TYPE_NEARBY_THEATERS));
					intent.putExtra("CURRENT_DATE", currentDate);
					intent.putExtra("THEATER_OBJECT", th);
					intent.putExtra("MOVIE_SHOWTIMES",movieS);
					intent.putExtra("NEWS_TYPE", myTag.getChapitre3());

					startActivity(intent);
				}
			};

			/**
			 * Opens the details of the theater stored as the tapped row's plain tag.
			 */
			private final View.OnClickListener theaterListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Theater th = (Theater) view.getTag();
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), TheaterDetailsActivity.class);
					intent.putExtra("BEAN", th);

					startActivity(intent);
				}
			};

			/**
			 * When the dialog's text field gains focus, the soft input mode of the dialog's window
			 * is changed.
			 */
			public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if(hasFocus){
						myDialog.getWindow().setSoftInputMode(5);
					}

				}
			};

			/**
			 * Defaults to no ready listener for the search dialog; subclasses may override it to
			 * receive the dialog's result.
			 */
			protected CustomDialog.ReadyListener getOnReadyListener(){
				return null;
			}

			/**
			 * Starts the app's own search and returns false, so the system search UI is not shown.
			 */
			@Override
			public boolean onSearchRequested() {
				HomeButtonHelper.launchSearch(this);
				return false;
			}

			/**
			 * Called once a location has been stored, or directly from onCreate in
			 * TheatersResearchActivity.
			 */
			public abstract void requestLocation();
			
			/**
			 * Value sent to the map screen under "THEATER_NAME".
			 */
			public abstract String getPageName();
}
