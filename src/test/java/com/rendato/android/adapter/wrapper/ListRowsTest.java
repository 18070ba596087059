/*
 * Checks the row wrappers that CellViewAdapter turns into list views: which view a wrapper builds,
 * and when a passed-in view is reused and rebound. It also checks the bean a row exposes, how
 * wrappers compare under equals, and how a rating below one star is drawn. Wrappers are built from
 * small beans made by the theater and review helpers. Results are read from the returned views or
 * the wrappers, with no activity or server.
 */
package com.rendato.android.adapter.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.rendato.android.R;
import com.rendato.android.adapter.CellViewAdapter;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.adapter.view.TheaterCellView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Person;
import com.rendato.android.bean.movie.Review;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.theaters.Theater;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** List rows: how wrappers build, recycle and identify their rows. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

  private final Context context = RuntimeEnvironment.getApplication();

  private static Theater theater(String name) {
    Theater t = new Theater();
    t.setName(name);
    // The distance "0.25" shows as "250 m" after the name, as the title checks below expect.
    t.setDistance("0.25");
    t.setCity("Paris");
    return t;
  }

  /** CellViewAdapter builds a row from the wrapper's layout, reuses it for an equal view id only. */
  @Test
  public void adapterBuildsAndRecyclesRowsByViewId() {
    List<ItemViewWrapper> items = new ArrayList<ItemViewWrapper>();
    items.add(new TheaterCellWrapper(theater("Rex")));
    items.add(new TheaterCellWrapper(theater("Lux")));
    items.add(new HeaderWrapper("Salles"));
    CellViewAdapter adapter = new CellViewAdapter(context, items);
    LinearLayout list = new LinearLayout(context);

    View first = adapter.getView(0, null, list);
    assertTrue(first instanceof TheaterCellView);
    // getView returns the row without adding it to the list passed as parent.
    assertNull(first.getParent());
    assertEquals("Rex - 250 m", ((TextView) first.findViewById(R.id.title)).getText().toString());

    View second = adapter.getView(1, first, list);
    // Both rows are theater cells with the same view id, so the old view is reused and only its
    // text is rebound.
    assertSame(first, second);
    assertEquals("Lux - 250 m", ((TextView) second.findViewById(R.id.title)).getText().toString());

    // The header has a different view id, so a fresh view is built instead of reusing the theater
    // cell.
    assertNotSame(first, adapter.getView(2, first, list));
  }

  /** With a parent, the row gets the parent's layout params but is left for the caller to add. */
  @Test
  public void rowInflatedForParentIsNotAttached() {
    LinearLayout parent = new LinearLayout(context);
    ItemView row = new TheaterCellWrapper(theater("Rex")).newView(context, parent);
    assertNull(((View) row).getParent());
    // The params are of the parent's type, yet the parent still has no children, so adding the row
    // stays with the caller.
    assertTrue(((View) row).getLayoutParams() instanceof LinearLayout.LayoutParams);
    assertEquals(0, parent.getChildCount());
  }

  /** What lists branch on: a page row has no bean, a search category row an empty bean of its class; a repeated review is found. */
  @Test
  public void rowsCarryWhatListsBranchOn() {
    // A page wrapper built from a number has no bean; one built from a class gives an empty
    // instance of that class, whose code is null.
    assertNull(new NextItemsWrapper(2).getBean());
    FinalMainBean category = new NextItemsWrapper(News.class).getBean();
    assertEquals(News.class, category.getClass());
    assertNull(category.getCode());

    List<ItemViewWrapper> page = new ArrayList<ItemViewWrapper>();
    page.add(new UserReviewCellWrapper(review("7", "Great", "2012-05-01")));
    // contains relies on equals: the same writer code, body and date match, while a different body
    // does not.
    assertTrue(page.contains(new UserReviewCellWrapper(review("7", "Great", "2012-05-01"))));
    assertFalse(page.contains(new UserReviewCellWrapper(review("7", "Great again", "2012-05-01"))));
  }

  /** Below one star, the first star shows its fraction: empty for an unrated title's "0", half for a review's 0.5. */
  @Test
  public void aRatingBelowOneDrawsTheFirstStarByItsFraction() {
    Review half = review("7", "Fine", "2012-05-01");
    half.setRating("0.5");
    List<ItemViewWrapper> items = new ArrayList<ItemViewWrapper>();
    items.add(new ReviewHeaderWrapper("Press", "0"));
    items.add(new ReviewCellWrapper(half));
    CellViewAdapter adapter = new CellViewAdapter(context, items);
    LinearLayout list = new LinearLayout(context);
    // Drawables are compared by constant state, because each getDrawable call can return a new
    // object for the same resource.
    assertSame(context.getDrawable(R.drawable.star_blue).getConstantState(),
        adapter.getView(0, null, list).findViewById(R.id.star1).getBackground().getConstantState());
    // A review rated 0.5 gets the half star on its first star, while the header's "0" leaves the
    // first star empty.
    assertSame(context.getDrawable(R.drawable.star_yellow_blue).getConstantState(),
        adapter.getView(1, null, list).findViewById(R.id.star1).getBackground().getConstantState());
  }

  private static Review review(String userCode, String body, String date) {
    Person writer = new Person();
    writer.setCode(userCode);
    writer.setName("Ann");
    Review r = new Review();
    r.setWriter(writer);
    r.setBody(body);
    // Every helper review is rated "4" unless a test sets otherwise, as the star test does.
    r.setRating("4");
    r.setCreationDate(date);
    return r;
  }
}
