/*
 * Shows a chosen screening's movie details and a share bar, and builds Facebook, Twitter and
 * e-mail content from the movie, theater and screening text passed in the launch intent. onCreate
 * reads the extras and fills the views. The share rows then lead to getBundleToPost, getTweetMsg
 * or sendEmail, which all read the movie, theater and screening fields. getTagParameters picks a
 * movie-page or theater-page tracking profile depending on whether a NEWS_TYPE extra was given.
 */
package com.rendato.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.custom.CustomImageButton;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.helper.UtilsAllocine;
import com.rendato.android.xiti.XitiCommand;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Screenings page
 *
 */
public class ScreeningsShareActivity extends ShareableActivity {


    @InjectView(R.id.poster)
    private WebImageView moviePoster;

    @InjectView(R.id.barname)
    protected TextView barname;

    /**
     * Display text of the screening, injected from the SCREENING_TIME extra; the header shows it
     * as is, while the tweet and mail builders split it on commas, so its layout matters to them.
     */
    @InjectExtra("SCREENING_TIME")
    protected String screening;

    @InjectView(R.id.title)
    protected TextView title;

    @InjectView(R.id.releaseDate)
    private TextView releaseDate;

    @InjectView(R.id.infos1)
    private TextView infos1;

    @InjectView(R.id.infos2)
    private TextView infos2;

    @InjectView(R.id.directors)
    private TextView directors;

    @InjectView(R.id.actors)
    private TextView actors;

    @InjectView(R.id.movieRating)
    private TextView movieRating;

    @InjectView(R.id.btnHome)
    protected TextView btnHome;

    @InjectView(R.id.btnSearch)
    protected TextView btnSearch;

    @InjectView(R.id.becomeFan)
    private CustomImageButton becomeFan;

    @InjectView(R.id.facebookLayout)
    private RelativeLayout facebookLayout;

    @InjectView(R.id.twitterLayout)
    private RelativeLayout twitterLayout;

    @InjectView(R.id.mailLayout)
    private RelativeLayout mailLayout;

    /**
     * NEWS_TYPE extra; when null, getTagParameters switches to the theater profile.
     */
    private String type;

    protected Movie movie;

