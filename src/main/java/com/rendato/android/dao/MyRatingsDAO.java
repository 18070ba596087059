/*
 * Loads the user's current state for one item: whether it is followed, saved or a favorite and,
 * for most items, the user's rating and review. call runs the favorite check first and then,
 * except for people, the rating lookup. It merges both into one EntityRating, which onSuccess
 * wraps in a loaded event. The static helpers convert between the service's opinion names and
 * numeric ratings, and the posting DAO uses opinionToV4.
 */
package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.BooleanBean;
import com.rendato.android.bean.my.EntityRating;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.event.onRatingLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import java.util.ArrayList;

import roboguice.activity.event.OnContentChangedEvent;

public class MyRatingsDAO extends JsonDAO{

	private FinalMainBean bean;
	private EntityRating entity;
	
	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public ArrayList<ItemViewWrapper> getViewWrapper() {
		return null;
	}
	
	@Override
	public Object getDetails(String code) {
		return null;
	}
	
	@Override
	public void call() {
		//On lance les deux request
		BooleanBean favorite = buildFavoriteQuery();
		// Person targets skip the rating lookup, so their entity holds only the favorite flag.
		if(!(bean instanceof PersonFull)){
			entity = buildRatingQuery();
		}
		// If both results exist, the favorite flag is copied into the loaded rating. If only the
		// favorite exists, a new EntityRating holds it. If the favorite is null, entity is left as
		// it is.
		if(entity != null && favorite != null){
			entity.setFavorite(favorite.isBoolStatus());
		}else if(favorite != null){
			entity = new EntityRating();
			entity.setFavorite(favorite.isBoolStatus());
		}
	}
	
	
	@Override
	public OnContentChangedEvent onSuccess() {
		return new onRatingLoadedEvent(entity);
	}

	private EntityRating buildRatingQuery() {
		EntityRating gnricBean = null;

		// Request parameters and other properties.
		String linkUrl = Constants.ALLOCINE_BASE_URL_MY;
		// Users and theaters have no rating, so null is returned without a request; other items
		// GET the opinion together with the review.
		if(bean instanceof MyUser || bean instanceof Theater){
			//Pas de rating utilisateur
		}else{
			linkUrl += "api/my/opinion/" + Constants.getEntityType(bean) + "/" + bean.getCode();
			linkUrl += "?partner=" + AlloParam.PARTNER_CODE;
			linkUrl += "&format=json";
			linkUrl += "&options=review";

			built_url = linkUrl;
			built_postEntity = null;
			built_typeHttp = "GET";
			built_valueType = EntityRating.class;
			built_cacheTimeProvided = -1L;
			gnricBean = (EntityRating) request();
		}
		return gnricBean;
	}
	
	private BooleanBean buildFavoriteQuery(){
		BooleanBean gnricBean = null;

		// Request parameters and other properties.
		String linkUrl = Constants.ALLOCINE_BASE_URL_MY;
		if(bean instanceof MyUser){
			// For a user, the status is true only when the followee detail lookup returns a user
			// with a name. Disabling the fallback stops a 404 from being replaced by the public
			// profile.
			MyUsersDAO dao = new MyUsersDAO();
			dao.disableGetNotFriend();//On est courgeux, on ne veut que les amis
			MyUser user = (MyUser) dao.getDetails(bean.getCode());
			gnricBean = new BooleanBean();
			if(user != null && user.getUserName() != null){
				gnricBean.setBoolStatus(true);
			}else{
				gnricBean.setBoolStatus(false);
			}
		}else if(bean instanceof Theater){
			// For a theater, the status is true when the target's code is among the profile's
			// TheaterKeys.
			linkUrl += "api/my/profile?options=TheaterKeys&partner=" + AlloParam.PARTNER_CODE;
			built_url = linkUrl;
			built_postEntity = null;
			built_typeHttp = "GET";
			built_valueType = MyUser.class;
			built_cacheTimeProvided = -1L;
			MyUser user = (MyUser) request();
			gnricBean = new BooleanBean();
			if(user != null && user.getTheaterKeys() != null && user.getTheaterKeys().contains(bean.getCode())){
				gnricBean.setBoolStatus(true);
			}else{
				gnricBean.setBoolStatus(false);
			}
		}else{
			linkUrl += "api/my/favorite/" + Constants.getEntityType(bean) + "/" + bean.getCode();
			built_valueType = BooleanBean.class;
			linkUrl += "?partner=" + AlloParam.PARTNER_CODE;
			linkUrl += "&format=json";

			built_url = linkUrl;
			built_postEntity = null;
			built_typeHttp = "GET";
			built_cacheTimeProvided = -1L;
			gnricBean = (BooleanBean) request();
		}
		return gnricBean;
	}

	public void setBean(FinalMainBean bean) {
		this.bean = bean;
	}
	
	/**
	 * Maps an opinion name to a number. Ratings give 0 to 5 in half steps, WantToSee gives -1 and
	 * NotInterested gives -2. NoOpinion, unknown names and null all give 0; for example
	 * "Rating_2_5" gives 2.5.
	 */
	public static float opinionToV3(String noopinion) {
		float retval = 0;
		if("NoOpinion".equals(noopinion)){
			retval = 0;
		}else if("NotInterested".equals(noopinion)){
			retval = -2;
		}else if("Rating_0".equals(noopinion)){
			retval = 0;
		}else if("Rating_0_5".equals(noopinion)){
			retval = 0.5f;
		}else if("Rating_1".equals(noopinion)){
			retval = 1f;
		}else if("Rating_1_5".equals(noopinion)){
			retval = 1.5f;
		}else if("Rating_2".equals(noopinion)){
			retval = 2f;
		}else if("Rating_2_5".equals(noopinion)){
			retval = 2.5f;
		}else if("Rating_3".equals(noopinion)){
			retval = 3f;
		}else if("Rating_3_5".equals(noopinion)){
			retval = 3.5f;
		}else if("Rating_4".equals(noopinion)){
			retval = 4f;
		}else if("Rating_4_5".equals(noopinion)){
			retval = 4.5f;
		}else if("Rating_5".equals(noopinion)){
			retval = 5;
		}else if("WantToSee".equals(noopinion)){
			retval = -1;
		}
		return retval;
	}

	/**
	 * Rounds up to the next half step, so 2.2 gives Rating_2_5 and 0.1 gives Rating_0_5. Exact 0,
	 * -1 and -2 are tested first. Other negatives land in Rating_0_5, and values above 5 give
	 * NoOpinion.
	 */
	public static String opinionToV4(double rating) {
		String retval = "";
		if(0.0 == rating){
			retval = "NoOpinion";
		}else if(-2.0 == rating){
			retval = "NotInterested";
		}else if(-1.0 == rating){
			retval = "WantToSee";
		}else if(rating <= 0.5){
			retval = "Rating_0_5";
		}else if(rating <= 1.0){
			retval = "Rating_1";
		}else if(rating <= 1.5){
			retval = "Rating_1_5";
		}else if(rating <= 2.0){
			retval = "Rating_2";
		}else if(rating <= 2.5){
			retval = "Rating_2_5";
		}else if(rating <= 3.0){
			retval = "Rating_3";
		}else if(rating <= 3.5){
			retval = "Rating_3_5";
		}else if(rating <= 4.0){
			retval = "Rating_4";
		}else if(rating <= 4.5){
			retval = "Rating_4_5";
		}else if(rating <= 5.0){
			retval = "Rating_5";
		}else{
			retval = "NoOpinion";
		}
		return retval;
	}

}
