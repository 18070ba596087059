/*
 * Reads the connected user's relationships: a paged list of followees, either the user's own or
 * another user's, and the details of a single user. buildQueryMyAllocine fills a feed with the
 * list. getDetails fetches one profile and, on a 404, falls back to the public account profile
 * unless that fallback was disabled. Caching is turned off for this DAO.
 */
package com.rendato.android.dao;

import android.util.Log;

import com.rendato.android.AlloCineData;
import com.rendato.android.adapter.wrapper.AllocineUserCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.ItemGeneric;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

public class MyUsersDAO extends ListAndDetailsDAO {

	private String baseUserCode;
	private boolean enableGetNotFriend = true;

	@Override
	protected int needDateBar() {
		return (int)0;
	}

	@Override
	protected ItemViewWrapper createCellWrapper(FinalMainBean finalMainBean,
			int position) {
		MyUser user = (MyUser) finalMainBean;
		return new AllocineUserCellWrapper(user);
	}

	@Override
	public boolean buildQueryMyAllocine(Feed finalWrapper) {
		
		// Request parameters and other properties.
		String linkUrl = Constants.ALLOCINE_BASE_URL_MY;
		linkUrl += "api/my/Followees";
		linkUrl += "?partner=" + AlloParam.PARTNER_CODE;

		// count and page come from the base class, so paging changes which slice of followees is
		// fetched.
		QueryInfo q = new QueryInfo(count, page);
		linkUrl += q.getUrl();

		// Another user's followees name that user.
		if(baseUserCode!=null && !AlloCineData.isUserMe(baseUserCode)){
			linkUrl += "&userId=" + baseUserCode;
		}
		
		built_valueType = ItemGeneric.RelationshipList.class;
		
		built_url = linkUrl;
		built_postEntity = null;
		built_typeHttp = "GET";
		built_cacheTimeProvided = -1L;
		ItemGeneric.RelationshipList list = (ItemGeneric.RelationshipList) request();
		boolean retval = false;
		// A null reply leaves the feed untouched and returns false.
		if(list!=null){
			finalWrapper.setUser(list.getItems());
			finalWrapper.setTotalResults(list.getTotalResult());
			retval = true;
		}else{
			retval = false;
		}
		return retval;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public Object getDetails(String code) {
		// Request parameters and other properties.
		String linkUrl = Constants.ALLOCINE_BASE_URL_MY;
		QueryInfo q = new QueryInfo(0, 0);
		q.setOptions(QueryInfo.QueryOption.Statistics);
		// Another user's code goes to that user's followee details. A null or own code loads the
		// user's own profile, and both token branches build the same path.
		if(code != null && !AlloCineData.isUserMe(code)){
			linkUrl += "api/my/Followees/" + code;
		}else{
			if(AlloCineData.myAllocineToken != null && AlloCineData.myAllocineToken.getToken() != null){
				linkUrl += "api/my/profile";
			}else{
				linkUrl += "api/my/profile";
			}
		}
		linkUrl += "?partner=" + AlloParam.PARTNER_CODE;
		linkUrl += q.getUrl();
		
		built_url = linkUrl;
		built_postEntity = null;
		built_typeHttp = "GET";
		built_valueType = MyUser.class;
		built_cacheTimeProvided = -1L;
		MyUser ret = (MyUser) request();
		
		// httpCode comes from the request just made; a 404 there triggers a second GET on the
		// public account endpoint for the same code.
		if(enableGetNotFriend && httpCode == 404){
			//Pas ami donc profil public
			Log.d("MyUserDao", "httpCode 404 get Public profile");

			linkUrl = Constants.ALLOCINE_BASE_URL_MY;
			linkUrl += "api/account/" + code;
			linkUrl += "?partner=" + AlloParam.PARTNER_CODE;
			linkUrl += q.getUrl();
			
			built_url = linkUrl;
			built_postEntity = null;
			built_typeHttp = "GET";
			built_valueType = MyUser.class;
			built_cacheTimeProvided = -1L;
			ret = (MyUser) request();
		}
		
		// The token is updated after every details lookup, whichever endpoint answered.
		AlloCineData.updateToken();
		return ret;
	}

	@Override
	protected Boolean isCacheEnabled() {
		return false;
	}
	

	@Override
	public boolean isMonAllocineNeeded() {
		return true;
	}
	@Override
	public void setCurrentOrder(int position) {}
	
	@Override
	public void setCurrentPage(String currentPage) {}

	public void setUserForList(String code) {
		baseUserCode = code;
	}

	/**
	 * One-way switch with no setter to turn it back on; MyRatingsDAO uses it so a non-followed
	 * user comes back empty.
	 */
	public void disableGetNotFriend() {
		enableGetNotFriend = false;
	}



}
