/*
 * Shows one person's detail screen. onCreate reads a PersonFull from the intent extra "BEAN",
 * shows its name right away, shows the loading bar and runs the person DAO for that code on a
 * background task. The result comes back as an OnPersonDetailsLoadedEvent. displayStar then
 * replaces the shared star field with the loaded person, fills the views and wires touch listeners
 * that open the biography, filmography, photo and movie or series screens. Sharing, menu actions
 * and tag building all read that same star field, and encodeLinks rewrites API links in the
 * biography for the e-mail body.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.Participation;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.custom.CustomImageButton;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.dao.PersonDAO;
import com.rendato.android.event.OnPersonDetailsLoadedEvent;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.helper.PersonHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;

import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class StarDetailsActivity extends DetailsActivity {
	/**
	 * Touch target for the full-screen photo; posterListener is attached only when the loaded
	 * person has a picture.
	 */
	@InjectView(R.id.personPhotoLayout) private View	personPhotoLayout;
	@InjectView(R.id.personPhoto) private WebImageView		personPhoto;
	@InjectView(R.id.barname) private TextView		barname;
	@InjectView(R.id.name) private TextView		name;
	@InjectView(R.id.activities) private TextView	activities;
	@InjectView(R.id.birth) private TextView	birth;
	@InjectView(R.id.headerText) private TextView	headerText;

	@InjectView(R.id.textLayout) private View 		biographyContent;
	@InjectView(R.id.text) private TextView			biography;

	@InjectView(R.id.filmographyLayout1) private ViewGroup		filmographyLayout1;
	@InjectView(R.id.filmographyLayout2) private ViewGroup		filmographyLayout2;
	@InjectView(R.id.filmographyLayout3) private ViewGroup		filmographyLayout3;

	@InjectView(R.id.filmography1) private TextView 	filmography1;
	@InjectView(R.id.filmography2) private TextView 	filmography2;
	@InjectView(R.id.filmography3) private TextView 	filmography3;

	@InjectView(R.id.dividerMyFilmography2) private View		dividerMyFilmography2;
	@InjectView(R.id.dividerMyFilmography3) private View		dividerMyFilmography3;
	@InjectView(R.id.dividerMyFilmography) private View		dividerMyFilmography;

	@InjectView(R.id.biographyBox)/* where there is the biopgraphy layout without text */private ViewGroup		linearBiographyBox;
	@InjectView(R.id.filmographyBox)/* where there is the filmography layout without text */private ViewGroup	linearFilmographyBox;
	@InjectView(R.id.moreLayout) private ViewGroup				moreBiographyLayout;
	@InjectView(R.id.moreFilmographyLayout) private ViewGroup				moreFilmographyLayout;
	@InjectView(R.id.facebookLayout) private RelativeLayout facebookLayout;
	@InjectView(R.id.twitterLayout) private RelativeLayout twitterLayout;
	@InjectView(R.id.mailLayout) private RelativeLayout mailLayout;
	@InjectView(R.id.becomeFan) private CustomImageButton		becomeFan;
	
	@Inject private EventManager eventManager;
	@Inject private Context context;
	@Inject private PersonDAO personDAO;
	
	/**
	 * First holds the bean from the intent (possibly null), then the full person delivered by
	 * displayStar; every share and listener path reads it.
	 */
	private PersonFull star;
	private AlloCineBackgroundAsyncTask backgroundTaskProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_details);

		// A missing extra leaves star null, so the names are blanked and the DAO code is left as
		// it is.
		star = (PersonFull) this.getIntent().getSerializableExtra("BEAN");

		if (star != null) {
			barname.setText(star.createName());
			name.setText(star.createName());
		}
		else{
			barname.setText("");
			name.setText(" ");
		}
