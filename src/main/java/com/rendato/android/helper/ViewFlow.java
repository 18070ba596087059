/*
 * A one-item-at-a-time horizontal flipper over an Adapter. setSelection builds the shown item plus
 * up to sideBuffer neighbours on each side as children laid side by side, and scrolls so that the
 * shown child fills the view. A drag scrolls the children directly. On release, snapToScreen
 * starts a Scroller toward a child. When the scroll ends, computeScroll calls viewSwitched once
 * per item crossed, which recycles the view leaving the buffer and builds the one entering it.
 * loadedViews must stay in the same order as the children, so every add and remove touches both.
 */
package com.rendato.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.rendato.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Horizontal adapter view showing one item at a time, flung left or right to the next one. Only
 * the current item and sidebuffer items on each side are built, as children in adapter order;
 * views that leave the buffer are handed back to the adapter for reuse. A tap goes to the
 * activity given by setActivity when it is an OnClickListener.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Told of the item shown once a switch (or a selection) is over.
	 */
	public interface ViewSwitchListener {
		/**
		 * Called from notifySwitched with the child at currentScreen and its adapter position,
		 * after setSelection and after a snap that really changed the item.
		 */
		void onSwitched(View view, int position);
	}

	/**
	 * In pixels per second, because handleTouch measures velocity per 1000 ms; a faster release
	 * moves one item even when less than half a width was dragged.
	 */
	private static final int SNAP_VELOCITY = 1000;
	/**
	 * Held by nextScreen whenever no snap is pending.
	 */
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Kept in child order, so loadedViews.get(i) is getChildAt(i); makeAndAddView appends or
	 * prepends to match addLast or addFirst.
	 */
	private final LinkedList<View> loadedViews = new LinkedList<View>();
	/**
	 * Pool of detached views, handed to the adapter as convertView oldest first.
	 */
	private final List<View> recycledViews = new ArrayList<View>();
	/**
	 * Items built on each side of the shown one, read from the sidebuffer attribute, default 1.
	 */
	private int sideBuffer = 1;
	/** Index of the shown item among the children. */
	private int currentScreen;
	/** Index of the shown item in the adapter. */
	private int currentAdapterIndex;
	/**
	 * Child index the running Scroller heads for; computeScroll applies it once the scroll ends.
	 */
	private int nextScreen = INVALID_SCREEN;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchState = TOUCH_STATE_REST;
	private float lastMotionX;
	/**
	 * True from ACTION_DOWN until the finger moves past touchSlop.
	 */
	private boolean tap;
	private int touchSlop;
	private int maximumVelocity;
	private Adapter adapter;
	/**
	 * Keeps the same adapter index, clamped to the new count: index 5 with the count now 3 gives
	 * setSelection(2); an empty adapter just drops every child.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (adapter.getCount() > 0) {
				setSelection(Math.min(currentAdapterIndex, adapter.getCount() - 1));
			} else {
				resetViews();
			}
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	private ViewSwitchListener viewSwitchListener;
	private Activity activity;

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray is recycled as soon as the one value is read.
		TypedArray att = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		sideBuffer = att.getInt(R.styleable.ViewFlow_sidebuffer, 1);
		att.recycle();
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Taps on the flow go to this activity's onClick when it is an OnClickListener.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter newAdapter) {
		// Stops the old adapter's changes from resetting this view.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		adapter = newAdapter;
		resetViews();
		// The pool is emptied after resetViews fills it, so views built by the old adapter are
		// never passed to the new one as convertView.
		recycledViews.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
			if (adapter.getCount() > 0) {
				setSelection(0);
			}
		}
	}

	@Override
	public View getSelectedView() {
		// Null while there are no children, for example with an empty adapter.
		return currentScreen < loadedViews.size() ? loadedViews.get(currentScreen) : null;
	}

	/**
	 * Shows the item at this adapter position at once, building its buffer anew.
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Worked example with sideBuffer 1 and 5 items: position 4 gives first 3, last 4, two
		// children and currentScreen 1, while position 0 gives children 0 and 1 with currentScreen
		// 0.
		position = Math.max(0, Math.min(position, adapter.getCount() - 1));
		resetViews();
		int first = Math.max(0, position - sideBuffer);
		int last = Math.min(adapter.getCount() - 1, position + sideBuffer);
		for (int i = first; i <= last; i++) {
			loadedViews.addLast(makeAndAddView(i, true));
		}
		currentAdapterIndex = position;
		currentScreen = position - first;
		nextScreen = INVALID_SCREEN;
		// Stops any snap in flight, so computeScroll does not later apply a stale nextScreen.
		scroller.forceFinished(true);
		requestLayout();
		// getWidth() is 0 before the first layout; onLayout scrolls again once the real width is
		// known.
		scrollTo(currentScreen * getWidth(), 0);
		notifySwitched();
	}

	/**
	 * Leaves currentScreen and currentAdapterIndex as they were; removeAllViewsInLayout detaches
	 * the children without requesting a layout.
	 */
	private void resetViews() {
		for (View v : loadedViews) {
			recycledViews.add(v);
		}
		loadedViews.clear();
		removeAllViewsInLayout();
	}

	private View makeAndAddView(int position, boolean addToEnd) {
		View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(0);
		View child = adapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends and 0 prepends, matching the end of loadedViews the caller adds to.
		addViewInLayout(child, addToEnd ? -1 : 0, params, true);
		return child;
	}

	private void notifySwitched() {
		if (viewSwitchListener != null && currentScreen < loadedViews.size()) {
			viewSwitchListener.onSwitched(loadedViews.get(currentScreen), currentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets exactly the flow's own size, so child i starts at i times the width.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
		// Only re-centres at rest, so a layout during a drag or a snap does not make the view
		// jump; after a width change this puts currentScreen back in view.
		if (nextScreen == INVALID_SCREEN && scroller.isFinished() && touchState == TOUCH_STATE_REST) {
			scrollTo(currentScreen * (r - l), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return handleTouch(ev, false);
	}

	/**
	 * While intercepting, the flow takes the gesture over once it has moved past the touch slop.
	 */
	private boolean handleTouch(MotionEvent ev, boolean intercepting) {
		// With no children there is nothing to drag or tap.
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastMotionX = x;
				tap = true;
				// abortAnimation marks the scroller finished, so a press during a snap starts at
				// rest.
				touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves left, which scrolls toward later items.
				int deltaX = (int) (lastMotionX - x);
				if (touchState != TOUCH_STATE_SCROLLING && Math.abs(deltaX) > touchSlop) {
					touchState = TOUCH_STATE_SCROLLING;
					tap = false;
				}
				if (touchState == TOUCH_STATE_SCROLLING) {
					lastMotionX = x;
					int scrollX = getScrollX();
					// The right edge of the last child minus one width: three 480-pixel children
					// give maxX 960, so the scroll stays within 0 to 960.
					int maxX = getChildAt(getChildCount() - 1).getRight() - getWidth();
					int target = Math.max(0, Math.min(maxX, scrollX + deltaX));
					scrollBy(target - scrollX, 0);
					// Returning true while intercepting takes the rest of the gesture away from
					// the child that was touched.
					if (intercepting) {
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (touchState == TOUCH_STATE_SCROLLING) {
					velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
					int velocityX = (int) velocityTracker.getXVelocity();
					// A positive velocity means the finger moved right, so the previous child is
					// shown.
					if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
						snapToScreen(currentScreen - 1);
					} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
						snapToScreen(currentScreen + 1);
					} else {
						snapToDestination();
					}
				} else if (tap && !intercepting && activity instanceof View.OnClickListener) {
					((View.OnClickListener) activity).onClick(this);
				}
				endTouch();
				break;
			case MotionEvent.ACTION_CANCEL:
				snapToDestination();
				endTouch();
				break;
		}
		// Intercepting claims the gesture only while dragging; onTouchEvent always consumes, so it
		// keeps getting the gesture after ACTION_DOWN.
		return intercepting ? touchState == TOUCH_STATE_SCROLLING : true;
	}

	private void endTouch() {
		touchState = TOUCH_STATE_REST;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Rounds to the nearest child: with width 480, a scrollX of 700 gives 940/480 = 1 and
			// a scrollX of 730 gives 970/480 = 2.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		nextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is 2 ms per pixel, so a 480-pixel snap runs for 960 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// The redraw this requests is what calls computeScroll to animate.
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Each frame posts the next one until the Scroller is done.
			postInvalidate();
		} else if (nextScreen != INVALID_SCREEN) {
			int steps = nextScreen - currentScreen;
			// Cleared before switching, so the switch is applied only once.
			nextScreen = INVALID_SCREEN;
			for (int i = 0; i < Math.abs(steps); i++) {
				viewSwitched(steps > 0 ? 1 : -1);
			}
			// A snap back to the same child changes nothing and tells no listener.
			if (steps != 0) {
				requestLayout();
				// viewSwitched may have shifted the children, so the scroll is recomputed from the
				// new currentScreen.
				scrollTo(currentScreen * getWidth(), 0);
				notifySwitched();
			}
		}
	}

	/**
	 * Moves the shown item and the buffer one item in the direction flung: the view leaving the
	 * buffer is recycled and the next one on that side built, so the shown item keeps sidebuffer
	 * views on each side.
	 */
	private void viewSwitched(int direction) {
		currentScreen += direction;
		if (direction > 0) {
			currentAdapterIndex++;
			// An item is dropped at the front only when sideBuffer items already precede the new
			// index. With sideBuffer 1, moving from index 1 (children 0,1,2) to 2 drops item 0 and
			// gives children 1,2,3; moving from index 0 (children 0,1) to 1 drops nothing.
			if (currentAdapterIndex > sideBuffer) {
				View old = loadedViews.removeFirst();
				removeViewInLayout(old);
				recycledViews.add(old);
				// The removed first child moves every index down by one.
				currentScreen--;
			}
			int newPosition = currentAdapterIndex + sideBuffer;
			if (newPosition < adapter.getCount()) {
				loadedViews.addLast(makeAndAddView(newPosition, true));
			}
		} else {
			currentAdapterIndex--;
			// Drops the last child only while more than sideBuffer items follow the new index.
			// With 5 items, moving from 3 to 2 drops item 4, but moving from 4 to 3 keeps all.
			if (adapter.getCount() - 1 - currentAdapterIndex > sideBuffer) {
				View old = loadedViews.removeLast();
				removeViewInLayout(old);
				recycledViews.add(old);
			}
			int newPosition = currentAdapterIndex - sideBuffer;
			if (newPosition >= 0) {
				loadedViews.addFirst(makeAndAddView(newPosition, false));
				// Prepending moves the shown child one place right.
				currentScreen++;
			}
		}
	}
}
