package com.rendato.android.custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter of fragments that keeps only the pages the pager holds: a page is built by
 * getItem when it comes near and removed, not kept, when it goes away, so a long pager of
 * heavy pages holds few of them at a time.
 */
public abstract class RecyclerFragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction currentTransaction;
	private Fragment primaryItem;

	public RecyclerFragmentPagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	/**
	 * A new fragment for the page at this position.
	 */
	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// One transaction gathers every add and remove of an update; finishUpdate commits it.
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		Fragment fragment = getItem(position);
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		// Always a new fragment from getItem, so a page keeps no state once it has gone.
		currentTransaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		// Removed, not detached, so a returning page is rebuilt by getItem.
		currentTransaction.remove((Fragment) object);
		// Forgotten so setPrimaryItem never touches a removed fragment.
		if (object == primaryItem) {
			primaryItem = null;
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != primaryItem) {
			if (primaryItem != null) {
				primaryItem.setMenuVisibility(false);
				primaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			primaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			// State loss is allowed so an update after the state is saved does not throw;
			// executing at once creates the fragment views before isViewFromObject is asked.
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is the root view of its fragment; that view is null until the fragment has
		// created it.
		return ((Fragment) object).getView() == view;
	}
}
