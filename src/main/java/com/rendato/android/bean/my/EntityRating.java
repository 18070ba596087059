/*
 * Records a user's rating state for one entity as read from JSON: a fan flag, a numeric value
 * derived from an opinion string, review text, and the entity's id and type. Setting the entity
 * id, the entity type or the opinion also sets the inherited boolean status to true. As a result,
 * that status turns true as soon as any of those three properties arrives.
 */
package com.rendato.android.bean.my;

import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.dao.MyRatingsDAO;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class EntityRating extends BooleanBean implements Serializable {

	private static final long serialVersionUID = 6791753024090842350L;
	
	public static double wantToSeeCode=-1;
	
	
	public static double notInterestedCode=-2;
	
	private String opinionValue;
	private double value;
	private boolean fan;
	private int entityId;
	private String entityType;
	private String review;
	private boolean hasReview;
	
	
	public void setFavorite(boolean isFav) {
		this.fan=isFav;
	}
	
	
	public void setEntityId(int entityId) {
		this.entityId=entityId;
		this.setBoolStatus(true);
	}
	public void setEntityType(String entityType) {
		this.entityType=entityType;
		this.setBoolStatus(true);
	}
	public void setHasReview(boolean hasReview) {
		this.hasReview=hasReview;
	}
	public void setOpinionValue(String opinionValue) {
		this.opinionValue=opinionValue;
		// The raw opinion string is kept alongside the numeric form returned by
		// MyRatingsDAO.opinionToV3.
		this.value=MyRatingsDAO.opinionToV3(opinionValue);
		this.setBoolStatus(true);
	}
	public void setReview(String review) {
		this.review=review;
	}
	@Override
	@JsonAnySetter
	public void handleUnknown(String key,Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}


	public String getComment() {
		return this.review;
	}


	public double getNotationValue() {
		return value;
	}


	/**
	 * The code argument is not read, so the same fan flag comes back for any code.
	 */
	public boolean isFan(String code) {
		return fan;
	}


	public GenericAllocineBean getError() {
		return null;
	}


}
