/*
 * Extends a news item with a list of tabs, and reads its pages from the first tab only. Any tabs
 * after the first are kept but are never consulted by the page accessors.
 */
package com.rendato.android.bean.news;

import java.util.List;

public class Feature extends News {

	private static final long serialVersionUID = -2474874907391941552L;

	private List<Tab> tab;

	public List<Tab> getTab() {
		return tab;
	}

	public void setTab(List<Tab> tab) {
		this.tab = tab;
	}

	/**
	 * posPage must be zero or more, since only the upper bound is checked before List.get. For
	 * example, with three pages, posPage 2 returns the third page and posPage 3 returns null. The
	 * result is also null when there are no tabs, the first tab is null, or its page list is null.
	 */
	public Page getPage(int posPage) {
		Page result = null;
		if (tab != null && tab.size() != 0) {
			Tab page = tab.get(0);
			if (page != null && page.getPage() != null && page.getPage().size() > posPage) {
				result = page.getPage().get(posPage);
			}
		}
		return result;
	}

	/**
	 * Returns 1 when there are no tabs or no page list, but 0 when the first tab's page list is
	 * empty. In the first case, getPage(0) still returns null, so callers looping from 0 to this
	 * count must handle a null page.
	 */
	public int getPagecount() {
		int result = 1;

		if (tab != null && tab.size() != 0) {
			Tab page = tab.get(0);
			if (page != null && page.getPage() != null) {
				result = page.getPage().size();
			}
		}
		return result;
	}

}
