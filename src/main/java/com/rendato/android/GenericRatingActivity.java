/*
 * Lets a logged-in user rate a movie or series on a star bar, mark it want-to-see or
 * not-interested, add a comment and, where hasFan() allows, toggle fan status, then posts what
 * changed and optionally shares it by Facebook, Twitter or mail. onCreate reads the bean and tag
 * values from the intent, wires the touch listeners and shows the waiter. onLoginOk starts
 * ratingDAO, and the observed ratingLoaded fills note, comment and fan from ratingBase and reveals
 * the form. The listeners edit the shared fields note, comment, fan and the three share flags. The
 * OK button compares them with ratingBase and sendData posts the differences, whose boolean
 * outcome arrives in ratingSent.
 */
package com.rendato.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.my.EntityRating;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.dao.MyRatingPostDAO;
import com.rendato.android.dao.MyRatingsDAO;
import com.rendato.android.event.OnBooleanResultReceived;
import com.rendato.android.event.onRatingLoadedEvent;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;

import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Subclass of LoginNeededActivity: the existing rating is only fetched from onLoginOk, so nothing
 * beyond the form setup happens in onCreate until a session is reported.
 */
public class GenericRatingActivity extends LoginNeededActivity {

	/**
	 * Executed from onLoginOk only while ratingBase is still null; onCreate hands it the bean
	 * before any run.
	 */
	@Inject
	private MyRatingsDAO ratingDAO;

	/**
	 * Carries note and comment changes in sendData; it gets the bean in onCreate.
	 */
	@Inject
	private MyRatingPostDAO ratingPostDAO;

	/**
	 * Used in sendData only for the fan flag, while ratingPostDAO carries the note and comment.
	 */
	@Inject
	private MyRatingPostDAO ratingPostDAOFan;

	/**
	 * scroller and waiter are always toggled as a pair: the waiter shows during the initial load
	 * and while posting, the form once a result event arrives.
	 */
	@InjectView(R.id.scroller)
	protected ScrollView scroller;

	@InjectView(R.id.loading)
	protected ViewGroup waiter;

	@InjectView(R.id.cancelRating)
	private Button cancelButton;

	@InjectView(R.id.okRating)
	private Button okButton;

	@InjectView(R.id.cancelLayout)
	private ViewGroup cancelLayout;

	@InjectView(R.id.commentLayout)
	private ViewGroup commentLayout;

	/**
	 * Shows the current note as text; setNotation writes "0.0" for any negative value.
	 */
	@InjectView(R.id.gradeBoxValue)
	private TextView gradeBoxValue;

	/**
	 * Its change listener is onStarTouchRatingBar, which keeps note in step with the stars.
	 */
	@InjectView(R.id.stars)
	private RatingBar stars;

	@InjectView(R.id.fanLayout)
	private ViewGroup fanLayout;

	@InjectView(R.id.firstDivider)
	private View firstDivider;

	@InjectView(R.id.wanttoseeLayout)
	private ViewGroup wanttoseeLayout;

	@InjectView(R.id.secondDivider)
	private View secondDivider;

	@InjectView(R.id.notinterestedLayout)
	private ViewGroup notinterestedLayout;

	@InjectView(R.id.thirdDivider)
	private View thirdDivider;

	/**
	 * Gets series wording for a Series bean unless AlloCineData.isGerman() is true.
	 */
	@InjectView(R.id.wanttoseeText)
	private TextView wanttoseeText;

	@InjectView(R.id.commentText)
	private TextView commentText;

	@InjectView(R.id.notinterestedImg)
	private ImageView notinterestedImg;

	@InjectView(R.id.iwanttoseeImg)
	private ImageView wanttoseeImg;

	@InjectView(R.id.fanImage)
	private ImageView fanImage;

	@InjectView(R.id.fanText)
	private TextView fanText;

	/**
	 * Hidden by ratingLoaded for any bean that is neither Movie nor Series.
	 */
	@InjectView(R.id.commentLayoutBox)
	private ViewGroup commentLayoutBox;

	/**
	 * refactorComment shows this prompt instead of commentLayout while note is not above zero.
	 */
	@InjectView(R.id.noteBeforePublishLayout)
	private ViewGroup noteBeforePublishLayout;

	@InjectView(R.id.noteBeforePublish)
	private TextView noteBeforePublish;

	@InjectView(R.id.fanBlocLayout)
	private ViewGroup fanBlocLayout;

	@InjectView(R.id.notationBlocLayout)
	private ViewGroup notationBlocLayout;

	/**
	 * Hidden for a MyUser bean; when it is GONE the OK button posts and stops without sharing.
	 */
	@InjectView(R.id.shareLayout)
	private ViewGroup shareLayout;

	@InjectView(R.id.shareFacebookImg)
	private ImageView shareFacebookImg;

	@InjectView(R.id.shareTwitterImg)
	private ImageView shareTwitterImg;

	@InjectView(R.id.shareMailImg)
	private ImageView shareMailImg;

	@InjectView(R.id.setNoteBlocLayout)
	private ViewGroup setNoteBlocLayout;
	@Inject
	private EventManager eventManager;

	/**
	 * Rating as loaded from the server, the reference against which every edit is compared. It
	 * stays null until ratingLoaded and is saved in onSaveInstanceState so a recreated screen does
	 * not reload it.
	 */
	private EntityRating ratingBase;

	/**
	 * Null until first set; setFan(null) then sets false rather than toggling, so a fan tap before
	 * the rating loads yields false.
	 */
	private Boolean fan = null;

	/**
	 * Positive values are star ratings; 0 means no rating; EntityRating.wantToSeeCode and
	 * notInterestedCode are also stored here and always tested with ==.
	 */
	private double note = 0;

	/**
	 * Null means the comment was not touched on this screen; onActivityResult replaces it with the
	 * text returned from the comment screen.
	 */
	private String comment = null;

	/**
	 * The three share flags start from these values, then onCreate overwrites them from saved
	 * state or from AlloCineData preferences.
	 */
	private boolean facebook = true;

	private boolean twitter = false;

	private boolean mail = false;

	/**
	 * Entity being rated, read from the "BEAN" extra. Its runtime class (Movie, Series, Theater,
	 * PersonFull, MyUser) decides which blocks are visible and which share texts and tag values
	 * are built.
	 */
	private FinalMainBean bean;

	/**
	 * These four tag values come from the extras set by generateIntent; when the launcher passed
	 * no tag the extras are absent and getSerializableExtra leaves them null.
	 */
	private String xtn2 = "";

	private String xtn2ID = "";

	private String chapitre1 = "";

	private String chapitre2 = "";
	@Inject
	private Context context;

	/**
	 * Set after a failed post so the next onLoginOk resends through sendData instead of loading; a
	 * second failure clears it.
	 */
	private boolean connectForCommit = false;

