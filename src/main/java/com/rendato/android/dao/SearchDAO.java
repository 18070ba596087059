/*
 * Runs a text search: with no filter it asks for five results in each of several categories and
 * regroups them into sections; with a filter it asks for one category at the set page size and
 * returns the base rows unchanged. setQuery stores the text in order and setCurrentPage stores the
 * category in filter, both marking the next load as a list request. Regrouping gives each section
 * a header, inserts series rows at a tracked index instead of appending, and ends sections of five
 * or more with a NextItemsWrapper.
 */
package com.rendato.android.dao;

import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.HeaderWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NextItemsWrapper;
import com.rendato.android.adapter.wrapper.SearchCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.StringUtilsAllocine;

import java.util.ArrayList;
import java.util.List;

public class SearchDAO extends ListAndDetailsDAO {
	public static final String PAGE_MOVIE = "movie";
	public static final String PAGE_NEWS = "news";
	public static final String PAGE_DOSSIER = "feature";
	public static final String PAGE_SERIE = "tvseries";
	public static final String PAGE_THEATER = "theater";
	public static final String PAGE_PERSON = "person";

	@Override
	protected int needDateBar() {
		return 0;
	}
	
	@Override
	public List<ItemViewWrapper> getViewWrapper() {
		List<ItemViewWrapper> result = super.getViewWrapper();
		List<ItemViewWrapper> out = result;
		// Regrouping assumes rows arrive grouped by bean class. lastBeforeSeries is where the
		// series section sits, numBean counts rows in the current section, lastItem is the
		// previous section's last cell.
		if (result != null && this.filter == null) {
			out = new ArrayList<ItemViewWrapper>();
			FinalMainBean bean = null;
			FinalMainBean lastBean = null;
			SearchCellWrapper lastItem = null;
			int numBean = 0, lastBeforeSeries = 0;
            for (ItemViewWrapper wrapper : result) {
                SearchCellWrapper cellWrapper = null;
                bean = wrapper.getBean();
                if (wrapper instanceof SearchCellWrapper) {
                    cellWrapper = (SearchCellWrapper)wrapper;
                }
                if (bean != null) {
                    if (lastBean == null) {
                        if (bean instanceof Series) {
                            addHeaderAtIndex(out,bean,lastBeforeSeries);
                        } else {
                            addHeader(out,bean);
                        }
                    } else {
                        if (!bean.getClass().equals(lastBean.getClass())) {
                            // Different News classes count as one section, so no header or section
                            // end goes between them.
                            if (!((bean instanceof News) && (lastBean instanceof News))) {
                                // A section of five or more gets a NextItemsWrapper for its class,
                                // placed just after the series rows when the section is series; a
                                // shorter one instead has its last cell marked with setIsLast.
                                if (numBean >= 5) {
                                    if(lastBean instanceof Series) {
                                        out.add(++lastBeforeSeries,new NextItemsWrapper(lastBean.getClass()));
                                    } else {
                                        out.add(new NextItemsWrapper(lastBean.getClass()));
                                    }
                                } else {
                                    lastItem.setIsLast();
                                }
                                // The series section goes after the movies, or after the theaters
                                // when any result is a theater; containsTheaters rescans the whole
                                // result at each section change. Example: three movies then two
                                // series give header, m1, m2, m3, so lastBeforeSeries is 4, the
                                // series header goes at 4 and the series at 5 and 6.
                                if (!containsTheaters(result)) {
                                    if (lastBean instanceof Movie) {
                                        lastBeforeSeries = out.size();
                                    }
                                } else {
                                    if (lastBean instanceof Theater) {
                                        lastBeforeSeries = out.size();
                                    }
                                }
                                if (bean instanceof Series) {
                                    addHeaderAtIndex(out,bean,lastBeforeSeries);
                                } else {
                                    addHeader(out,bean);
                                }
                                numBean = 0;
                            }
                        }
                    }
                    numBean++;
                    if (bean instanceof Series) {
                        lastBeforeSeries++;
                    }
                    if (bean instanceof Series) {
                        out.add(lastBeforeSeries,wrapper);
                    } else {
                        out.add(wrapper);
                    }
                    lastBean = bean;
                    lastItem = cellWrapper;
                }
			}
			// The final section also gets a NextItemsWrapper at five or more rows; a shorter final
			// section keeps its last cell unmarked.
			if (numBean >= 5) {
                if(lastBean instanceof Series) {
                    lastBeforeSeries++;
                    out.add(lastBeforeSeries,new NextItemsWrapper(lastBean.getClass()));
                } else {
                    out.add(new NextItemsWrapper(lastBean.getClass()));
                }
			}
		}
		return out;
	}

	/**
	 * Any bean that is not News, a person, a theater or a series, a movie included, gets the films
	 * title.
	 */
	private void addHeader(List<ItemViewWrapper> out, FinalMainBean bean) {
		String title = context.getString(R.string.films);	
		if (bean instanceof News) {
			title = context.getString(R.string.newsDossiers);
		}  else if (bean instanceof PersonFull) {
			title = context.getString(R.string.stars);
		}  else if (bean instanceof Theater) {
            title = context.getString(R.string.salles);
        }  else if (bean instanceof Series) {
			title = context.getString(R.string.series);
		}
		out.add(new HeaderWrapper(title));
	}
	
	/**
	 * Always uses the series title; bean is not read.
	 */
	private void addHeaderAtIndex(List<ItemViewWrapper> out, FinalMainBean bean,int index) {
		out.add(index, new HeaderWrapper(context.getString(R.string.series)));
	}

	@Override
	protected ItemViewWrapper createCellWrapper(FinalMainBean bean, int num) {
		return new SearchCellWrapper(bean);
	}

	@Override
	protected Boolean isCacheEnabled() {
		return false;
	}
	
	@Override
	public boolean isMonAllocineNeeded() {
		return false;
	}


	public Object getDetails(String code) {	
		return null;
	}

	@Override
	public String getUrl() {
		String url = Constants.ALLOCINE_BASE_URL + "search?partner="+ AlloParam.PARTNER_CODE;
		if (filter == null) {
			// Unfiltered search asks for movies, series, theaters, persons and news, five each;
			// series are left out when AlloCineData.isPortuguese() is true.
			url += "&filter=" + PAGE_MOVIE + "," + (!AlloCineData.isPortuguese() ? PAGE_SERIE+"," : "") + PAGE_THEATER + "," + PAGE_PERSON + "," + PAGE_NEWS;
			url+="&count=5";
		}else {
			url += "&filter=" + filter;
			url+="&count=" + count;
		}
		url+="&page=" + page;
		// The search text lives in the inherited order field, set by setQuery.
		url += "&q=" +StringUtilsAllocine.encodeToHTTP(order);
		url+="&format=json";
		return url;
	}



	public void setCurrentOrder(int orderNum) {
	}

	public void setCurrentPage(String currentPage) {
		setIsListRequest(true);
		this.filter = currentPage;
	}
	
	public void setQuery(String param) {
		setIsListRequest(true);
		order = param;
	}

	private Boolean containsTheaters(List<ItemViewWrapper> result) {
		FinalMainBean bean;
		Boolean theaterExists = Boolean.FALSE;
		for (ItemViewWrapper wrapper : result) {
			bean = wrapper.getBean();
			if (bean instanceof Theater) {
				theaterExists = Boolean.TRUE;
			}
		}
		return theaterExists;
	}

}
