/*
 * Adapts a list of ItemViewWrapper objects of mixed classes to list cells, giving each wrapper
 * class a view-type index so the list recycles cells only within the same type. addItem assigns
 * indexes in order of first appearance and counts instances per class. The add, insert, clear,
 * sort, trueRemoveLast and removeItem methods change the backing list and call
 * notifyDataSetChanged only after setNotifyOnChange(true). getView reuses convertView only when
 * its view id matches the item's, binds the item with setObject, and records each distinct bound
 * cell in the views list.
 */
package com.rendato.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.adapter.wrapper.AdCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.ReviewHeaderWrapper;
import com.rendato.android.adapter.wrapper.SpinnerReviewCellWrapper;
import com.rendato.android.adapter.wrapper.UserReviewCellWrapper;
import com.rendato.android.helper.AlloParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import roboguice.util.Ln;

public class CellViewAdapter extends BaseAdapter {

	/**
	 * Per wrapper class: count is how many items of that class were registered, and type is the
	 * view-type index returned by getItemViewType.
	 */
	private static class TypeInfo {
		int count;
		int type;
	}

	private static final int DEFAULT_MAX_VIEW_TYPE_COUNT = 10;

	private final Context mContext;
	private List<ItemViewWrapper> mItems;
	/**
	 * Starts false, so callers must enable it before the mutators refresh the list themselves.
	 */
	private boolean mNotifyOnChange;

	/**
	 * Keyed by exact runtime class, so a subclass of a registered wrapper gets its own type index.
	 */
	private final HashMap<Class<? extends ItemViewWrapper>, TypeInfo> mTypes;
	private int mMaxViewTypeCount;

	/**
	 * Holds each cell getView has bound, in first-bind order.
	 */
	private List<View> views;

	public CellViewAdapter(Context context) {
		this(context, new ArrayList<ItemViewWrapper>());
		views = new ArrayList<View>();
	}

	public CellViewAdapter(Context context, List<ItemViewWrapper> items) {
		this(context, items, DEFAULT_MAX_VIEW_TYPE_COUNT);
		views = new ArrayList<View>();
	}

	/**
	 * Arrays.asList gives a fixed-size list, so add, insert and clear on an adapter built here
	 * throw UnsupportedOperationException.
	 */
	public CellViewAdapter(Context context, ItemViewWrapper[] items, int maxViewTypeCount) {
		this(context, Arrays.asList(items), maxViewTypeCount);
		views = new ArrayList<View>();
	}

	public CellViewAdapter(Context context, List<ItemViewWrapper> items, int maxViewTypeCount) {
		mContext = context;
		mItems = items;
		views = new ArrayList<View>();
		mTypes = new HashMap<Class<? extends ItemViewWrapper>, TypeInfo>();
		// Lifts the cap while the initial items are registered, so the constructor loop never
		// throws.
		mMaxViewTypeCount = Integer.MAX_VALUE;

		for (ItemViewWrapper item : mItems) {
			addItem(item);
		}

		// The final cap is at least 1, at least the requested value and at least the classes
		// already seen: 12 classes with a request of 10 gives 12, and registering a 13th class
		// later throws.
		mMaxViewTypeCount = Math.max(1, Math.max(mTypes.size(), maxViewTypeCount));
	}

	private void addItem(ItemViewWrapper item) {
		Class<? extends ItemViewWrapper> klass = item.getClass();
		TypeInfo info = mTypes.get(klass);
		if (info == null) {
			// The next index equals the number of classes registered so far, so types run 0, 1, 2
			// with no gaps.
			int type = mTypes.size();
			if (type >= mMaxViewTypeCount) {
				throw new RuntimeException("This ItemAdapter may handle only "
						+ mMaxViewTypeCount + " different view types.");
			} else {
				TypeInfo newInfo = new TypeInfo();
				newInfo.count = 1;
				newInfo.type = type;
				mTypes.put(klass, newInfo);
			}
		} else {
			info.count++;
		}
	}

	// keeps only the review related items
	public void removeItem(Integer position){
		List<ItemViewWrapper> listItem = new ArrayList<ItemViewWrapper>();
		for (ItemViewWrapper item : mItems) {
			if ((item instanceof UserReviewCellWrapper) || (item instanceof ReviewHeaderWrapper)
				  || (item instanceof AdCellWrapper) || (item instanceof SpinnerReviewCellWrapper)) {
				listItem.add(item);
			}
		}
		
		// Replaces the list rather than editing it, so a list obtained earlier from getItems no
		// longer tracks the adapter; type indexes stay registered.
		mItems = listItem;
		
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Can be lower than getViewTypeCount, which reports the cap instead.
	 */
	public int getActualViewTypeCount() {
		return mTypes.size();
	}

	public void add(ItemViewWrapper item) {
		mItems.add(item);
		addItem(item);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * On an empty list, index -1 throws, and the exception is caught and printed; type counts are
	 * never decremented here.
	 */
	public void trueRemoveLast() {
		try {
			mItems.remove(mItems.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void insert(ItemViewWrapper item, int index) {
		mItems.add(index, item);
		addItem(item);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mItems.clear();
		// Resetting the map lets type indexes restart from 0, while mMaxViewTypeCount keeps its
		// value.
		mTypes.clear();
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void sort(Comparator<? super ItemViewWrapper> comparator) {
		// Only the order changes, and types are keyed by class, so the type map needs no update.
		Collections.sort(mItems, comparator);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public List<ItemViewWrapper> getItems() {
		return mItems;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every item must have been registered through addItem, otherwise the map lookup returns
		// null and this throws.
		return mTypes.get(getItem(position).getClass()).type;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getViewTypeCount() {
		// Returns the fixed cap rather than the current count, keeping the value stable as new
		// classes are added later.
		return mMaxViewTypeCount;
	}

	public Context getContext() {
		return mContext;
	}

	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewWrapper item = (ItemViewWrapper) getItem(position);

		// Recycled views must implement ItemView, since the cast fails otherwise.
		ItemView cell = (ItemView) convertView;

		// A recycled cell is reused only when it was built for the same view id; otherwise the
		// item builds a fresh one with no parent.
		if (cell == null || !cell.getViewId().equals(item.getViewId())) {
			if(AlloParam.LOGGING){
				Ln.d("Creating new view %s", item.getViewId());
			}

			cell = item.newView(mContext, null);
			cell.prepareItemView();
			if (cell != null) {
				getViews().remove(cell);
			}

		}

		// Binding happens on every call, so reused cells are refreshed with the current item.
		cell.setObject(item);

		// A cell is appended only the first time it is bound, so recycled cells appear once.
		if (!views.contains(cell)) {
			views.add((View) cell);
		}

		return (View)cell;
	}

	/**
	 * Returns the live list that getView appends to, not a copy.
	 */
	public List<View> getViews() {
		return views;
	}

	public void setViews(List<View> views) {
		this.views = views;
	}
}