	/**
	 * Toggles the fan flag on finger lift and returns false, leaving the event to the view's own
	 * handling.
	 */
	private final View.OnTouchListener fanListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				setFan(null);
				break;
			}
			return false;
		}
	};

	/**
	 * Selects want-to-see and clears the stars without the star listener overwriting note.
	 * Example: stars at 3.5, tap: note becomes wantToSeeCode, keep0 is set, setRating(0) fires the
	 * listener, which sees keep0, skips both the 0.5 bump and setNotation, and resets keep0.
	 */
	private final View.OnTouchListener wtsListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:

				setNotation(EntityRating.wantToSeeCode);
				// keep0 is only raised when the stars will really change; if they are already 0 no
				// callback comes, and a raised flag would swallow the user's next star change.
				if (stars.getRating() != 0.f) {
					keep0 = true;
					stars.setRating(0.f);
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Same flow as wtsListener, but with notInterestedCode.
	 */
	private final View.OnTouchListener notiListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				setNotation(EntityRating.notInterestedCode);
				if (stars.getRating() != 0.f) {
					keep0 = true;
					stars.setRating(0.f);
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Opens the comment editor with request code 36, which onActivityResult matches. The current
	 * comment is passed as "" when null, along with the note; getTagParameters refreshes myTag
	 * first.
	 */
	private final View.OnTouchListener commentListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				getTagParameters();
				Intent intent = new Intent();
				intent.setClass(context, GenericRatingCommentActivity.class);
				intent.putExtra("BEAN", bean);
				if (comment == null) {
					intent.putExtra("RATING_COMMENT", "");
				} else {
					intent.putExtra("RATING_COMMENT", comment);
				}
				intent.putExtra("notation", note);
				startActivityForResult(intent, 36);
				break;
			}
			return false;
		}
	};

	/**
	 * Resets the form: note to 0, stars to 0 through the same keep0 guard, and fan to false.
	 */
	private final View.OnTouchListener clearListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				setNotation(0);
				if (stars.getRating() != 0.f) {
					keep0 = true;
					stars.setRating(0.f);
				}
				setFan(false);
				break;
			}
			return false;
		}
	};

	// Set before a programmatic reset of the stars so the next change is ignored
	private boolean keep0 = false;

	/**
	 * Keeps the stars from reaching zero by user input. Example: the user drags to 0 with keep0
	 * false: rating becomes 0.5 and setRating(0.5) fires this listener again, which calls
	 * setNotation(0.5); the outer call then also calls setNotation(0.5).
	 */
	private final RatingBar.OnRatingBarChangeListener onStarTouchRatingBar = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			if (rating == 0.f && !keep0) {
				rating = 0.5f;
				stars.setRating(rating);
			}
			// keep0 absorbs exactly one callback and is cleared here, so later user changes reach
			// setNotation again.
			if (keep0) {
				keep0 = false;
			} else {
				setNotation(rating);
			}

		}
	};

	/**
	 * Only flips the flag and its icon; the choice is stored as a preference when OK is pressed.
	 */
	private final View.OnTouchListener facebookListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				facebook = !facebook;
				if (facebook) {
					shareFacebookImg.setBackgroundResource(R.drawable.ic_facebook_share_active);
				} else {
					shareFacebookImg.setBackgroundResource(R.drawable.ic_facebook_share_inactive);
				}
				break;
			}
			return false;
		}
	};

	private final View.OnTouchListener twitterListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				twitter = !twitter;
				if (twitter) {
					shareTwitterImg.setBackgroundResource(R.drawable.ic_twitter_share_active);
				} else {
					shareTwitterImg.setBackgroundResource(R.drawable.ic_twitter_share_inactive);
				}
				break;
			}
			return false;
		}
	};

	private final View.OnTouchListener mailListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				mail = !mail;
				if (mail) {
					shareMailImg.setBackgroundResource(R.drawable.ic_mail_share_active);
				} else {
					shareMailImg.setBackgroundResource(R.drawable.ic_mail_share_inactive);
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Leaves without posting anything; edits made on the screen are dropped.
	 */
	private final View.OnTouchListener cancelButtonListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				AlloCineApplication.activityBackPress();
				finish();
				break;
			}
			return false;
		}
	};

	/**
	 * Posts the edits, then builds and sends the share for each enabled channel. The screen is not
	 * closed here when posting; that happens in ratingSent or after the tweet thread.
	 */
	private final View.OnTouchListener okButtonListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Before a rating has loaded, any touch event on the button closes the screen, not
			// just the finger lift.
			if (ratingBase == null) {
				finish();
			} else {
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					// The fan state (where there is one) and the note are unchanged. The screen then
					// closes without posting if the comment is also unchanged, or if a comment was
					// already stored. A stored comment cannot be edited from here. fan is a Boolean
					// compared by reference with the result of isFan, and note is compared exactly
					// as a double.
					if ((!hasFan() || fan == ratingBase.isFan(bean.getCode())) && note == ratingBase.getNotationValue()) {
						if (comment == null || comment.equals(ratingBase.getComment())) {
							AlloCineApplication.activityBackPress();
							finish();
							break;
						} else if (!StringUtilsAllocine.isEmpty(ratingBase.getComment())) {
							AlloCineApplication.activityBackPress();
							finish();
							break;
						}
					}

					// The waiter stays up until ratingSent receives the post outcome.
					scroller.setVisibility(View.GONE);
					waiter.setVisibility(View.VISIBLE);

					sendData();

					// A hidden share block (MyUser beans) means nothing is shared.
					if (shareLayout.getVisibility() == View.GONE) {
						break;
					}

					// The current toggles become the defaults that onCreate reads next time.
					AlloCineData.saveSharePref(facebook, twitter, mail);

					// One shareTag is shared by all three channels; each enabled channel sets its
					// own name and CHAPITRE4 and tags it.
					Bundle b = new Bundle();
					XitiCommand shareTag = new XitiCommand();
					shareTag.addParameter("#XTN2#", "share");
					shareTag.addParameter("#XTN2ID#", "0");
					shareTag.addParameter("#CHAPITRE1#", chapitre1);
					shareTag.addParameter("#CHAPITRE2#", chapitre2);
					shareTag.addParameter("#CHAPITRE3#", "my_actions");

					// b is built in turn by the fan, want-to-see and rating blocks, and a later
					// matching block replaces it. Example: becoming a fan and rating 4.0 gives the
					// rating message, not the fan one.
					if (facebook) {
						setCapptainShareType(shareTag, "facebook");
						// True only when fan is being switched on now, not when the server already
						// has it on.
						if (hasFan() && fan && !ratingBase.isFan(bean.getCode())) {

							b = new Bundle();
							if (bean instanceof Movie) {
								Movie mv = ((Movie) bean);

								String[] array = { getResources().getString(R.string.SHARE_TYPE_FILM) + " ",
										mv.getTitle() };
								b.putString(
										"message",
										StringUtilsAllocine.buildString(
												getResources().getString(R.string.SHARE_FACEBOOK_FAN), "%%", array));
								b.putString("link", mv.getFirstLink());
						} else if (bean instanceof PersonFull) {
							PersonFull pf = ((PersonFull) bean);
								String[] array = { getResources().getString(R.string.SHARE_TYPE_STAR) + " ",
										pf.createName() };

								b.putString(
										"message",
										StringUtilsAllocine.buildString(
												getResources().getString(R.string.SHARE_FACEBOOK_FAN), "%%", array));
								// A person without links gets one built from the allocineStarLink
								// string, the code and ".html"; for code 1234 that ends in
								// "1234.html".
								if (pf.getLink() != null)
									b.putString("link", pf.getFirstLink());
								else
									b.putString("link", getResources().getString(R.string.allocineStarLink)
											+ pf.getCode() + ".html");
							} else if (bean instanceof Theater) {
								Theater th = ((Theater) bean);
								String[] array = { th.getName() };
								b.putString(
										"message",
										StringUtilsAllocine.buildString(
												getResources().getString(R.string.SHARE_FACEBOOK_FAN_CINEMA), "%%",
												array));
								b.putString("link", th.getFirstLink());
							} else {
								// Any bean not matched above is cast to Series here.
								Series sr = ((Series) bean);
								String[] array = { getResources().getString(R.string.SHARE_TYPE_SERIES) + " ",
										sr.getTitle() };
								b.putString(
										"message",
										StringUtilsAllocine.buildString(
												getResources().getString(R.string.SHARE_FACEBOOK_FAN), "%%", array));
								b.putString("link", sr.getFirstLink());
							}
						}

					// Only Movie and Series are distinguished; every other bean is cast to Series.
					if (note == EntityRating.wantToSeeCode) {

						b = new Bundle();
						if (bean instanceof Movie) {
							Movie mv = ((Movie) bean);
								String[] array = { getResources().getString(R.string.SHARE_TYPE_FILM) + " ",
										mv.getTitle() };
								b.putString(
										"message",
										StringUtilsAllocine.buildString(
												getResources().getString(R.string.SHARE_FACEBOOK_I_WANT_TO_WATCH),
												"%%", array));
								b.putString("link", mv.getFirstLink());
						} else {
							Series sr = ((Series) bean);
								String[] array = { getResources().getString(R.string.SHARE_TYPE_SERIES) + " ",
										sr.getTitle() };
								b.putString(
										"message",
										StringUtilsAllocine.buildString(
												getResources().getString(R.string.SHARE_FACEBOOK_I_WANT_TO_WATCH),
												"%%", array));
								b.putString("link", sr.getFirstLink());
							}
						} else if (note > 0) {

							// A non-empty comment selects the review template, otherwise the mark
							// template; the note is inserted through String.valueOf, so 3.5
							// becomes "3.5".
							b = new Bundle();
							if (!StringUtilsAllocine.isEmpty(comment)) {
								b = new Bundle();
								if (bean instanceof Movie) {
									Movie mv = ((Movie) bean);
									String[] array = { String.valueOf(note),
											getResources().getString(R.string.SHARE_TYPE_FILM) + " ", mv.getTitle() };
									b.putString(
											"message",
											StringUtilsAllocine.buildString(
													getResources().getString(R.string.SHARE_FACEBOOK_REVIEW), "%%",
													array));
									b.putString("link", mv.getFirstLink());
								} else {

									Series sr = ((Series) bean);
									String[] array = { String.valueOf(note),
											getResources().getString(R.string.SHARE_TYPE_SERIES) + " ", sr.getTitle() };
									b.putString(
											"message",
											StringUtilsAllocine.buildString(
													getResources().getString(R.string.SHARE_FACEBOOK_REVIEW), "%%",
													array));
									b.putString("link", sr.getFirstLink());
								}
							} else if (bean instanceof Movie) {
								Movie mv = ((Movie) bean);
								String[] array = { String.valueOf(note),
										getResources().getString(R.string.SHARE_TYPE_FILM) + " ", mv.getTitle() };
								b.putString("message", StringUtilsAllocine.buildString(
										getResources().getString(R.string.SHARE_FACEBOOK_MARK), "%%", array));
								b.putString("link", mv.getFirstLink());
							} else {

								Series sr = ((Series) bean);
								String[] array = { String.valueOf(note),
										getResources().getString(R.string.SHARE_TYPE_SERIES) + " ", sr.getTitle() };
								b.putString("message", StringUtilsAllocine.buildString(
										getResources().getString(R.string.SHARE_FACEBOOK_MARK), "%%", array));
								b.putString("link", sr.getFirstLink());
							}
						}
						// Not-interested never posts to Facebook but is still tagged below.
						if (note != EntityRating.notInterestedCode) {
							callFacebookPosts(b);
						}
						shareTag.addParameter("#CHAPITRE4#", getXitiShareType() + "facebook");
						shareTag.tag();
					}

					// The tweet is built and sent on a new background Thread; tweet starts empty
					// and, as with b, a later matching block replaces an earlier one.
					if (twitter) {
						setCapptainShareType(shareTag, "twitter");
						new Thread() {
							@Override
							public void run() {
								String tweet = "";
								if (hasFan() && fan && !ratingBase.isFan(bean.getCode())) {

									if (bean instanceof Movie) {
										Movie mv = ((Movie) bean);
										String[] array = { getResources().getString(R.string.SHARE_TYPE_FILM) + " ",
												mv.getTitle(),
												StringUtilsAllocine.getBitLink(mv.getFirstLink()) };
										tweet = StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_TWITTER_FAN), "%%", array);
									} else if (bean instanceof PersonFull) {
									PersonFull pf = ((PersonFull) bean);
										String bitlyLink;
										if (pf.getLink() != null)
										bitlyLink = StringUtilsAllocine.getBitLink(pf.getFirstLink());
										else
										bitlyLink = StringUtilsAllocine.getBitLink(getResources().getString(
												R.string.allocineStarLink) + pf.getCode() + ".html");
										String[] array = { getResources().getString(R.string.SHARE_TYPE_STAR) + " ",
												pf.createName(), bitlyLink };
										tweet = StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_TWITTER_FAN), "%%", array);
									} else if (bean instanceof Theater) {
									Theater th = ((Theater) bean);
										String[] array = { th.getName(),
												StringUtilsAllocine.getBitLink(th.getFirstLink()) };
										tweet = StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_TWITTER_FAN_CINEMA), "%%", array);
									} else {
									Series sr = ((Series) bean);
										String[] array = { getResources().getString(R.string.SHARE_TYPE_SERIES) + " ",
												sr.getTitle(),
												StringUtilsAllocine.getBitLink(sr.getFirstLink()) };
										tweet = StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_TWITTER_FAN), "%%", array);
									}
								}

								if (note == EntityRating.wantToSeeCode) {
									if (bean instanceof Movie) {
										Movie mv = ((Movie) bean);
										String[] array = { getResources().getString(R.string.SHARE_TYPE_FILM) + " ",
												mv.getTitle(),
												StringUtilsAllocine.getBitLink(mv.getLink().get(0).getHref()) };
										tweet = StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_TWITTER_I_WANT_TO_WATCH), "%%", array);
									} else {
									Series sr = ((Series) bean);
										String[] array = { getResources().getString(R.string.SHARE_TYPE_SERIES) + " ",
												sr.getTitle(),
												StringUtilsAllocine.getBitLink(sr.getFirstLink()) };
										tweet = StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_TWITTER_I_WANT_TO_WATCH), "%%", array);
									}
								} else if (note > 0) {
									if (!StringUtilsAllocine.isEmpty(comment)) {
										if (bean instanceof Movie) {
											Movie mv = ((Movie) bean);
											String[] array = {
													String.valueOf(note),
													getResources().getString(R.string.SHARE_TYPE_FILM) + " ",
													mv.getTitle(),
													StringUtilsAllocine.getBitLink(mv.getFirstLink()) };
											tweet = StringUtilsAllocine.buildString(getResources().getString(
													R.string.SHARE_TWITTER_REVIEW), "%%", array);
										} else {

											Series sr = ((Series) bean);
											String[] array = {
													String.valueOf(note),
													getResources().getString(R.string.SHARE_TYPE_SERIES) + " ",
													sr.getTitle(),
													StringUtilsAllocine.getBitLink(sr.getFirstLink()) };
											tweet = StringUtilsAllocine.buildString(getResources().getString(
													R.string.SHARE_TWITTER_REVIEW), "%%", array);
										}
									} else if (bean instanceof Movie) {
										Movie mv = ((Movie) bean);
										String[] array = {
												String.valueOf(note),
												getResources().getString(R.string.SHARE_TYPE_FILM) + " ",
												mv.getTitle(),
												StringUtilsAllocine.getBitLink(mv.getFirstLink()) };
										tweet = StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_TWITTER_MARK), "%%", array);
									} else {

										Series sr = ((Series) bean);
										String[] array = {
												String.valueOf(note),
												getResources().getString(R.string.SHARE_TYPE_SERIES) + " ",
												sr.getTitle(),
												StringUtilsAllocine.getBitLink(sr.getFirstLink()) };
										tweet = StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_TWITTER_MARK), "%%", array);
									}
								}

								if (note != EntityRating.notInterestedCode) {
									// Text over 140 characters is passed through fitTwitterLength
									// before sending.
									if (tweet.length() > 140) {
										tweet = StringUtilsAllocine.fitTwitterLength(tweet);
									}
									GenericRatingActivity.this.callTweet(tweet);
								}
								// Keeps only the lowest bit of shareRunning (3 becomes 1), then
								// closes the screen from this thread if isShareRunning reports
								// false.
								shareRunning &= 1;
								if (!isShareRunning()) {
									GenericRatingActivity.this.finish();
								}
							}
						}.start();
						// The tag is sent right after the thread starts, without waiting for the
						// tweet.
						shareTag.addParameter("#CHAPITRE4#", getXitiShareType() + "twitter");
						shareTag.tag();
					}

					// Builds an ACTION_SEND intent with a subject and a body assembled in
					// stringBuilder with "\n" separators; as with b, a later matching block
					// overwrites an earlier one.
					if (mail) {
						setCapptainShareType(shareTag, "mail");
						final Intent emailIntent = new Intent();
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						if (hasFan() && fan && !ratingBase.isFan(bean.getCode())) {
							if (bean instanceof Movie) {
								Movie mv = (Movie) bean;
								emailIntent.setAction(android.content.Intent.ACTION_SEND);
								String[] array = { getResources().getString(R.string.SHARE_TYPE_FILM) + " ",
										mv.getTitle() };

								emailIntent.setType("plain/html");
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine
										.buildString(getResources().getString(R.string.SHARE_MAIL_FAN_TITLE), "%%",
												array));
								// A null synopsis is appended as an empty string so the body never
								// contains the text "null".
								stringBuilder = new SpannableStringBuilder(
										getString(R.string.SHARE_MAIL_INTRODUCTION))
										.append(StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_MAIL_FAN_BODY), "%%", array))
										.append(mv.getSynopsis() == null ? "" : mv.getSynopsis()).append("\n\n")
										.append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n")
										.append(mv.getFirstLink()).append("\n\n").append(AlloCineData.getShareMailEnd());
						} else if (bean instanceof PersonFull) {
							PersonFull pf = (PersonFull) bean;
							emailIntent.setAction(android.content.Intent.ACTION_SEND);
								String[] array = { getResources().getString(R.string.SHARE_TYPE_STAR) + " ",
										pf.createName() };

								emailIntent.setType("plain/html");
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine
										.buildString(getResources().getString(R.string.SHARE_MAIL_FAN_TITLE), "%%",
												array));
								// Same fallback as the Facebook branch: the first link when
								// present, otherwise the star page built from the code.
								String link;
								if (pf.getLink() != null)
									link = pf.getLink().get(0).getHref();
								else
									link = getResources().getString(R.string.allocineStarLink) + pf.getCode()
											+ ".html";
								stringBuilder = new SpannableStringBuilder(
										getString(R.string.SHARE_MAIL_INTRODUCTION))
										.append(StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_MAIL_FAN_BODY), "%%", array))
										.append(pf.getBiography() == null ? "" : pf.getBiography()).append("\n\n")
										.append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n")
										.append(link).append("\n\n").append(AlloCineData.getShareMailEnd());
							} else if (bean instanceof Theater) {
								Theater th = (Theater) bean;
								emailIntent.setAction(android.content.Intent.ACTION_SEND);
								String[] array = { th.getName() };

								emailIntent.setType("plain/html");
								emailIntent.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										StringUtilsAllocine.buildString(
												getResources().getString(R.string.SHARE_MAIL_FAN_TITLE_CINEMA), "%%",
												array));
								stringBuilder = new SpannableStringBuilder(
										getString(R.string.SHARE_MAIL_INTRODUCTION))
										.append(StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_MAIL_FAN_BODY_CINEMA), "%%", array))
										.append("\n\n").append(getString(R.string.SHARE_MAIL_CONCLUSION))
										.append("\n\n").append(th.getAddress()).append("\n")
										.append(th.getPostalCode()).append("\n").append(th.getCity()).append("\n\n")
										.append("\n\n").append(th.getLink().get(0).getHref()).append("\n\n")
										.append(AlloCineData.getShareMailEnd());
							} else {
								Series sr = (Series) bean;
								emailIntent.setAction(android.content.Intent.ACTION_SEND);
								String[] array = { getResources().getString(R.string.SHARE_TYPE_SERIES) + " ",
										sr.getTitle() };

								emailIntent.setType("plain/html");
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine
										.buildString(getResources().getString(R.string.SHARE_MAIL_FAN_TITLE), "%%",
												array));
								stringBuilder = new SpannableStringBuilder(
										getString(R.string.SHARE_MAIL_INTRODUCTION))
										.append(StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_MAIL_FAN_BODY), "%%", array))
										.append(sr.getSynopsis() == null ? "" : sr.getSynopsis()).append("\n\n")
										.append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n")
										.append(sr.getFirstLink()).append("\n\n").append(AlloCineData.getShareMailEnd());
							}
						}

						// For a Series the want-to-see body uses its own series resource, unlike
						// the Facebook and Twitter texts.
						if (note == EntityRating.wantToSeeCode) {
									if (bean instanceof Movie) {
										Movie mv = (Movie) bean;
										emailIntent.setAction(Intent.ACTION_SEND);
										String[] array = { getResources().getString(R.string.SHARE_TYPE_FILM) + " ",
												mv.getTitle() };

								emailIntent.setType("plain/html");
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine
											.buildString(getResources().getString(R.string.SHARE_MAIL_I_WANT_TO_SEE_TITLE),
													"%%", array));
								stringBuilder = new SpannableStringBuilder(
										getString(R.string.SHARE_MAIL_INTRODUCTION))
										.append(StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_MAIL_I_WANT_TO_SEE_BODY), "%%", array))
										.append(mv.getSynopsis() == null ? "" : mv.getSynopsis()).append("\n\n")
										.append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n")
										.append(mv.getFirstLink()).append("\n\n").append(AlloCineData.getShareMailEnd());
							} else {
								Series sr = (Series) bean;
										emailIntent.setAction(Intent.ACTION_SEND);
										String[] array = { getResources().getString(R.string.SHARE_TYPE_SERIES) + " ",
												sr.getTitle() };

								emailIntent.setType("plain/html");
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine
											.buildString(getResources().getString(R.string.SHARE_MAIL_I_WANT_TO_SEE_TITLE),
													"%%", array));
								stringBuilder = new SpannableStringBuilder(
										getString(R.string.SHARE_MAIL_INTRODUCTION))
										.append(StringUtilsAllocine.buildString(getResources().getString(
												R.string.SHARE_MAIL_I_WANT_TO_SEE_SERIES_BODY), "%%", array))
										.append(sr.getSynopsis() == null ? "" : sr.getSynopsis()).append("\n\n")
										.append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n")
										.append(sr.getFirstLink()).append("\n\n").append(AlloCineData.getShareMailEnd());
							}
						} else if (note > 0) {
									// Review and mark mails share a layout and differ only in
									// their subject and body templates; the note is the third
									// value here, not the first.
									if (!StringUtilsAllocine.isEmpty(comment)) {
										if (bean instanceof Movie) {
											Movie mv = (Movie) bean;
											emailIntent.setAction(Intent.ACTION_SEND);
											String[] array = { getResources().getString(R.string.SHARE_TYPE_FILM) + " ",
													mv.getTitle(), String.valueOf(note) };
											emailIntent.setType("plain/html");
											emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine
											.buildString(getResources().getString(R.string.SHARE_MAIL_REVIEW_TITLE),
													"%%", array));
											stringBuilder = new SpannableStringBuilder(
													getString(R.string.SHARE_MAIL_INTRODUCTION))
													.append(StringUtilsAllocine.buildString(getResources().getString(
													R.string.SHARE_MAIL_REVIEW_BODY), "%%", array))
													.append(mv.getSynopsis() == null ? "" : mv.getSynopsis())
													.append("\n\n")
													.append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n")
													.append(mv.getLink().get(0).getHref()).append("\n\n")
													.append(AlloCineData.getShareMailEnd());
										} else {
											Series sr = (Series) bean;
											emailIntent.setAction(Intent.ACTION_SEND);
											String[] array = {
													getResources().getString(R.string.SHARE_TYPE_SERIES) + " ",
													sr.getTitle(), String.valueOf(note) };
											emailIntent.setType("plain/html");
											emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine
											.buildString(getResources().getString(R.string.SHARE_MAIL_REVIEW_TITLE),
													"%%", array));
											stringBuilder = new SpannableStringBuilder(
													getString(R.string.SHARE_MAIL_INTRODUCTION))
													.append(StringUtilsAllocine.buildString(getResources().getString(
													R.string.SHARE_MAIL_REVIEW_BODY), "%%", array))
													.append(sr.getSynopsis() == null ? "" : sr.getSynopsis())
													.append("\n\n")
													.append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n")
													.append(sr.getLink().get(0).getHref()).append("\n\n")
													.append(AlloCineData.getShareMailEnd());
										}
									} else if (bean instanceof Movie) {
										Movie mv = (Movie) bean;
										emailIntent.setAction(Intent.ACTION_SEND);
										String[] array = { getResources().getString(R.string.SHARE_TYPE_FILM) + " ",
												mv.getTitle(), String.valueOf(note) };
										emailIntent.setType("plain/html");
										emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine
												.buildString(getResources().getString(R.string.SHARE_MAIL_MARK_TITLE),
														"%%", array));
										stringBuilder = new SpannableStringBuilder(
												getString(R.string.SHARE_MAIL_INTRODUCTION))
												.append(StringUtilsAllocine.buildString(getResources().getString(
														R.string.SHARE_MAIL_MARK_BODY), "%%", array))
												.append(mv.getSynopsis() == null ? "" : mv.getSynopsis())
												.append("\n\n").append(getString(R.string.SHARE_MAIL_CONCLUSION))
												.append("\n\n").append(mv.getLink().get(0).getHref()).append("\n\n")
												.append(AlloCineData.getShareMailEnd());
									} else {
										Series sr = (Series) bean;
										emailIntent.setAction(Intent.ACTION_SEND);
										String[] array = { getResources().getString(R.string.SHARE_TYPE_SERIES) + " ",
												sr.getTitle(), String.valueOf(note) };
										emailIntent.setType("plain/html");
										emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine
												.buildString(getResources().getString(R.string.SHARE_MAIL_MARK_TITLE),
														"%%", array));
										stringBuilder = new SpannableStringBuilder(
												getString(R.string.SHARE_MAIL_INTRODUCTION))
												.append(StringUtilsAllocine.buildString(getResources().getString(
														R.string.SHARE_MAIL_MARK_BODY), "%%", array))
												.append(sr.getSynopsis() == null ? "" : sr.getSynopsis())
												.append("\n\n").append(getString(R.string.SHARE_MAIL_CONCLUSION))
												.append("\n\n").append(sr.getLink().get(0).getHref()).append("\n\n")
												.append(AlloCineData.getShareMailEnd());
									}
								}
								// Not-interested opens no mail chooser but is still tagged.
								if (note != EntityRating.notInterestedCode) {

									String txt = stringBuilder.toString();
									// Newlines become <br> so Html.fromHtml keeps the line breaks;
									// "a\n\nb" becomes "a<br><br>b".
									txt = txt.replaceAll("\n", "<br>");
									emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(txt));
									startActivity(Intent.createChooser(emailIntent, getString(R.string.SHARE_MAIL)));
								}
								shareTag.addParameter("#CHAPITRE4#", getXitiShareType() + "mail");
								shareTag.tag();
							}
						// Logged once, after all channels have added their values.
						shareTag.logBundle();

						break;
					}
				}
			// Returning false leaves every touch to the button's own handling.
			return false;
		}
	};

	/**
	 * fan and comment are stored only when non-null, so on restore getBoolean yields false and
	 * getString yields null for them. note and the share flags are always stored, and ratingBase
	 * as a whole so no reload is needed.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (ratingBase != null) {
			outState.putSerializable("ratingBase", ratingBase);
		}
		if (fan != null) {
			outState.putBoolean("fan", fan);
		}
		if (comment != null) {
			outState.putString("comment", comment);
		}
		outState.putDouble("note", note);
		outState.putBoolean("facebook", facebook);
		outState.putBoolean("twitter", twitter);
		outState.putBoolean("mail", mail);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Theaters and persons always have a fan toggle; other beans only when AlloCineData.hasFan()
	 * is true.
	 */
	private boolean hasFan() {
		return (bean instanceof Theater) || (bean instanceof PersonFull) || AlloCineData.hasFan();
	}

	/**
	 * Sets up the form while hidden behind the waiter, then either rebuilds it from saved state or
	 * loads the share defaults; the rating itself is requested from onLoginOk.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ratings);

		scroller.setVisibility(View.GONE);
		waiter.setVisibility(View.VISIBLE);

		bean = (FinalMainBean) getIntent().getSerializableExtra("BEAN");
		xtn2 = (String) getIntent().getSerializableExtra("#XTN2#");
		xtn2ID = (String) getIntent().getSerializableExtra("#XTN2ID#");
		chapitre1 = (String) getIntent().getSerializableExtra("#CHAPITRE1#");
		chapitre2 = (String) getIntent().getSerializableExtra("#CHAPITRE2#");

		// Every DAO must know the bean before it is executed in onLoginOk or sendData.
		ratingDAO.setBean(bean);
		ratingPostDAO.setBean(bean);
		ratingPostDAOFan.setBean(bean);

		fanLayout.setOnTouchListener(fanListener);
		wanttoseeLayout.setOnTouchListener(wtsListener);
		notinterestedLayout.setOnTouchListener(notiListener);
		cancelLayout.setOnTouchListener(clearListener);
		commentLayout.setOnTouchListener(commentListener);
		okButton.setOnTouchListener(okButtonListener);
		cancelButton.setOnTouchListener(cancelButtonListener);

		shareFacebookImg.setOnTouchListener(facebookListener);
		shareTwitterImg.setOnTouchListener(twitterListener);
		shareMailImg.setOnTouchListener(mailListener);

		stars.setOnRatingBarChangeListener(onStarTouchRatingBar);

		// The want-to-see text skips the series wording for German, while the publish prompt below
		// uses it for any Series.
		if ((bean != null) && (bean instanceof Series) && !AlloCineData.isGerman()) {
			wanttoseeText.setText(R.string.iWanttoseeSeries);
		} else {
			wanttoseeText.setText(R.string.iWanttosee);
		}

		if ((bean != null) && (bean instanceof Series)) {
			noteBeforePublish.setText(getString(R.string.noteBeforePublishSeries));
		} else {
			noteBeforePublish.setText(getString(R.string.noteBeforePublish));
		}

		// Hides the fan block when hasFan() is false; setFan then also ignores every call.
		if (!hasFan()) {
			fanBlocLayout.setVisibility(View.GONE);
		}

		// ratingLoaded runs first on the saved rating to rebuild the visible form, then the saved
		// edits overwrite the note, comment and flags it set; in the other order the user's edits
		// would be lost.
		if ((savedInstanceState != null) && (savedInstanceState.getSerializable("ratingBase") != null)) {
			ratingBase = (EntityRating) savedInstanceState.getSerializable("ratingBase");
			ratingLoaded(new onRatingLoadedEvent(ratingBase));
			note = savedInstanceState.getDouble("note");
			comment = savedInstanceState.getString("comment");
			facebook = savedInstanceState.getBoolean("facebook");
			twitter = savedInstanceState.getBoolean("twitter");
			mail = savedInstanceState.getBoolean("mail");

			refactorComment();
			setNotation(note);
			// The saved fan value is used only when the toggle exists; otherwise fan is forced to
			// false.
			if (hasFan()) {
				fan = savedInstanceState.getBoolean("fan");
				setFan(fan);
			} else {
				fan = false;
			}
		} else {
			// A fresh screen takes the share toggles from the stored preferences.
			facebook = AlloCineData.isFacebookSharing();
			twitter = AlloCineData.isTwitterSharing();
			mail = AlloCineData.isMailSharing();
		}

		// Syncs the three icons with the flags from either branch above.
		if (facebook) {
			shareFacebookImg.setBackgroundResource(R.drawable.ic_facebook_share_active);
		} else {
			shareFacebookImg.setBackgroundResource(R.drawable.ic_facebook_share_inactive);
		}

		if (twitter) {
			shareTwitterImg.setBackgroundResource(R.drawable.ic_twitter_share_active);
		} else {
			shareTwitterImg.setBackgroundResource(R.drawable.ic_twitter_share_inactive);
		}

		if (mail) {
			shareMailImg.setBackgroundResource(R.drawable.ic_mail_share_active);
		} else {
			shareMailImg.setBackgroundResource(R.drawable.ic_mail_share_inactive);
		}

		// Screen-view tag built from the tag values passed in the intent.
		myTag = new XitiCommand();
		getTagParameters();
		myTag.tag();
		myTag.logBundle();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing when the loaded rating carries an error. After a failed post it resends;
	 * otherwise it loads only while no rating exists, so a later login does not replace the user's
	 * edits.
	 */
	@Override
	public void onLoginOk() {
		if ((ratingBase == null) || (ratingBase.getError() == null)) {
			if (connectForCommit) {
				sendData();
			} else if (ratingBase == null) {
				backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
				backgroundTaskProvider.execute(ratingDAO);
			}
		}
	}

	/**
	 * Requires ratingBase to be loaded. The fan flag is posted only when it differs from the
	 * server. For a Movie or Series: base 4.0 and note 0 posts a rating of 0, base 4.0 and note
	 * 4.5 posts 4.5, and an equal note with a non-null comment posts the comment with the note.
	 */
	private void sendData() {

		if (hasFan() && fan != ratingBase.isFan(bean.getCode())) {
			ratingPostDAOFan.setFan(fan);
			execute(ratingPostDAOFan);
		}

		if (bean instanceof Movie || bean instanceof Series) {
			if ((note == 0) && ((ratingBase != null) && (ratingBase.getNotationValue() > 0))) {
				ratingPostDAO.setRating(note);
				execute(ratingPostDAO);
			} else if (note != ratingBase.getNotationValue()) {
				ratingPostDAO.setRating(note);
				execute(ratingPostDAO);
			} else if (comment != null) {
				ratingPostDAO.setComments(comment, note);
				execute(ratingPostDAO);
			}
		}

		// The action tag is sent when the posts are queued, not when they succeed.
		getTagParametersMyAllocine();
		myTag.tag();
		myTag.logBundle();
	}

	/**
	 * Called through RoboGuice when an onRatingLoadedEvent is fired on the event manager. A null
	 * entity closes the screen with an error toast; an entity with an error shows the toast only
	 * when checkTokenOut returns false and leaves the screen open.
	 */
	public void ratingLoaded(@Observes onRatingLoadedEvent event) {
		scroller.setVisibility(View.VISIBLE);
		waiter.setVisibility(View.GONE);

		ratingBase = event.getEntity();
		if (ratingBase == null) {
			Ln.w("Erreur connexion RatingEntity is null");
			IntentHelper.toastError(this);
			AlloCineApplication.activityBackPress();
			finish();
		} else if (ratingBase.getError() != null) {
			if (!checkTokenOut(ratingBase.getError())) {
				Ln.d("Erreur connexion RatingEntity : error is not a My AC connection error");
				IntentHelper.toastError(this);
			}
		} else {
			if ((bean instanceof Movie) || (bean instanceof Series)) {
				note = ratingBase.getNotationValue();
				comment = ratingBase.getComment();
				refactorComment();

				setNotation(note);
				// For a loaded 3.5, keep0 makes the listener skip the callback from setRating, so
				// setNotation is not called twice.
				if (note > 0.d) {
					keep0 = true;
				}
				stars.setRating((float) note);
			} else {
				// Theaters, persons and users have no note or comment, so only the fan and share
				// blocks remain.
				notationBlocLayout.setVisibility(View.GONE);
				noteBeforePublishLayout.setVisibility(View.GONE);
				commentLayoutBox.setVisibility(View.GONE);
			}

			if (bean instanceof MyUser) {
				shareLayout.setVisibility(View.GONE);
			}

			// The server's fan state becomes the starting point that sendData later compares
			// against.
			if (hasFan()) {
				fan = ratingBase.isFan(bean.getCode());
				setFan(fan);
			}
		}
	}

	/**
	 * Receives the outcome of a post. Success closes the screen, or sets finishOnShareEnd while a
	 * share is still running. A first failure sets connectForCommit and starts connectDao so a
	 * later onLoginOk resends; a second failure shows an error and clears the flag.
	 */
	public void ratingSent(@Observes OnBooleanResultReceived event) {
		scroller.setVisibility(View.VISIBLE);
		waiter.setVisibility(View.GONE);
		Ln.d("ratingSent ok = " + event.isResult());
		if (event.isResult()) {
			if (isShareRunning()) {
				finishOnShareEnd = true;
			} else {
				finish();
			}

		} else if (!connectForCommit) {
			connectForCommit = true;
			connectDao.start();
		} else {
			IntentHelper.toastError(this);
			connectForCommit = false;
		}

	}

	/**
	 * The extra keys match those read in onCreate; without a tag only the bean is passed.
	 */
	public static Intent generateIntent(Context context, FinalMainBean bean, XitiCommand myTag) {
		Intent intent = new Intent();
		intent.setClass(context, GenericRatingActivity.class);
		intent.putExtra("BEAN", bean);

		if (myTag != null) {
			intent.putExtra("#XTN2#", myTag.getLevelName());
			intent.putExtra("#XTN2ID#", myTag.getLevel());
			intent.putExtra("#CHAPITRE1#", myTag.getChapitre1());
			intent.putExtra("#CHAPITRE2#", myTag.getChapitre2());

		}

		return intent;
	}

	/**
	 * The first matching case wins: becoming a fan, then want-to-see, then a non-empty comment,
	 * then a positive note. Example: want-to-see with a comment gives "want_to_see_share_", which
	 * the callers complete to "want_to_see_share_facebook".
	 */
	private String getXitiShareType() {
		String s;
		if ((hasFan() && fan && (!ratingBase.isFan(bean.getCode())))) {
			s = "become_fan_share_";
		} else if (note == EntityRating.wantToSeeCode) {
			s = "want_to_see_share_";
		} else if (!StringUtilsAllocine.isEmpty(comment)) {
			s = "review_share_";
		} else if (note > 0) {
			s = "rate_share_";
		} else {
			s = "";
		}

		return s;
	}

	/**
	 * Same order as getXitiShareType, with not-interested checked before the comment.
	 */
	private String getTypeActionCapptain() {
		String s;
		if ((hasFan() && fan && (!ratingBase.isFan(bean.getCode())))) {
			s = "_became_fan";
		} else if (note == EntityRating.wantToSeeCode) {
			s = "_want_to_see";
		} else if (note == EntityRating.notInterestedCode) {
			s = "_not_interested";
		} else if (!StringUtilsAllocine.isEmpty(comment)) {
			s = "_review";
		} else if (note > 0.d) {
			s = "_rate";
		} else {
			s = "";
		}
		return s;
	}

	/**
	 * Value paired with getReasonShareTitleCapptain; for a rating of 4.0 it is "4.0".
	 */
	private String getReasonShareCapptain() {
		String s;
		if ((hasFan() && fan && (!ratingBase.isFan(bean.getCode())))) {
			s = "fan";
		} else if (note == EntityRating.wantToSeeCode) {
			s = "want_to_see";
		} else if (!StringUtilsAllocine.isEmpty(comment)) {
			s = null;
		} else if (note > 0.d) {
			s = "" + note;
		} else {
			s = "";
		}
		return s;
	}

	/**
	 * Returns null only in the review case, where the value is also null, so callers skip the
	 * bundle entry entirely; a rating of 4.0 gives the pair "rate" and "4.0".
	 */
	private String getReasonShareTitleCapptain() {
		String s;
		if ((hasFan() && fan && (!ratingBase.isFan(bean.getCode())))) {
			s = "reason";
		} else if (note == EntityRating.wantToSeeCode) {
			s = "reason";
		} else if (!StringUtilsAllocine.isEmpty(comment)) {
			s = null;
		} else if (note > 0.d) {
			s = "rate";
		} else {
			s = "reason";
		}
		return s;
	}

	/**
	 * Theaters and persons are named by their fan action and code only; other beans get the entity
	 * type, the channel and the reason pair.
	 */
	private void setCapptainShareType(XitiCommand shareTag, String shareTxt) {
		if (bean instanceof Theater) {
			shareTag.setCapptainName("theater_added_" + shareTxt);
			shareTag.addBundle("Theater", bean.getCode());
		} else if (bean instanceof PersonFull) {
			shareTag.setCapptainName("star_fan_" + shareTxt);
			shareTag.addBundle("Star", bean.getCode());
		} else {
			shareTag.setCapptainName(XitiCommand.getEntityType(bean) + "_share_rate_" + shareTxt);
			shareTag.setCapptainBundleBean(bean);
			String titleTag = getReasonShareTitleCapptain();
			if (titleTag != null) {
				shareTag.addBundle(titleTag, getReasonShareCapptain());
			}
		}

	}

	/**
	 * A new task is made for every call; the field keeps only the most recent one.
	 */
	private void execute(JsonDAO dao) {
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
		backgroundTaskProvider.execute(dao);
	}

	/**
	 * A null argument toggles, with null treated as a first set to false; a non-null argument is
	 * copied. Does nothing when hasFan() is false. A MyUser bean shows becomeFriend in both
	 * states.
	 */
	private void setFan(Boolean isFan) {
		if (hasFan()) {
			if (isFan == null) {
				if (this.fan == null) {
					this.fan = false;
				} else {
					this.fan = !fan;
				}
			} else {
				this.fan = isFan;
			}

			if (fan) {
				if (bean instanceof Theater) {
					fanText.setText(R.string.removeFromFavorite);
				} else if (bean instanceof MyUser) {
					fanText.setText(R.string.becomeFriend);
				} else {
					fanText.setText(R.string.removeFromFan);
				}
				fanImage.setBackgroundResource(R.drawable.ic_fan_supp);
			} else {
				if (bean instanceof Theater) {
					fanText.setText(R.string.addToFavorite);
				} else if (bean instanceof MyUser) {
					fanText.setText(R.string.becomeFriend);
				} else {
					fanText.setText(R.string.addToFan);
				}
				fanImage.setBackgroundResource(R.drawable.ic_cinema);
			}

		}
	}

	/**
	 * Both icons are reset to grey before highlighting, so only the selected code is lit;
	 * refactorComment then updates the comment and prompt visibility for the new note.
	 */
	private void setNotation(double newNote) {
		note = newNote;
		wanttoseeImg.setBackgroundResource(R.drawable.ic_main_grey_up);
		notinterestedImg.setBackgroundResource(R.drawable.ic_main_grey_down);

		if (note == EntityRating.wantToSeeCode) {
			wanttoseeImg.setBackgroundResource(R.drawable.ic_main_green_up);
		} else if (note == EntityRating.notInterestedCode) {
			notinterestedImg.setBackgroundResource(R.drawable.ic_main_red_down);
		}

		if (note < 0) {
			gradeBoxValue.setText("0.0");
		} else {
			gradeBoxValue.setText("" + newNote);
		}

		refactorComment();
	}

	/**
	 * Requires ratingBase to be loaded. When the server already holds a comment, the want-to-see,
	 * not-interested and clear rows and all dividers are hidden, and nothing here shows them
	 * again. The prompt or the comment row is chosen by whether note is above zero.
	 */
	private void refactorComment() {
		if (ratingBase.getComment() != null) {
			commentText.setText(comment);
			wanttoseeLayout.setVisibility(View.GONE);
			notinterestedLayout.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.GONE);
			secondDivider.setVisibility(View.GONE);
			thirdDivider.setVisibility(View.GONE);
			firstDivider.setVisibility(View.GONE);
		} else if (comment != null) {
			commentText.setText(comment);
		} else {
			commentText.setText(R.string.publishComment);
		}

		if (note > 0) {
			noteBeforePublishLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
		} else {
			noteBeforePublishLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Request code 36 matches commentListener; on RESULT_OK the returned comment replaces the
	 * field, and data must then be non-null.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 36:
			if (resultCode == RESULT_OK) {
				comment = data.getStringExtra("RATING_COMMENT");
				refactorComment();
			}
			break;
		}
	}

	/**
	 * Lets other screens open this one from a button; the listener returns true only on finger
	 * lift, after starting the activity.
	 */
	public static void setOnListener(final Context context, final FinalMainBean bean, View button,
			final XitiCommand myTag) {
		if ((bean != null) && (button != null)) {

			View.OnTouchListener listener = new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					boolean ret = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:

						final Intent intent = GenericRatingActivity.generateIntent(context, bean, myTag);
						context.startActivity(intent);
						ret = true;
						break;
					}
					return ret;
				}
			};
			button.setOnTouchListener(listener);

		}
	}

	/**
	 * Returns an empty bundle; this screen builds its Facebook bundle in okButtonListener and
	 * passes it to callFacebookPosts itself.
	 */
	@Override
	protected Bundle getBundleToPost() {
		Bundle b = new Bundle();
		return b;
	}

	@Override
	protected String getTweetMsg() throws Exception {
		return null;
	}

	@Override
	protected void sendEmail() {

	}

	/**
	 * Fills myTag for the action just posted, with fixed XTN2, XTN2ID and chapter values per bean
	 * type in place of those passed in the intent. Only the Movie and Series branches check
	 * hasFan() before reading fan.
	 */
	protected void getTagParametersMyAllocine() {
		if (bean instanceof Theater) {
			myTag.setCapptainName("theater_added");
			myTag.addBundle("Theater", bean.getCode());
		} else if (bean instanceof PersonFull) {
			myTag.setCapptainName("star_fan");
			myTag.addBundle("Star", bean.getCode());
		} else {
			myTag.setCapptainName(XitiCommand.getEntityType(bean) + getTypeActionCapptain());
			myTag.setCapptainBundleBean(bean);
			String titleTag = getReasonShareTitleCapptain();
			if (titleTag != null) {
				myTag.addBundle(titleTag, getReasonShareCapptain());
			}
		}

		if (bean instanceof Movie) {

			if (hasFan()) {
				if (fan) {
					myTag.addParameter("#TYPEACTION#", "become_fan");
				} else {
					myTag.addParameter("#TYPEACTION#", "remove_fan");
				}
			}

			// This sets #TYPEACTION# again after the fan value above, with the same key.
			if (note == EntityRating.wantToSeeCode) {
				myTag.addParameter("#TYPEACTION#", "want_to_see");
			} else if (note == EntityRating.notInterestedCode) {
				myTag.addParameter("#TYPEACTION#", "not_interested");
			} else if (note > 0) {
				myTag.addParameter("#TYPEACTION#", "rated");
			}
			myTag.addParameter("#XTN2#", "cinema");
			myTag.addParameter("#XTN2ID#", "3");
			myTag.addParameter("#CHAPITRE1#", "movie_page");
			myTag.addParameter("#CHAPITRE2#", ((Movie) bean).getTitle());
		} else if (bean instanceof Series) {

			if (hasFan()) {
				if (fan) {
					myTag.addParameter("#TYPEACTION#", "become_fan");
				} else {
					myTag.addParameter("#TYPEACTION#", "remove_fan");
				}
			}

			if (note == EntityRating.wantToSeeCode) {
				myTag.addParameter("#TYPEACTION#", "want_to_see");
			} else if (note == EntityRating.notInterestedCode) {
				myTag.addParameter("#TYPEACTION#", "not_interested");
			} else if (note > 0) {
				myTag.addParameter("#TYPEACTION#", "rated");
			}
			myTag.addParameter("#XTN2#", "tvseries");
			myTag.addParameter("#XTN2ID#", "10");
			myTag.addParameter("#CHAPITRE1#", "tvseries_page");
			myTag.addParameter("#CHAPITRE2#", ((Series) bean).getTitle());
		} else if (bean instanceof Theater) {
			if (fan) {
				myTag.addParameter("#TYPEACTION#", "become_fan_theater");
			} else {
				myTag.addParameter("#TYPEACTION#", "remove_fan_theater");
			}
			myTag.addParameter("#XTN2#", "theater");
			myTag.addParameter("#XTN2ID#", "4");
			myTag.addParameter("#CHAPITRE1#", "theater_page");
			myTag.addParameter("#CHAPITRE2#", ((Theater) bean).getName());
		} else if (bean instanceof PersonFull) {
			if (fan) {
				myTag.addParameter("#TYPEACTION#", "become_fan_star");
			} else {
				myTag.addParameter("#TYPEACTION#", "remove_fan_star");
			}
			myTag.addParameter("#XTN2#", "celebrities");
			myTag.addParameter("#XTN2ID#", "5");
			myTag.addParameter("#CHAPITRE1#", "celebrity_page");
			myTag.addParameter("#CHAPITRE2#", ((PersonFull) bean).createName());
		} else if (bean instanceof MyUser) {
			if (fan) {
				myTag.addParameter("#TYPEACTION#", "become_friend");
			} else {
				myTag.addParameter("#TYPEACTION#", "remove_friend");
			}
			myTag.addParameter("#XTN2#", "my_allocine");
			myTag.addParameter("#XTN2ID#", "8");
			myTag.addParameter("#CHAPITRE1#", "user_profile");
			myTag.addParameter("#CHAPITRE2#", ((MyUser) bean).getUserName());
		}

		myTag.addParameter("#CHAPITRE3#", "my_actions");
		myTag.addParameter("#CHAPITRE4#", "");

	}

	/**
	 * Screen-view values built from the intent extras; run in onCreate and again before the
	 * comment editor opens.
	 */
	@Override
	protected void getTagParameters() {
		myTag.setAgofCategory(bean);
		myTag.setCapptainName(XitiCommand.getEntityType(bean) + "_my_actions");
		myTag.setCapptainBundleBean(bean);

		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", xtn2);
		myTag.addParameter("#XTN2ID#", xtn2ID);
		myTag.addParameter("#CHAPITRE1#", chapitre1);
		myTag.addParameter("#CHAPITRE2#", chapitre2);
		myTag.addParameter("#CHAPITRE3#", "my_actions");
		myTag.addParameter("#CHAPITRE4#", "");

	}

	@Override
	protected void getTagParametersShare() {

	}

	/**
	 * Returns true regardless of state.
	 */
	@Override
	protected boolean canCallTag() {
		return true;
	}

}
