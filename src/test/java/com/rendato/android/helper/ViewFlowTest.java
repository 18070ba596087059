/*
 * Builds a 480 by 800 ViewFlow over five photos, wires in the tap-counting activity and a switch
 * listener, then checks it through child count, selected child and scroll offset. The tests call
 * setSelection, drive touches that each idle the main looper, and then measure and lay out again
 * before reading the children. Swipe tests have the looper idle and computeScroll run after the
 * touch ends, so the scroll settles before the assertions.
 */
package com.rendato.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.rendato.android.adapter.ImageFlipperAdapter;
import com.rendato.android.bean.Media;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The photo flipper's flow: a side buffer of one photo, flung one photo at a time, a tap to the activity. */
@RunWith(RobolectricTestRunner.class)
public class ViewFlowTest {

  /**
   * Passed to the flow through setActivity, and a tap on the flow is expected to raise taps by
   * one.
   */
  public static class TapActivity extends Activity implements View.OnClickListener {
    int taps;

    @Override
    public void onClick(View v) {
      taps++;
    }
  }

  private TapActivity activity;
  private ViewFlow flow;
  /**
   * Positions from onSwitched, in the order they arrive. Swipe tests clear it first so that index
   * 0 is the swipe's own switch.
   */
  private final List<Integer> switched = new ArrayList<Integer>();

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(TapActivity.class).setup().get();
    List<Media> photos = new ArrayList<Media>();
    // Five photos give positions 0 to 4, so setSelection(4) reaches the last edge.
    for (int i = 0; i < 5; i++) {
      photos.add(new Media());
    }
    flow = new ViewFlow(activity);
    flow.setAdapter(new ImageFlipperAdapter(activity, photos));
    flow.setActivity(activity);
    flow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
      @Override
      public void onSwitched(View view, int position) {
        switched.add(position);
      }
    });
    // An exact width of 480 makes each photo 480 wide, so a scroll offset of 480 means one photo
    // sits to the left.
    flow.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    flow.layout(0, 0, 480, 800);
  }

  private void touch(int action, float x) {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are the same, y stays mid-height at 400 and metaState is 0. The
    // event goes back to the pool after dispatch, and idling runs any work the flow posted.
    MotionEvent e = MotionEvent.obtain(now, now, action, x, 400, 0);
    flow.dispatchTouchEvent(e);
    e.recycle();
    ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
  }

  private void relayout() {
    flow.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    flow.layout(0, 0, 480, 800);
  }

  @Test
  public void bufferHoldsOnePhotoOnEachSide() {
    assertEquals(2, flow.getChildCount()); // first photo: itself and the next
    flow.setSelection(2);
    relayout();
    assertEquals(3, flow.getChildCount());
    assertSame(flow.getSelectedView(), flow.getChildAt(1));
    // The previous photo fills 0 to 480, so the selected one starts at 480.
    assertEquals(480, flow.getScrollX());
    flow.setSelection(4);
    // At position 4 there is no next photo, which leaves the previous photo and the selected one.
    assertEquals(2, flow.getChildCount());
    assertSame(flow.getSelectedView(), flow.getChildAt(1));
  }

  @Test
  public void aNewAdapterIsGivenNoViewOfTheOldOne() {
    final List<View> given = new ArrayList<View>();
    flow.setAdapter(new android.widget.ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}) {
      @Override
      public View getView(int position, View convertView, android.view.ViewGroup parent) {
        given.add(convertView);
        return super.getView(position, null, parent);
      }
    });
    // Two items mean two getView calls, and both got a null convertView.
    assertEquals(2, given.size());
    assertEquals(null, given.get(0));
    assertEquals(null, given.get(1));
  }

  @Test
  public void flingLeftShowsNextPhotoAndTapGoesToActivity() {
    flow.setSelection(2);
    relayout();
    switched.clear();
    touch(MotionEvent.ACTION_DOWN, 400);
    // The drag moves left by 300 pixels in total before the finger lifts.
    touch(MotionEvent.ACTION_MOVE, 250);
    touch(MotionEvent.ACTION_UP, 100);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    for (int i = 0; i < 3; i++) {
      flow.computeScroll();
    }
    relayout();
    assertEquals(3, switched.get(0).intValue());
    assertEquals(3, flow.getChildCount());
    assertSame(flow.getSelectedView(), flow.getChildAt(1));
    assertEquals(480, flow.getScrollX());
    assertEquals(0, activity.taps);

    // A down and an up at the same x with no move between them is treated as a tap.
    touch(MotionEvent.ACTION_DOWN, 200);
    touch(MotionEvent.ACTION_UP, 200);
    assertEquals(1, activity.taps);
  }
}
