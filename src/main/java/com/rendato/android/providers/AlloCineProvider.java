/*
 * Read-only search-suggestion provider: each query uses the last URI segment as search text,
 * fetches matching items through SearchDAO, and returns them as a MatrixCursor in the
 * SearchManager suggestion columns. Items are sorted by type, so the rows come grouped as movies,
 * theaters, series, stars, then news, whatever their fetched order. The last column carries a type
 * tag for the selected suggestion.
 */
package com.rendato.android.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.rendato.android.R;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.dao.SearchDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentProvider used for the search suggestions
 */
public class AlloCineProvider extends ContentProvider {

    public final static String AUTHORITY = "com.rendato.android.AlloCineProvider";

    private final static int SEARCH_SUGGEST = 0;
    /**
     * Row layout: the item code fills both _ID and the intent data id, the title and a bracketed
     * category line are the two text columns, and the intent data holds a type tag such as "MOVIE"
     * or "STAR".
     */
    private final static String[] COLUMN_NAMES = new String[]{
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
    }

    /**
     * Overwritten on every query call.
     */
    private String query;


    @Override
    public String getType(Uri uri) {
        // Returns the suggestion MIME type for any URI.
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The search text is taken from the last path segment only.
        query = uri.getLastPathSegment();

        SearchDAO dao = new SearchDAO();
        dao.setQuery(query);
        // A null current page is passed before getItems.
        dao.setCurrentPage(null);

        List<Movie> movies = new ArrayList<Movie>();
        List<PersonFull> stars = new ArrayList<PersonFull>();
        List<News> news = new ArrayList<News>();
        List<Theater> theaters = new ArrayList<Theater>();
        List<Series> series = new ArrayList<Series>();

        List<FinalMainBean> beans = dao.getItems();
        MatrixCursor cursor = null;
        // When the DAO returns null, the method returns a null cursor rather than an empty one.
        if (beans != null) {
            for (FinalMainBean b : beans) {
                if (b instanceof Movie) {
                    movies.add((Movie) b);
                } else if (b instanceof PersonFull) {
                    stars.add((PersonFull) b);
                } else if (b instanceof News) {
                    news.add((News) b);
                } else if (b instanceof Theater) {
                    theaters.add((Theater) b);
                } else if (b instanceof Series) {
                    // Beans of none of these five types are dropped.
                    series.add((Series) b);
                }
            }

            cursor = new MatrixCursor(COLUMN_NAMES);
            if (movies != null) {
                for (Movie m : movies) {
                    String title = m.getTitle();
                    String text = "[" + getContext().getString(R.string.filmMaj) + "] ";

                    // The director and actor parts appear only when a short casting is present;
                    // otherwise the line is just the bracketed film label.
                    if (m.getCastingShort() != null) {
                        if (m.getDirectors() != null) {
                            text += getContext().getResources().getString(R.string.movieOf) + " "
                                    + m.getDirectors() + " ";
                        }
                        if (m.getActors() != null) {
                            text += getContext().getResources().getString(R.string.movieWith) + " "
                                    + m.getCastingShort().getActors();
                        }
                    }
                    Object obj[] = new Object[]{m.getCode(), title, text, m.getCode(), "MOVIE"};
                    cursor.addRow(obj);
                }
            }
            if (theaters != null) {
                for (Theater m : theaters) {
                    String title = m.getName();
                    String text = "[" + getContext().getString(R.string.salles) + "] "
                            + m.getPostalCode() + " " + m.getCity();
                    Object obj[] = new Object[]{m.getCode(), title, text, m.getCode(), "THEATER_OBJECT"};
                    cursor.addRow(obj);
                }
            }
            if (series != null) {
                for (Series s : series) {
                    String title = s.getTitle();
                    String text = "[" + getContext().getString(R.string.serieTV) + "] ";
                    // Series text uses the lowercased "with" string, unlike the movie text.
                    if (s.getCastingShort() != null && s.getActors() != null) {
                        text += getContext().getResources().getString(R.string.movieWith).toLowerCase() + " " + s.getCastingShort().getActors();
                    }
                    Object obj[] = new Object[]{s.getCode(), title, text, s.getCode(), "SERIES"};
                    cursor.addRow(obj);
                }
            }
            if (stars != null) {
                for (PersonFull star : stars) {
                    // Stars show only the bracketed label as their second line.
                    String title = star.createName();
                    String text = "[" + getContext().getString(R.string.stars) + "]";
                    Object obj[] = new Object[]{star.getCode(), title, text, star.getCode(), "STAR"};
                    cursor.addRow(obj);
                }
            }
            if (news != null) {
                for (News n : news) {
                    String title = n.getTitle();
                    // News rows append the headline after the label.
                    String text = "[" + getContext().getString(R.string.news) + "] " + n.getHeadline();
                    Object obj[] = new Object[]{n.getCode(), title, text, n.getCode(), "NEWS_DETAILS"};
                    cursor.addRow(obj);
                }
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts, updates and deletes all throw UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();

    }
}