/**** Affichage Bar de chargement **/
		loadingBar.setVisibility(View.VISIBLE);
		scroller.setVisibility(View.INVISIBLE);
		
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
		if(star != null){ 
			personDAO.setCode(star.getCode());
		}
		// Asks the DAO for one person's details rather than a list, using the code set just above.
		personDAO.setIsListRequest(false);
		backgroundTaskProvider.execute(personDAO);
	}
	/**
	 * Called through the RoboGuice event manager when the DAO task finishes. A null person is
	 * treated as a failed load: it shows an error toast, goes back and finishes, and fills no
	 * views.
	 */
	public void displayStar(@Observes OnPersonDetailsLoadedEvent event){
		star = event.getPerson();
		
		if(star == null){
			IntentHelper.toastError(this);
			AlloCineApplication.activityBackPress();
			finish();
		}
		else{
			// The tags must be filled before the rating listener is set, because that call
			// receives myTag.
			getTagParameters();
			GenericRatingActivity.setOnListener(context, star, becomeFan, myTag);
			barname.setText(star.createName());

			if (star.getPicture() != null) {
				personPhoto.loadImage(star.getPicture().getUrl());
				personPhotoLayout.setOnTouchListener(posterListener);
			}
			else {
				personPhoto.loadImage(null);
			}

			name.setText(star.createName());
			name.setTextColor(Color.BLACK);

			if (star.getActivity() != null) {
				activities.setText(PersonHelper.getActivity(star.getActivity()));
			}

			if (star.getNationality() != null) {
				String date = "";
				if(star.getBirthDate() != null){
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					// Turns the birth date into epoch milliseconds so SimpleDateFormat can print
					// it as day/month/year.
					long dateBirth = AlloCineData.getDateFormat(2, star.getBirthDate());
					date = sdf.format(new Date(dateBirth));
				}
				// The date is empty only when there is no birth date, so nationality alone is
				// shown; otherwise it reads, for example, "<nationality> - 03/07/1962".
				if(!StringUtilsAllocine.isEmpty(date))
					birth.setText(PersonHelper.getActivity(star.getNationality()) + " - " +date);
				else
					birth.setText(PersonHelper.getActivity(star.getNationality()));
			}

			/** Mise en place des onTouchListener */
			if (star.getBiographyShort() != null) {
				// When the short text equals the full biography, there is nothing more to open, so
				// the "more" row and its divider are hidden and the text block takes the bottom
				// background.
				if ((star.getBiography() != null) && star.getBiography().equals(star.getBiographyShort())) {
					/** la bio courte est la bio complete : pas de lien vers la suite */
					moreBiographyLayout.setVisibility(View.GONE);
					setBackgroundBottom(biographyContent);
					linearBiographyBox.findViewById(R.id.divider).setVisibility(View.GONE);
				}
				else {
					moreBiographyLayout.setOnTouchListener(moreBiographyListener);
				}
				biography.setText(star.getBiographyShort());
				headerText.setText(getResources().getString(R.string.biography));

			}
			else {
				/** le doit masquer le titre biographie */
				linearBiographyBox.setVisibility(View.GONE);

			}

			// Rows are filled from the first three participations in order, and each row past the
			// list size is hidden with its divider. For example, a list of two shows rows 1 and 2
			// and hides row 3 with dividerMyFilmography3.
			if (star.getParticipation() != null && star.getParticipation().size() > 0) {
				if (star.getParticipation().size() >= 1) {

					Participation participation = star.getParticipation().get(0);

					if (participation.getMovie() != null) {
						if (participation.getMovie().getProductionYear() != null) {
							// A movie with a production year reads like "Heat (1995)"; without a
							// year only the title is shown.
							filmography1.setText(participation.getMovie().getTitle() + " (" + participation.getMovie().getProductionYear()
									+ ")");
						}
						else {
							filmography1.setText(participation.getMovie().getTitle());
						}
						// The tag stores the bean that moreMultimediaListener reads to pick the
						// movie or series screen.
						filmographyLayout1.setTag(participation.getMovie());
					}
					else 
						if (participation.getTvseries() != null) {
							// Series use their start year in place of a production year.
							if (participation.getTvseries().getYearStart() != null) {
								filmography1.setText(participation.getTvseries().getTitle() + " (" + participation.getTvseries().getYearStart()
										+ ")");
							}
							else {
								filmography1.setText(participation.getTvseries().getTitle());
							}
							filmographyLayout1.setTag(participation.getTvseries());

						}
					filmographyLayout1.setOnTouchListener(moreMultimediaListener);

				}
				else {
					filmographyLayout1.setVisibility(View.GONE);
					dividerMyFilmography.setVisibility(View.GONE);
				}
				if (star.getParticipation().size() >= 2) {

					Participation participation = star.getParticipation().get(1);

					if (participation.getMovie() != null) {
						if (participation.getMovie().getProductionYear() != null) {
							filmography2.setText(participation.getMovie().getTitle() + " (" + participation.getMovie().getProductionYear()
									+ ")");
						}
						else {
							filmography2.setText(participation.getMovie().getTitle());
						}
						filmographyLayout2.setTag(participation.getMovie());

					}
					else {
						if (participation.getTvseries() != null) {
							if (participation.getTvseries().getYearStart() != null) {
								filmography2.setText(participation.getTvseries().getTitle() + " (" + participation.getTvseries().getYearStart()
										+ ")");
							}
							else {
								filmography2.setText(participation.getTvseries().getTitle());
							}
							filmographyLayout2.setTag(participation.getTvseries());
						}
					}
					filmographyLayout2.setOnTouchListener(moreMultimediaListener);
				}
				else {
					filmographyLayout2.setVisibility(View.GONE);
					dividerMyFilmography2.setVisibility(View.GONE);
				}
				if (star.getParticipation().size() >= 3) {

					Participation participation = star.getParticipation().get(2);

					if (participation.getMovie() != null) {
						if (participation.getMovie().getProductionYear() != null) {
							filmography3.setText(participation.getMovie().getTitle() + " (" + participation.getMovie().getProductionYear()
									+ ")");
						}
						else {
							filmography3.setText(participation.getMovie().getTitle());
						}
						filmographyLayout3.setTag(participation.getMovie());
					}
					else if (participation.getTvseries() != null) {
						if (participation.getTvseries().getYearStart() != null) {
							filmography3.setText(participation.getTvseries().getTitle() + " (" + participation.getTvseries().getYearStart()
									+ ")");
						}
						else {
							filmography3.setText(participation.getTvseries().getTitle());
						}
						filmographyLayout3.setTag(participation.getTvseries());
					}
					filmographyLayout3.setOnTouchListener(moreMultimediaListener);
				}
				else {
					filmographyLayout3.setVisibility(View.GONE);
					dividerMyFilmography3.setVisibility(View.GONE);
				}
				// The "more" link is wired only when the person has at least one participation;
				// otherwise the whole box is hidden.
				moreFilmographyLayout.setOnTouchListener(moreFilmographyListener);

			}
			else {
				/** le doit masquer le titre filmography */
				linearFilmographyBox.setVisibility(View.GONE);
			}
			/** recuperation news/multimedia */
			displayBlocs(star.getMediaPhotos(), star.getMediaVideos(), star.getNews(), star.getFeature(), star.getCode(),
					"PERSON", star.createName(), star);
			facebookLayout.setOnTouchListener(facebookListener);
			twitterLayout.setOnTouchListener(twitterListener);
			mailLayout.setOnTouchListener(mailListener);
			
			AdServeurHelper.setBanner(this, "STAR");
		}
	}
	

	@Override
	protected Bundle getBundleToPost() {
		Bundle b = new Bundle();
		
		// The person's name replaces the "%%" placeholder in the share template.
		String[] array = new String[] { star.createName() };
		b.putString(
				"message",
				StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_FACEBOOK_STAR), "%%", array));
		
		// The person's own link is used when present; otherwise the page address is built from the
		// resource prefix and the code, e.g. code 1234 gives prefix + "1234.html".
		if (star.getLink() != null) {
			b.putString("link", star.getFirstLink());
		}
		else {
			b.putString("link", getResources().getString(R.string.allocineStarLink) + star.getCode() + ".html");
		}
		return b;
		
	}

	@Override
	protected String getTweetMsg() throws Exception {
		String bitlyLink;
		if (star.getLink() != null) {
			// The link is shortened before it goes into the tweet, and the tweet is built from the
			// name and this short link.
			bitlyLink = StringUtilsAllocine.getBitLink(star.getFirstLink());
		}
		else {
			bitlyLink = StringUtilsAllocine
					.getBitLink(getResources().getString(R.string.allocineStarLink) + star.getCode() + ".html");
		}

		String[] array = new String[] { star.createName(), bitlyLink };

		String tweet = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_TWITTER_STAR), "%%", array);
		// Only a tweet longer than 140 characters is trimmed, e.g. a 152-character text; shorter
		// ones are returned as built.
		if (tweet.length() > 140)
			tweet = StringUtilsAllocine.fitTwitterLength(tweet);
		return tweet;
	}

	@Override
	protected void sendEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		String link;
		String[] array = new String[] { star.createName() };

		emailIntent.setType("plain/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_STAR_TITLE), "%%", array));
		
		if (star.getLink() != null) {
			link = star.getFirstLink();
		}
		else {
			link = getResources().getString(R.string.allocineStarLink) + star.getCode() + ".html";
		}
		
		// Body order: introduction, filled body template, biography (or nothing), conclusion,
		// link, then the shared mail footer, with blank lines between parts.
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(R.string.SHARE_MAIL_INTRODUCTION))
				.append(StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_STAR_BODY), "%%", array))
				.append(star.getBiography() == null ? "" : star.getBiography()).append("\n\n")
				.append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n").append(link).append("\n\n")
				.append(AlloCineData.getShareMailEnd());
		
		if(star.getBiography() != null){
			// Newlines become <br> before Html.fromHtml because HTML parsing collapses plain line
			// breaks. API links are rewritten only when there is a biography, the one part that
			// can carry them.
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(encodeLinks(stringBuilder.toString().replaceAll("\n", "<br>"))));
		}
		else {
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(stringBuilder.toString().replaceAll("\n", "<br>")));
		}
		
		startActivity(Intent.createChooser(emailIntent, getString(R.string.SHARE_MAIL)));
	}
	

	
	/** Remplace les liens de l'API par des liens vers les pages web */
	private String encodeLinks(String str) {
		// Output is built only when the text holds at least one href; if the text holds no href=""
		// the loop never runs, the buffer stays empty and the input string is returned unchanged.
		StringBuffer result = new StringBuffer(20000);

		// beginning marks where unread text starts, id the current href=", idbis the next quote
		// followed by a space, and id1 and id2 the API host and "?code=" markers.
		Integer beginning = 0;
		Integer id = str.indexOf("href=\"");
		Integer idbis = str.indexOf("\" ", id.intValue() + "href=\"".length());
		Integer id1 = str.indexOf("api.moviesite.example/");
		Integer id2 = str.indexOf("?code=");
		for (int i = 0; id.intValue() != -1; i++) {

			String before = str.substring(beginning, id);
			// end is the quote that closes the href value; without it, the rest of the text is
			// copied as is and the loop stops.
			Integer end = str.indexOf("\"", id.intValue() + "href=\"".length());
			if (end.intValue() == -1) {
				result.append(str.substring(beginning));
				break;
			}
			// The markers are searched from the current href so earlier links cannot match.
			id1 = str.indexOf("api.moviesite.example/", id.intValue());
			id2 = str.indexOf("?code=", id.intValue());
			// Only an href on the API host with a code is rewritten; any other href is kept as is.
			boolean api = idbis.intValue() == end.intValue() && id1.intValue() != -1 && id2.intValue() > id1.intValue()
					&& id2.intValue() + "?code=".length() < end.intValue();
			String link = "";
			if (!api) {
				// A kept link is copied from href=" through its closing quote.
				link = str.substring(id, end.intValue() + 1);
			}
			else {
				// For an href whose path ends in "movie?code=1234/" followed by a quote and a
				// space, type is "movie" and code is "1234/", which loses its trailing slash
				// below.
				String type = str.substring(id1.intValue() + "api.moviesite.example/".length(), id2.intValue());
				String code = str.substring(id2.intValue() + "?code=".length(),
						str.indexOf("\"", id2.intValue() + "?code=".length() + "\"".length()));
				if (code.charAt(code.length() - 1) == '/')
					code = code.substring(0, code.length() - 1);
				// Movie and person codes become web page links that end with a quote and a space,
				// matching the quote and space skipped below.
				if (type.equals("movie")) {
					link = "href=\"http://www.moviesite.example/film/fichefilm_gen_cfilm=" + code + ".html\" ";
				}
				if (type.equals("person")) {
					link = "href=\"http://www.moviesite.example/personne/fichepersonne_gen_cpersonne=" + code + ".html\" ";
				}
				if (type.equals("tvserie")) {
					/* je ne sais comment faire */
				}
			}

			// The text between the previous link and this href is kept, followed by the original
			// or rewritten link.
			result.append(before + link);
			// A rewritten link skips its closing quote and the following space; a kept link
			// resumes just after its closing quote.
			beginning = api ? idbis.intValue() + "\"".length() + 1 : end.intValue() + 1;
			// With no further href, the remaining tail is appended; otherwise idbis is moved to
			// the next href for the next check.
			id = str.indexOf("href=\"", beginning.intValue());
			if (id.intValue() == -1) {
				result.append(str.substring(beginning));
			}
			else {
				id1 = str.indexOf("api.moviesite.example/", idbis.intValue() + "\"".length());
				id2 = str.indexOf("?code=", idbis.intValue() + "\"".length());
				idbis = str.indexOf("\" ", id.intValue() + "href=\"".length());
			}
		}
		return result.length() == 0 ? str : result.toString();
	}
	/**
	 * Opens the full biography only on ACTION_UP, returning true to consume the gesture; other
	 * actions return false and pass through.
	 */
	private final OnTouchListener	moreBiographyListener	= new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), TextActivity.class);
					intent.putExtra("header", getResources().getString(R.string.biography));
					intent.putExtra("STAR_NAME", star.createName());
					intent.putExtra("text", star.getBiography());
					getTagParameters();
					// Refreshing the tags first makes the passed bundle describe this person.
					intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
					startActivity(intent);
					return true;
				case MotionEvent.ACTION_CANCEL:
				default:
					return false;
			}
		}
	};
	

	/**
	 * Passes only the code and name; the filmography screen loads the full list itself.
	 */
	private final OnTouchListener moreFilmographyListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					Intent intent = new Intent();
					intent.setClass(getBaseContext(), FilmographyActivity.class);
					intent.putExtra("STAR_CODE", star.getCode());
					intent.putExtra("STAR_NAME", star.createName());
					startActivity(intent);

					return true;
				case MotionEvent.ACTION_CANCEL:
				default:
					return false;
			}
		}
	};
	/**
	 * Registered on the three filmography rows; a row tagged with a Series opens the series
	 * screen, and any other tag is cast to Movie.
	 */
	private final OnTouchListener moreMultimediaListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent();
					if (v.getTag() instanceof Series) {
						Series series = (Series) v.getTag();
						intent.setClass(getBaseContext(), SeriesDetailsActivity.class);
						intent.putExtra("BEAN", series);

					}
					else {
						Movie movie = (Movie) v.getTag();
						intent.setClass(getBaseContext(), MovieDetailsActivity.class);
						intent.putExtra("BEAN", movie);
					}

					startActivity(intent);
					return true;
			}
			return false;
		}
	};

	/**
	 * Attached only when the loaded person has a picture, so star.getPicture() is set when it
	 * fires; getBean() returns the same star.
	 */
	protected OnTouchListener	posterListener	= new OnTouchListener() {
													public boolean onTouch(View v, MotionEvent event) {
														switch (event.getAction()) {
															case MotionEvent.ACTION_UP:
																Intent intent = new Intent();
																intent.setClass(getBaseContext(), FullScreenPhotoActivity.class);
																intent.putExtra("STAR_NAME", ((PersonFull) getBean()).createName());
																intent.putExtra("BEAN", getBean());
																intent.putExtra("urlImage", star.getPicture().getUrl());
																getTagParameters();
																intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
																startActivity(intent);
																return true;
															case MotionEvent.ACTION_CANCEL:
															default:
																break;
														}
														return false;
													};
												};

	@Override
	protected FinalMainBean getBean() {
		return star;
	}

	/**
	 * Fills myTag with this page's tracking parameters; callers run it right before reading myTag
	 * so the values match the current star. A null name is sent as an empty CHAPITRE2.
	 */
	protected void getTagParameters() {
		myTag.setCapptainBundleStar(star);
		myTag.setCapptainName("star_page");
		myTag.setAgofCategory(XitiCommand.AGOF_STARS);
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "celebrities");
		myTag.addParameter("#XTN2ID#", "5");
		myTag.addParameter("#CHAPITRE1#", "celebrity_page");
		if (star.createName() != null) {
			myTag.addParameter("#CHAPITRE2#",star.createName() );
		} else {
			myTag.addParameter("#CHAPITRE2#", "" );
		}
		myTag.addParameter("#CHAPITRE3#", "main_page");
		myTag.addParameter("#CHAPITRE4#", "");
	}
	

	/**
	 * Lighter tag set for sharing: a different name and no action type or CHAPITRE4, and the name
	 * is added without a null check.
	 */
	protected void getTagParametersShare() {
		myTag.setCapptainBundleStar(star);
		myTag.setCapptainName("star");
		myTag.addParameter("#XTN2#", "celebrities");
		myTag.addParameter("#XTN2ID#", "5");
		myTag.addParameter("#CHAPITRE1#", "celebrity_page");
		myTag.addParameter("#CHAPITRE2#", star.createName());
		myTag.addParameter("#CHAPITRE3#", "main_page");
	}

	@Override
	protected boolean canCallTag() {
		return true;
	}
	/********* Menu Helper ********/
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.layout.menu_details_without_rating, menu);

		// The inflater is passed so the helper can style the menu background.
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
            case R.id.share:
				// Choice 0 shares to Facebook, choice 1 tweets and any other choice sends e-mail;
				// the dialog closes after any choice.
				CharSequence[] items = getResources().getTextArray(R.array.shareEnum);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.spinnerTitleVideo);
				builder.setSingleChoiceItems(
					items, 
					0, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if(item == 0)
								callFacebook();
							else if(item == 1)
								try {
									callTweet();
								} catch (Exception e) {
									e.printStackTrace();
								}
								else
									sendEmail();

								// Tweet failures are only printed, so the dialog still logs the
								// choice and closes.
								Ln.d("Item selected: " + item);
								dialog.dismiss();
						}
					}
	            );
				AlertDialog alert = builder.create();
				alert.show();
                return true;
            case R.id.becomeFan:
				// Tags are refreshed so the rating screen gets this person's parameters along with
				// the star.
				getTagParameters();
				Intent browserIntent2 = GenericRatingActivity.generateIntent(this, star, myTag);
				startActivity(browserIntent2);
            	return true;
            default:
                return false;
        }
	}

}