    protected Theater theater;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_screenings_share);
        type = (String) getIntent().getExtras().get("NEWS_TYPE");
        // movie is dereferenced just below without a check, so the BEAN extra must hold a Movie;
        // theater is only read later, by the share and tag methods.
        movie = (Movie) getIntent().getExtras().get("BEAN");
        theater = (Theater) getIntent().getExtras().get("THEATER_OBJECT");
        barname.setText(movie.getTitle());
        title.setText(movie.getTitle());

        if (movie.getRelease() != null) {
            releaseDate.setText(Html.fromHtml(getString(R.string.dateDeSortie) + " : <b>" + StringUtilsAllocine.getHeaderDate(movie.getRelease().getReleaseDate(), getResources(),
                    Constants.TYPE_DETAILS_MOVIE) + "</b>"));
        } else {
            releaseDate.setVisibility(View.GONE);
        }
        if (movie.getCastingShort() != null) {
            directors.setText(Html.fromHtml(getString(R.string.movieOf) + " <b>"
                    + movie.getCastingShort().getDirectors() + "</b>"));
            actors.setText(Html.fromHtml(getString(R.string.movieWith) + " <b>"
                    + movie.getCastingShort().getActors() + "</b>"));
        } else {
            directors.setText("");
            actors.setText("");
        }

        // The genre, not infos1 itself, decides whether the first info line is filled.
        if (movie.getGenre() != null) {
            infos1.setText(movie.getInfos1());
        } else {
            infos1.setText("");
        }
        infos2.setText(movie.getInfos2());

        // Without a certificate the rating view is left untouched.
        if (movie.getCertificate() != null) {
            movieRating.setText(Html.fromHtml("<b>"+ movie.getCertificate()));
        }

        // Boutons haut
        btnHome.setTag(this);
        btnHome.setOnClickListener(HomeButtonHelper.homeListener);
        btnSearch.setTag(this);
        btnSearch.setOnClickListener(HomeButtonHelper.searchListener);

        // Image de la page
        if (movie.getPoster() != null) {
            moviePoster.loadImage(movie.getPoster().getUrl());
        } else {
            moviePoster.loadImage(null);
        }
        becomeFan.setVisibility(View.GONE);

        // Texte des horaires
        TextView header = (TextView) findViewById(R.id.screeningsHeaderText);
        header.setText(screening);

        // boutons de partage
        facebookLayout.setOnTouchListener(facebookListener);
        twitterLayout.setOnTouchListener(twitterListener);
        mailLayout.setOnTouchListener(mailListener);

        //On ajoute la banner
        AdServeurHelper.setBanner(this, "MOVIE");
    }


    @Override
    protected Bundle getBundleToPost() {
        // The message uses the SHARE_FACEBOOK_SHOWTIME template with the "%%" marker and the
        // values title, theater name and screening, in that order; the link is the theater's first
        // link.
        Bundle b = new Bundle();
        String[] array = { movie.getTitle(), theater.getName(), screening };
        b.putString("message",
                StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_FACEBOOK_SHOWTIME),
                        "%%", array));
        b.putString("link", theater
                .getFirstLink());
        return b;
    }

    @Override
    protected String getTweetMsg() throws Exception {
        Ln.w(screening);
        // Example: "Tue 12 Mar, 20:30" gives split ["Tue 12 Mar", "20:30"] and daySplit ["Tue",
        // "12", "Mar"], so outside German mode the third value is "20:30 " + the lowercased
        // R.string.the + " 12 Mar". The text needs at least one ", " and a first part of three
        // words; in German mode it needs a third part, used as the time, with split[1] as the
        // date.
        String[] split = screening.split(", ");
        Ln.w(split);
        Ln.w(split[0]);
        Ln.w(split[1]);
        String[] daySplit = split[0].split(" ");
        Ln.w(daySplit);
        String[] array = { movie.getTitle(),
                theater.getName(),
                (AlloCineData.isGerman() ? split[2] : split[1]) + " " + getString(R.string.the).toLowerCase() + " " + (AlloCineData.isGerman() ? split[1] :
                        (daySplit[1] + (AlloCineData.isGerman() ? "" : " " + daySplit[2]))),
                StringUtilsAllocine.getBitLink(theater
                        .getFirstLink()) };
        String tweet = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_TWITTER_SHOWTIME),
                "%%", array);
        // Only tweets over 140 characters go through fitTwitterLength; the theater link was
        // already passed through getBitLink.
        if (tweet.length() > 140) {
            tweet = StringUtilsAllocine.fitTwitterLength(tweet);
        }
        return tweet;
    }

    @Override
    protected void sendEmail() {
        // Splitting on "," without the space keeps a leading blank: "Tue 12 Mar, 20:30" gives
        // split[1] " 20:30", and the date phrase becomes " 20:30 " + the + " Tue 12 Mar", using
        // the whole first part, unlike the tweet.
        final String[] split = screening.split(",");
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String theaterName = "<a href='" + theater.getFirstLink() + "'>" + theater.getName()
                + "</a>";
        // The theater name is an HTML anchor; the subject goes through Html.fromHtml and toString,
        // so only the name text is kept there.
        String[] array = { theaterName,
                movie.getTitle(),
                split[1] + " " + getString(R.string.the).toLowerCase() + " " + split[0] };
        emailIntent.setType("plain/html");

        String mail = getString(R.string.SHARE_MAIL_INTRODUCTION);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml(StringUtilsAllocine.buildString(
                getResources().getString(R.string.SHARE_MAIL_SHOWTIME_TITLE),
                "%%", array)).toString());

        // Body order: introduction, filled body template, address, postal code and city (each only
        // when non-null), the subway line or an empty line, the theater link, the conclusion, then
        // the shared mail ending.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(mail);
        stringBuilder.append(StringUtilsAllocine.buildString(
                getResources().getString(R.string.SHARE_MAIL_SHOWTIME_BODY),
                "%%", array)).append("\n\n");

        if (theater.getAddress() != null) {
            stringBuilder.append(theater.getAddress()).append("\n");
        }
        if (theater.getPostalCode() != null) {
            stringBuilder.append(theater.getPostalCode()).append("\n");
        }
        if (theater.getCity() != null) {
            stringBuilder.append(theater.getCity()).append("\n");
        }
        stringBuilder
                .append(theater.getSubway() == null ? "" : getString(R.string.subway)
                        + " "
                        + theater.getSubway()).append("\n\n");
        if (theater.getFirstLink() != null) {
            stringBuilder.append(theater.getFirstLink()).append("\n\n");
        }
        stringBuilder.append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n");
        stringBuilder.append(AlloCineData.getShareMailEnd());
        // Newlines become <br> before Html.fromHtml, which would otherwise fold them into spaces.
        mail = stringBuilder.toString().replaceAll("\n", "<br>");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(mail));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.SHARE_MAIL)));
    }

    @Override
    protected void getTagParameters() {
        myTag.setCapptainBundleMovie(movie);
        myTag.setCapptainBundleTheater(theater);
        myTag.setAgofCategory(XitiCommand.AGOF_THEATER);
        // The Time bundle is added only when there is screening text.
        if (screening != null) {
            myTag.addBundle("Time", UtilsAllocine.getHoursFromScreening(screening));
        }
        // With a NEWS_TYPE extra the movie-page profile names the movie and that type; without it
        // the theater profile names the theater and leaves chapter four empty.
        if (type != null) {
            myTag.setCapptainName("movie_share_showtimes");
            myTag.addParameter("#TYPEACTION#", "screen");
            myTag.addParameter("#XTN2#", "cinema");
            myTag.addParameter("#XTN2ID#", "3");
            myTag.addParameter("#CHAPITRE1#", "movie_page");
            myTag.addParameter("#CHAPITRE2#", movie.getTitle());
            myTag.addParameter("#CHAPITRE3#", type);
            myTag.addParameter("#CHAPITRE4#", "share");
        } else {
            myTag.setCapptainName("theater_share_showtimes");
            myTag.addParameter("#TYPEACTION#", "screen");
            myTag.addParameter("#XTN2#", "theater");
            myTag.addParameter("#XTN2ID#", "4");
            myTag.addParameter("#CHAPITRE1#", "theater_page");
            myTag.addParameter("#CHAPITRE2#", theater.getName());
            myTag.addParameter("#CHAPITRE3#", "share");
            myTag.addParameter("#CHAPITRE4#", "");
        }
    }


    @Override
    protected void getTagParametersShare() {
        // Sharing reports the same tag set as the screen itself.
        getTagParameters();
    }

    @Override
    protected boolean canCallTag() {
        return true;
    }
}
