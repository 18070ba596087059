/*
 * Sends one change to the user's account: follow or unfollow a user, add or remove a theater, save
 * a rating with an optional review, or add or remove a favorite. Callers set the target with
 * setBean and the kind of change with setComments, setRating or setFan, then call call(). call
 * builds the URL, HTTP method and form body for the inherited request() and stores the reply.
 * onSuccess turns the reply into a boolean result event.
 */
package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.BooleanBean;
import com.rendato.android.bean.my.EntityRating;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.event.OnBooleanResultReceived;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import roboguice.activity.event.OnContentChangedEvent;

public class MyRatingPostDAO extends JsonDAO {

	/**
	 * Action codes stored in action; only the generic-entity branch of call reads them, while user
	 * and theater targets use addAction alone.
	 */
	public static final int FAN = 6;
	public static final int COMMENT = 8;
	public static final int RATING = 9;
	
	
	private BooleanBean response;
	private FinalMainBean bean;
	private int action;
	private String comments;
	private String ratings;
	private boolean addAction;

	/**
	 * The Double is unboxed by opinionToV4, so rating must not be null.
	 */
	public void setComments(String comm, Double rating) {
		this.comments = comm;
		ratings = MyRatingsDAO.opinionToV4(rating);
		action = COMMENT;
	}
	public void setRating(double rating) {
		ratings = MyRatingsDAO.opinionToV4(rating);
		action = RATING;
	}

	public void setFan(boolean addAction) {
		this.addAction = addAction;
		action = FAN;
	}
	

	@Override
	public String getUrl() {
		return "";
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
		String linkUrl = Constants.ALLOCINE_BASE_URL_MY;
		List<NameValuePair> nvps = null;
		
		// A user target always means follow (PUT with action=true) or unfollow (DELETE with no
		// body), whatever action is set.
		if(bean instanceof MyUser){
			linkUrl += "api/my/Followees/" + bean.getCode();
			if(addAction){
				built_typeHttp = "PUT";
				nvps = new ArrayList<NameValuePair>(2);
				nvps.add(new BasicNameValuePair("action", "true"));
			}else{
				built_typeHttp = "DELETE";
			}
			built_valueType = BooleanBean.class;
		}else{

			// Theaters use one POST with the code in "items", and the path chooses append or
			// remove.
			if(bean instanceof Theater){
				if(addAction){
					linkUrl += "api/my/theater/append";
				}else{
					linkUrl += "api/my/theater/remove";
				}
				nvps = new ArrayList<NameValuePair>(2);
				nvps.add(new BasicNameValuePair("items", bean.getCode()));
				built_typeHttp = "POST";
				built_valueType = BooleanBean.class;
			}else{
				if(action == COMMENT || action == RATING){
					// Example: setRating(3.2) with no comment sends opinionValue=Rating_3_5 and an
					// empty review.
					linkUrl += "api/my/opinion/" + Constants.getEntityType(bean) + "/" + bean.getCode();
					nvps = new ArrayList<NameValuePair>(2);
					nvps.add(new BasicNameValuePair("opinionValue", ratings));
					nvps.add(new BasicNameValuePair("review", comments==null?"":comments));
					built_typeHttp = "PUT";
					built_valueType = EntityRating.class;

				}else if(action == FAN){
					linkUrl += "api/my/favorite/" + Constants.getEntityType(bean) + "/" + bean.getCode();
					if(addAction){
						built_typeHttp = "POST";
					}else{
						built_typeHttp = "DELETE";
					}
					nvps = new ArrayList<NameValuePair>(2);
					nvps.add(new BasicNameValuePair("action", "true"));
					built_valueType = BooleanBean.class;

				}
			}
		}
		
		//===partner + format
		linkUrl += "?partner=" + AlloParam.PARTNER_CODE;
		linkUrl += "&format=json";

		built_url = linkUrl;
		built_postEntity = nvps;
		built_cacheTimeProvided = -1L;
		
		response = (BooleanBean) request();
	}

	@Override
	public OnContentChangedEvent onSuccess() {
		// A null reply is reported as a false result.
		return response == null?new OnBooleanResultReceived(false):new OnBooleanResultReceived(response.isBoolStatus());
	}




	public void setBean(FinalMainBean bean) {
		this.bean = bean;
	}

	

}
