/*
 * Shows one theater's details and its showtimes for a chosen day, and lets the user step forward
 * up to six days and back to the start day. onCreate reads a theater bean from the intent and
 * starts two background loads, one for the theater details and one for the screenings. The results
 * arrive as events: displayTheater fills the header, and injectShowtimes stores the list and
 * builds the table through displayShowtimes. The previous and next listeners move currentDate by
 * one day, set the new date on the screenings DAO and reload, sharing the howManyDays counter that
 * bounds the range. Tapping the map row gets a location fix, either a recent last known one or the
 * next update, then opens the map centred on this theater.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.rendato.android.custom.CustomImageButton;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.dao.ScreeningsDAO;
import com.rendato.android.dao.TheatersDAO;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.event.OnShowtimesListLoadedEvent;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * The activity registers itself as the LocationListener, so onLocationChanged here receives the
 * updates requested in getLocation.
 */
public class TheaterDetailsActivity extends ShareableActivity implements LocationListener {

	@Inject
	private Context context;

	@InjectView(R.id.poster)
	private WebImageView poster;

	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.barname)
	private TextView barname;

	private Theater theater;

	@InjectView(R.id.screeningDate)
	private TextView screeningDate;

	@InjectView(R.id.addTheater)
	private CustomImageButton becomeFavorite;

	@InjectView(R.id.address)
	private TextView address;

	@InjectView(R.id.btnHome)
	private Button btnHome;

	@InjectView(R.id.btnSearch)
	private Button btnSearch;

	@InjectView(R.id.postalCode)
	private TextView postalCode;

	@InjectView(R.id.subway)
	private TextView subway;

	@InjectView(R.id.nextButton)
	private Button nextButton;

	@InjectView(R.id.previousButton)
	private Button previousButton;

	@InjectView(R.id.showOnMapLayout)
	private ViewGroup showOnMapLayout;

	@InjectView(R.id.scroller)
	private ScrollView scroller;

	@InjectView(R.id.puceJaune)
	private ImageView puceJaune;

	/**
	 * Map input: displayShowtimes refills it with just the current theater on every run, so it is
	 * empty until the first showtimes list arrives.
	 */
	private final List<Theater> theaters = new ArrayList<Theater>();

	/**
	 * Set by injectShowtimes; displayShowtimes renders only its first element.
	 */
	private List<TheaterShowtimes> theaterShowtimes;

	@InjectView(R.id.loading)
	private View loadingBar;

	@InjectView(R.id.facebookLayout)
	private RelativeLayout facebookLayout;

	@InjectView(R.id.twitterLayout)
	private RelativeLayout twitterLayout;

	@InjectView(R.id.mailLayout)
	private RelativeLayout mailLayout;

	@Inject
	private TheatersDAO theaterDAO;

	@Inject
	private ScreeningsDAO screeningsDAO;

	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;

	/**
	 * Days still reachable forward: 6 on the start day, 0 on the sixth day after it;
	 * howManyDaysReference keeps the start value for the previous button's bound.
	 */
	protected Integer howManyDays = 6;
	protected Integer howManyDaysReference = 6;
	protected Integer weekday = 0;

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, the step used by both navigation listeners.
	 */
	private static final long oneDay = 1000 * 60 * 60 * 24;

	/**
	 * Starts at the exact creation instant and only moves in whole oneDay steps, so returning to
	 * the start day gives back today's millisecond value.
	 */
	private Date currentDate;

	/**
	 * Fixed at creation; displayShowtimes compares currentDate against it to decide whether past
	 * screenings are filtered.
	 */
	private Date today;

	/**
	 * 1000 * 60 * 10 = 600,000 ms, the maximum age of a last known fix that getLocation accepts
	 * without asking for updates.
	 */
	private final Integer TEN_MINUTES = 1000 * 60 * 10;

	/**
	 * Stays null until getLocation runs; onDestroy checks this before removing updates.
	 */
	private LocationManager mlocManager;
	private LocationListener mlocListener;
	private String bestProvider;

	/**
	 * Filled as decimal strings by displayNewLocation and read by launchMaps.
	 */
	private String latitude;
	private String longitude;

	private final View.OnClickListener previousListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// On the start day a press only disables the button and nothing reloads. Example:
			// after two next presses howManyDays is 4; previous moves back one day, reloads and
			// makes it 5.
			if (howManyDays == howManyDaysReference) {
				previousButton.setEnabled(false);
			} else {
				// On enleve un jour
				currentDate = new Date(currentDate.getTime() - oneDay);
				screeningDate.setText(StringUtilsAllocine.getHeaderDate(currentDate, getResources(), Constants.TYPE_NEARBY_THEATERS));

				// On fait les appels reseaux avec la date en moins
				screeningsDAO.setDate(AlloCineData.getUIStringFormat(2, currentDate));
				// The bar stays visible until injectShowtimes receives the new list.
				loadingBar.setVisibility(View.VISIBLE);
				backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
				backgroundTaskProvider.execute(screeningsDAO);

				// On baisse le curseur
				howManyDays++;

				// On réactive le bouton suivant
				if (howManyDays > 0) {
					// After stepping back howManyDays is at least 1, so a forward step is possible
					// again.
					nextButton.setEnabled(true);
				}

				callTagCommander();
			}
		}
	};

	private final View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// At 0 the user is six days ahead. From the start day, six presses reach today + 6
			// with howManyDays at 0; a seventh press only disables the button.
			if (howManyDays == 0) {
				nextButton.setEnabled(false);
			} else {
				// On rajoute un jour
				currentDate = new Date(currentDate.getTime() + oneDay);
				screeningDate.setText(StringUtilsAllocine.getHeaderDate(currentDate, getResources(), Constants.TYPE_NEARBY_THEATERS));

				// On fait les appels reseaux avec la date en plus
				screeningsDAO.setDate(AlloCineData.getUIStringFormat(2, currentDate));
				loadingBar.setVisibility(View.VISIBLE);
				backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
				backgroundTaskProvider.execute(screeningsDAO);

				// On baisse le curseur
				howManyDays--;

				// On réactive le bouton précédent si le jour est sup à la reference
				if (howManyDays < howManyDaysReference) {
					// Any forward step leaves the counter below the reference, so going back
					// becomes possible.
					previousButton.setEnabled(true);
				}

				callTagCommander();
			}
		}
	};

	private final View.OnClickListener nearbyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getLocation();
		}
	};

	private final View.OnClickListener screeningsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// displayShowtimes sets this tag and click listener only on rows that show at least
			// one time, so the cast always finds a MovieShowtimes.
			MovieShowtimes movieS = (MovieShowtimes) v.getTag();
			Intent intent = new Intent();
			intent.setClass(TheaterDetailsActivity.this.getBaseContext(), ScreeningsDetailsActivity.class);
			intent.putExtra("BEAN", movieS.getOnShow().getMovie());
			// Passes both the formatted header text and the raw Date, so the details screen can
			// show and reuse the same day.
			intent.putExtra("SCREENING_DATE", StringUtilsAllocine.getHeaderDate(currentDate, getResources(), Constants.TYPE_NEARBY_THEATERS));
			intent.putExtra("CURRENT_DATE", currentDate);
			intent.putExtra("THEATER_OBJECT", theater);
			intent.putExtra("MOVIE_SHOWTIMES", movieS);
			startActivity(intent);
		}
	};

	private final View.OnClickListener movieListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Movie that displayShowtimes put on the header layout of each movie
			// block.
			Movie movie = (Movie) v.getTag();

			Intent intent = new Intent();
			intent.setClass(TheaterDetailsActivity.this.getBaseContext(), MovieDetailsActivity.class);
			intent.putExtra("BEAN", movie);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theater_details);

		// This bean supplies the name and code for the first loads; displayTheater later replaces
		// it with the fully loaded one.
		theater = (Theater) getIntent().getSerializableExtra("BEAN");
		// Only the first of the cut lines fits the top bar, so any rest of the name is dropped
		// there.
		String[] titleCut = StringUtilsAllocine.cutStringIntoLines(theater.getName(), AlloCineData.spaceTitleTopBar(), barname.getPaint(), 1);
		barname.setText(titleCut[0]);

		loadingBar.setVisibility(View.VISIBLE);
		// Content stays hidden until injectShowtimes receives a showtimes list.
		scroller.setVisibility(View.INVISIBLE);

		// Maintenant
		Calendar now = Calendar.getInstance();
		// currentDate and today come from the same Calendar instant, which the equality test in
		// displayShowtimes relies on.
		currentDate = now.getTime();
		today = now.getTime();
		screeningDate.setText(StringUtilsAllocine.getHeaderDate(currentDate, getResources(), Constants.TYPE_NEARBY_THEATERS));
		this.weekday = now.get(Calendar.DAY_OF_WEEK);

		// Listener
		previousButton.setOnClickListener(previousListener);
		nextButton.setOnClickListener(nextListener);
		showOnMapLayout.setOnClickListener(nearbyListener);

		// Capptain
		getTagParameters();
		// getTagParameters runs first so myTag already carries this theater's values when it is
		// handed to the favorite button.
		GenericRatingActivity.setOnListener(context, theater, becomeFavorite, myTag);

		launchAsynch();

		btnHome.setTag(this);
		btnHome.setOnClickListener(HomeButtonHelper.homeListener);

		btnSearch.setTag(this);
		btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
	}

	public void launchAsynch() {
		// Appel reseaux infos cinema
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
		// The theater DAO is set to fetch this single theater by code rather than a list.
		theaterDAO.setCode(theater.getCode());
		theaterDAO.setIsListRequest(false);
		backgroundTaskProvider.execute(theaterDAO);

		// Appel reseaux des seances
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
		screeningsDAO.setTheaterCode(theater.getCode());
		// Format 2 is the same date format the navigation listeners pass, so all three loads query
		// the DAO the same way.
		screeningsDAO.setDate(AlloCineData.getUIStringFormat(2, currentDate));
		backgroundTaskProvider.execute(screeningsDAO);
	}

	public void launchMaps() {
		Intent intent = new Intent();
		intent.setClass(TheaterDetailsActivity.this.getBaseContext(), NearbyMapsActivity.class);
		// Holds the current theater once displayShowtimes has filled the list.
		intent.putExtra("THEATERS", theaters.toArray());
		intent.putExtra("LATITUDE", latitude);
		intent.putExtra("LONGITUDE", longitude);
		intent.putExtra("LOCATE_THEATER", Boolean.TRUE);
		intent.putExtra("THEATER_NAME", theater.getName());
		// Refreshes myTag so the bundle sent to the map reflects the current theater bean.
		getTagParameters();
		intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
		startActivity(intent);
	}

	public void displayNewLocation(Location currentLocation) {

		// Ad Serveur
		AdServeurHelper.geolocationAd(currentLocation);

		latitude = String.valueOf(currentLocation.getLatitude());
		longitude = String.valueOf(currentLocation.getLongitude());

		// Once a fix is stored, no more updates are needed for this request.
		mlocManager.removeUpdates(this);
	}

	// Evenement dispatch de la liste des séances
	public void injectShowtimes(@Observes final OnShowtimesListLoadedEvent event) {
		Ln.d("Update Theater");

		// A null list is treated as a failed load: error toast, back-press handling, then the
		// activity closes.
		if (event.getShowtimesList() == null) {
			IntentHelper.toastError(this);
			AlloCineApplication.activityBackPress();
			finish();
		} else {
			loadingBar.setVisibility(View.INVISIBLE);
			scroller.setVisibility(View.VISIBLE);

			theaterShowtimes = event.getShowtimesList();
			// Content becomes visible before the table is rebuilt, and this path runs again after
			// every date change.
			displayShowtimes();
		}
	}

	// Evenement dispatch du theater avec géolocalisation
	public void displayTheater(@Observes final OnBeanLoadedEvent event) {
		AdServeurHelper.setBanner(this, "THEATER_OBJECT");
		// From here on, sharing, tagging and the map use the loaded bean instead of the one from
		// the intent.
		theater = (Theater) event.getBeans();

		if (theater == null) {
			IntentHelper.toastError(this);
			AlloCineApplication.activityBackPress();
			finish();
		} else {
			// Without geolocation the map entry is hidden, so getLocation cannot be triggered.
			if (theater.getGeoloc() == null) {
				showOnMapLayout.setVisibility(View.GONE);
			}

			// Pastille jaune masquée
			puceJaune.setVisibility(View.GONE);

			// Poster
			if (theater.getPicture() != null) {
				poster.loadImage(theater.getPicture().getUrl());
			} else {
				poster.loadImage(null);
			}

			// Titre
			String[] titleCut = StringUtilsAllocine.cutStringIntoLines(theater.getName(), AlloCineData.spaceTitleTopBar(), barname.getPaint(), 1);
			barname.setText(titleCut[0]);
			title.setText(theater.getName());
			title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			title.setSingleLine(false);
			title.setMaxLines(2);
			address.setText(theater.getAddress());
			// The postal code and a space are added only when present, e.g. "75001 Paris";
			// otherwise the city alone is shown.
			postalCode.setText((theater.getPostalCode() != null ? theater.getPostalCode() + " " : "") + theater.getCity());

			// The subway line is shown with its label only when the theater has one; otherwise the
			// view is removed from layout.
			if (theater.getSubway() != null) {
				subway.setText(getResources().getString(R.string.subway) + " : " + theater.getSubway());
				subway.setVisibility(View.VISIBLE);
			} else {
				subway.setVisibility(View.GONE);
			}
		}
	}

	public void displayShowtimes() {
		TableLayout tl = (TableLayout) findViewById(R.id.myTableLayout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Intialisation des variables pour gerer les lignes head de movie
		String movieCode = "";
		View viewToClone = null;
		LinearLayout screeningsToClone = null;
		Integer countTotalElements = 0;
		Integer allElements = 0;

		// On vide la table avant de la remplir
		tl.removeAllViews();

		// Ajout du cinéma à la liste transmise à la carte
		theaters.clear();
		theaters.add(theater);

		// An empty list, or one whose entries all lack movie showtimes, gives a short "no
		// screenings" toast.
		if (!gotShowtimes()) {
			Toast toast = Toast.makeText(this, getString(R.string.noScreenings), Toast.LENGTH_SHORT);
			toast.show();
		}

		// Only the first TheaterShowtimes entry is rendered, and only if it has movie showtimes.
		if (theaterShowtimes != null && theaterShowtimes.size() > 0 && theaterShowtimes.get(0).getMovieShowtimes() != null) {
			tl.setVisibility(View.VISIBLE);
			TheaterShowtimes showtimes = theaterShowtimes.get(0);

			for (MovieShowtimes ms : showtimes.getMovieShowtimes()) {
				Movie movie = ms.getOnShow().getMovie();
				View itemView = inflater.inflate(R.layout.movie_details_screenings, null);
				View emptyView = inflater.inflate(R.layout.empty_layout_table_space, null);
				LinearLayout screeningsLayout = (LinearLayout) itemView.findViewById(R.id.screeningsLayout);

				// Gestion de l'entete - Si le code de film est different on
				// Recreer une entete
				if (!movie.getCode().equals(movieCode)) {
					// Récupération des éléments de vue (title)
					TextView title = (TextView) itemView.findViewById(R.id.title);
					TextView releaseDate = (TextView) itemView.findViewById(R.id.releaseDate);
					TextView directors = (TextView) itemView.findViewById(R.id.directors);
					TextView actors = (TextView) itemView.findViewById(R.id.actors);
					TextView infos1 = (TextView) itemView.findViewById(R.id.infos1);
					TextView infos2 = (TextView) itemView.findViewById(R.id.infos2);
					CustomImageButton becomeFan = (CustomImageButton) itemView.findViewById(R.id.becomeFan);
					WebImageView moviePoster = (WebImageView) itemView.findViewById(R.id.poster);
					ImageView puceJauneMovie = (ImageView) itemView.findViewById(R.id.puceJaune);
					RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.layoutMovieScreenings);

					// Valorisation des éléments
					title.setText(movie.getTitle());
					title.setTextColor(getResources().getColor(R.color.blue_link));
					title.setSingleLine(true);
					title.setMaxLines(1);

					// Without the short casting, both the directors and actors lines are blanked.
					if (movie.getCastingShort() != null) {
						directors.setText(Html.fromHtml(getString(R.string.movieOf) + " <b>" + movie.getCastingShort().getDirectors() + "</b>"));
						actors.setText(Html.fromHtml(getString(R.string.movieWith) + " <b>" + movie.getCastingShort().getActors() + "</b>"));
					} else {
						directors.setText("");
						actors.setText("");
					}

					// infos1 is filled only when a genre is present.
					if (movie.getGenre() != null) {
						infos1.setText(movie.getInfos1());
					} else {
						infos1.setText("");
					}

					infos2.setText(movie.getInfos2());

					// Vignette du FIlm
					if (movie.getPoster() != null) {
						moviePoster.loadImage(movie.getPoster().getUrl());
					} else {
						moviePoster.loadImage(null);
					}

					// Valorisation des éléments de vue graphiques
					releaseDate.setVisibility(View.GONE);
					infos2.setVisibility(View.GONE);
					becomeFan.setVisibility(View.GONE);
					puceJauneMovie.setVisibility(View.VISIBLE);
					// The header carries the Movie for movieListener, which opens the movie's
					// details.
					rl.setTag(movie);
					rl.setOnClickListener(movieListener);
				} else {
					// Même film : on complète l'entete précédente
					itemView = viewToClone;
					screeningsLayout = screeningsToClone;
				}

				// j is still 0 at this test, so the bottom layout is used when the list has
				// exactly one entry or this entry repeats the previous movie.
				int j = 0;
				int count = 0;

				RelativeLayout rl;
				View screeningView;
				if (j == showtimes.getMovieShowtimes().size() - 1 || movie.getCode().equals(movieCode)) {
					screeningView = inflater.inflate(R.layout.movie_screenings_bottom, null);
				} else {
					screeningView = inflater.inflate(R.layout.movie_screenings, null);
				}

				TextView language = (TextView) screeningView.findViewById(R.id.language);
				TextView hours = (TextView) screeningView.findViewById(R.id.hoursText);
				ImageView puce = (ImageView) screeningView.findViewById(R.id.puceJaune);
				TextView shareText = (TextView) screeningView.findViewById(R.id.shareText);
				rl = (RelativeLayout) screeningView.findViewById(R.id.itemScreenings);

				// Fills the language label from this entry's version, language code and screen
				// format.
				setVersion(ms, language);

				String stringHours = "";
				for (Screening sc : ms.getScr()) {
					int z = 0;
					for (ScreeningsTime scHours : sc.getT()) {
						// Each time value is prefixed with the current date in format 2 and parsed
						// back with format 1 into milliseconds.
						String dateStr = AlloCineData.getUIStringFormat(2, currentDate) + " " + scHours.getValue();
						Date screeningDate = new Date(AlloCineData.getDateFormat(1, dateStr));

						if (screeningDate != null && screeningDate != null) {

							// For days other than the start day every time is listed; the
							// millisecond equality holds only on the start day.
							if (currentDate.getTime() != today.getTime()) {
								// Times are joined with " | " after every time except the last of
								// its Screening, and count tracks how many times were added.
								if (z != sc.getT().size() - 1) {
									stringHours = stringHours + scHours.getValue() + " | ";
									count++;
								} else {
									stringHours = stringHours + scHours.getValue();
									count++;
								}
							} else {
								// Aujourd'hui : seances encore visibles jusqu'a 30 minutes apres leur debut
								screeningDate.setTime(screeningDate.getTime() + 1800000);

								// Example: at 20:10 a 19:45 show ends its grace period at 20:15
								// and is kept, while a 19:30 show ends at 20:00 and is skipped.
								if (currentDate.before(screeningDate)) {
									if (z != sc.getT().size() - 1) {
										stringHours = stringHours + scHours.getValue() + " | ";
										count++;
									} else {
										stringHours = stringHours + scHours.getValue();
										count++;
									}
								}
							}
						}
						z++;
					}
				}

				// With no time kept, the row says no more shows, hides the marker and share text,
				// and cannot be clicked.
				if (count != 0) {
					hours.setText(stringHours);
					rl.setOnClickListener(screeningsListener);
					rl.setTag(ms);
				} else {
					hours.setText(getString(R.string.noMoreShows));
					puce.setVisibility(View.GONE);
					shareText.setVisibility(View.GONE);
					rl.setClickable(false);
					rl.setFocusableInTouchMode(false);
				}

				screeningsLayout.addView(screeningView);
				j++;

				// Kept so the next entry can append to this layout if it is the same movie.
				screeningsToClone = screeningsLayout;

				// Ajout d'un layout vide servant d'espace entre les films
				allElements++;
				// Only a new movie's header is added to the table; repeat entries were already
				// appended inside the existing one.
				if (!movie.getCode().equals(movieCode)) {
					// Ajout de la ligne sur la table
					tl.addView(itemView, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					viewToClone = itemView;

					// A spacer follows each header except after the last entry. Example with 3
					// entries: spacers after the first two, none after the third.
					if (allElements < showtimes.getMovieShowtimes().size()) {
						emptyView.setVisibility(View.INVISIBLE);
						tl.addView(emptyView, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					// Counts the headers added; with none, the table is hidden below.
					countTotalElements++;
				}
				movieCode = movie.getCode();
			}
		} else {
			tl.setVisibility(View.GONE);
		}

		if (countTotalElements == 0) {
			tl.setVisibility(View.GONE);
		}

		// Evenement de partage
		facebookLayout.setOnTouchListener(facebookListener);
		twitterLayout.setOnTouchListener(twitterListener);
		mailLayout.setOnTouchListener(mailListener);
	}

	@Override
	protected Bundle getBundleToPost() {
		Bundle params = new Bundle();
		String[] array = { theater.getName() };
		// The theater name is passed with the "%%" marker to buildString to fill the Facebook
		// message template.
		params.putString("message", StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_FACEBOOK_CINEMA), "%%", array));
		params.putString("link", theater.getFirstLink());

		return params;
	}

	@Override
	protected String getTweetMsg() throws Exception {
		String[] array = { theater.getName(), StringUtilsAllocine.getBitLink(theater.getFirstLink()) };
		String tweet = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_TWITTER_CINEMA), "%%", array);

		// Example: a built tweet of 150 characters goes through fitTwitterLength; one of 140 or
		// fewer is sent as built.
		if (tweet.length() > 140) {
			tweet = StringUtilsAllocine.fitTwitterLength(tweet);
		}

		return tweet;
	}

	@Override
	protected void sendEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		String[] array = { theater.getName() };
		emailIntent.setType("plain/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_CINEMA_TITLE),
				"%%", array));
		emailIntent.putExtra(
				android.content.Intent.EXTRA_TEXT,
				Html.fromHtml(new SpannableStringBuilder(getString(R.string.SHARE_MAIL_INTRODUCTION)).append(
						StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_CINEMA_BODY), "%%", array)).append("\n\n").append(
						theater.getAddress()).append("\n").append(theater.getPostalCode()).append("\n").append(theater.getCity()).append("\n\n").append(
						getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n").append(theater.getFirstLink()).append("\n\n").append(AlloCineData.getShareMailEnd())
						.toString().replaceAll("\n", "<br>")));

		// A chooser lets the user pick which app sends the mail.
		startActivity(Intent.createChooser(emailIntent, getString(R.string.SHARE_MAIL)));
	}

	@Override
	public void onLocationChanged(Location location) {
		// displayNewLocation already stops updates; the map opens only after the coordinates are
		// stored.
		displayNewLocation(location);
		mlocManager.removeUpdates(this);

		launchMaps();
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

	@Override
	protected void onDestroy() {
		// mlocManager is non-null only if getLocation ran, so pending update requests end with the
		// activity.
		if (mlocManager != null) {
			mlocManager.removeUpdates(this);
		}
		super.onDestroy();
	}

	@Override
	protected void getTagParameters() {
		// These screen tags use the theater's name, postal code and fixed section values; a null
		// name is sent as an empty string.
		myTag.setCapptainBundleTheater(theater);
		myTag.setCapptainName("theater_page");
		myTag.addBundle("PostalCode", theater.getPostalCode());
		myTag.setAgofCategory(XitiCommand.AGOF_THEATER);
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "theater");
		myTag.addParameter("#XTN2ID#", "4");
		myTag.addParameter("#CHAPITRE1#", "theater_page");
		if (theater.getName() != null) {
			myTag.addParameter("#CHAPITRE2#", theater.getName());
		} else {
			myTag.addParameter("#CHAPITRE2#", "");
		}
		myTag.addParameter("#CHAPITRE3#", "main_page");
		myTag.addParameter("#CHAPITRE4#", "");
	}

	@Override
	protected void getTagParametersShare() {
		myTag.setCapptainBundleTheater(theater);
		myTag.setCapptainName("theater");
		myTag.addParameter("#CHAPITRE1#", "theater_page");
		// The share tags identify the theater by its code rather than its name.
		myTag.addParameter("#CHAPITRE2#", theater.getCode());
	}

	@Override
	protected boolean canCallTag() {
		// Tag calls are always allowed on this screen.
		return true;
	}

	/**
	 * Opens the map once a position is known. A last known fix younger than ten minutes is used at
	 * once; otherwise updates are requested and onLocationChanged opens the map. The network
	 * provider is queried while it is enabled, otherwise the enabled provider chosen by the
	 * criteria.
	 */
	public void getLocation() {
		mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();

		// Coarse accuracy with speed support are the criteria for picking the provider.
		criteria.setSpeedRequired(true);
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);

		// With enabledOnly set to true, getBestProvider returns null when no matching provider is
		// enabled, which leads to the toast.
		bestProvider = mlocManager.getBestProvider(criteria, true);

		if (bestProvider == null) {
			Ln.e("Aucun provider de location");
			Toast toast = Toast.makeText(context, R.string.nearbyImpossible, Toast.LENGTH_LONG);
			toast.show();

		} else {
			Date nowDate = new Date();
			// The network provider is preferred whenever it is enabled, even if the criteria chose
			// another provider.
			String provider = mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
					? LocationManager.NETWORK_PROVIDER : bestProvider;
			Location currentLocation = mlocManager.getLastKnownLocation(provider);

			if (currentLocation != null) {
				// Example: a fix taken 7 minutes ago (420,000 ms) opens the map at once, while one
				// 12 minutes old starts an update request instead.
				if ((nowDate.getTime() - currentLocation.getTime()) < TEN_MINUTES) {
					displayNewLocation(currentLocation);
					launchMaps();
				} else {
					mlocManager.requestLocationUpdates(provider, 0, 0, this);
				}
			} else {
				mlocManager.requestLocationUpdates(provider, 0, 0, this);
			}
		}
	}

	/**
	 * Returns true as soon as any entry has movie showtimes, and false for an empty list. It only
	 * runs after injectShowtimes has set a non-null list.
	 */
	public boolean gotShowtimes() {
		boolean gotShowtimes = false;
		for (TheaterShowtimes ts : theaterShowtimes) {
			if (ts.getMovieShowtimes() != null) {
				gotShowtimes = true;
				break;
			}
		}
		return gotShowtimes;
	}

	// Option Menu Section
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// Uses the details menu variant without rating.
		inflater.inflate(R.layout.menu_details_without_rating, menu);

		// Pour chaque Items du menu Display View
		MenuHelper.setMenuBackground(getLayoutInflater());

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.monAllocine:

			Intent browserIntent = new Intent(this, MyProfileActivity.class);
			startActivity(browserIntent);

			return true;

		case R.id.becomeFan:
			getTagParameters();
			browserIntent = GenericRatingActivity.generateIntent(this, theater, myTag);
			startActivity(browserIntent);

			return true;

		case R.id.share:
			Resources res = getResources();
			CharSequence[] items = res.getTextArray(R.array.shareEnum);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.spinnerTitleVideo);
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Index 0 shares on Facebook, 1 tweets with any exception only printed, and
					// any other index sends the mail.
					if (item == 0) {
						callFacebook();
					} else if (item == 1) {
						try {
							callTweet();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						sendEmail();
					}
					Ln.d("Item selected: " + item);
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

			return true;

		default:
			// Unknown items return false so the default handling applies.
			return false;
		}
	}

	/**
	 * Sets the language label as "original" (true or false text) plus any screen format. On
	 * Portuguese locales nothing is set, so the label keeps its layout text.
	 */
	public static void setVersion(MovieShowtimes ms, TextView language) {
		Resources res = language.getResources();
		if (!AlloCineData.isPortuguese()) {
			if (AlloCineData.isSpanish()) {
				// Spanish: unless the language code is "6003" or "6027", a present version gets
				// the originalTrue label; otherwise only the screen format, or an empty text.
				if (!"6003".equals(ms.getLangVersion()) && !"6027".equals(ms.getLangVersion()) && ms.getVersion() != null) {
					if (ms.getScreenFormat() != null) {
						language.setText(res.getString(R.string.originalTrue) + " " + ms.getScreenFormat());
					} else {
						language.setText(res.getString(R.string.originalTrue));
					}
				} else {
					language.setText((ms.getScreenFormat() != null) ? ms.getScreenFormat() + "" : "");
				}
			} else {
				if (ms.getVersion() != null) {
					// && binds tighter than ||, so either pair matches: code "6001" on French or
					// "6006" on German. Example: French locale, code "6001", format "3D" gives
					// originalFalse followed by " 3D".
					if ("6001".equals(ms.getLangVersion()) && AlloCineData.isFrench()
							|| "6006".equals(ms.getLangVersion()) && AlloCineData.isGerman()) {
						if (ms.getScreenFormat() != null) {
							language.setText(res.getString(R.string.originalFalse) + " " + ms.getScreenFormat());
						} else {
							language.setText(res.getString(R.string.originalFalse));
						}
					} else {
						if (ms.getScreenFormat() != null) {
							language.setText(res.getString(R.string.originalTrue) + " " + ms.getScreenFormat());
						} else {
							language.setText(res.getString(R.string.originalTrue));
						}
					}
				} else {
					// Without a version, only the screen format is shown; the + "" turns it into a
					// string.
					if (ms.getScreenFormat() != null) {
						language.setText(ms.getScreenFormat() + "");
					} else {
						language.setText("");
					}
				}
			}
		}
	}
}
