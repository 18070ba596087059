/*
 * Models one activity-feed entry read from JSON: the actor, the action, a time kept as a long, the
 * target and an optional content value. Jackson fills the typed properties through setters. The
 * "content" property can arrive either as a plain string or as an object, so it goes through
 * handleUnknown and is turned into a GenericAllocineBean there. The time string is parsed once in
 * setDatetime, and the stored long is formatted again on each read.
 */
package com.rendato.android.bean.my;

import com.rendato.android.AlloCineData;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.StringUtilsAllocine;

import java.util.Date;
import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import roboguice.util.Ln;

@JsonIgnoreProperties({"summary"})
public class ActivityBean  extends FinalMainBean{

	
	private static final long serialVersionUID = -492577930619482665L;
	private MyUser actor;
	private Action action;
	private long datetime;
	private GenericAllocineBean contentBean;
	private TargetTemp target;
	
	public MyUser getActor() {
		return actor;
	}
	public void setActor(MyUser actor) {
		this.actor = actor;
	}
	public Action getAction() {
		return action;
	}
	public void setAction(Action action) {
		this.action = action;
	}
	public TargetTemp getTarget() {
		return target;
	}
	public void setTarget(TargetTemp target) {
		this.target = target;
	}
	
	
	public String getDatetime() {
		return AlloCineData.getUIStringFormat(2, datetime);
	}
	
	public String getDatetimeForFullReview() {
		return AlloCineData.getUIStringFormat(3, datetime);
	}
	
	public long getDateLong(){
		return datetime;
	}
	
	// A value containing "Date(" is first rewritten by getDateFromSecure, and every value is then
	// converted to the stored long by getFormatDate. A null argument throws at indexOf.
	public void setDatetime(String datetime) {
		if(datetime.indexOf("Date(")!=-1){
			datetime= StringUtilsAllocine.getDateFromSecure(datetime);
		}
		
		this.datetime= StringUtilsAllocine.getFormatDate(datetime);
	}
	@Override
	public void update(FinalMainBean finalBean) {
		
	}
	@Override
	public int compareTo(FinalMainBean another) {
		return 0;
	}
	@Override
	public Date getDateComparator() {
		return null;
	}
	
	@JsonAnySetter
	public void handleUnknown(String key,Object value) {

		if (key.equalsIgnoreCase("Summary")) {
			// summary is ignored
		} else if(key.equalsIgnoreCase("content")&&value instanceof String){
			contentBean=new GenericAllocineBean();
			contentBean.setValue((String)value);
			
		}else if (key.equalsIgnoreCase("content")&&value instanceof LinkedHashMap) {
			LinkedHashMap map=(LinkedHashMap) value;
			
			//EMPTY VALUE STRING
			if(map.size()==0){
				return;
			}
			
			contentBean=new GenericAllocineBean();
			// The code is set to the key as received, which equals "content" ignoring case.
			contentBean.setCode(key);
			contentBean.set$((String) map.get("$"));
			contentBean.setId((String) map.get("id"));
			contentBean.setLabel((String) map.get("label"));
			contentBean.setNameShort((String) map.get("nameShort"));
			contentBean.setOriginal((String)map.get("original"));
			contentBean.setValue((String)map.get("value"));
			
		}else{
			if (AlloParam.LOGGING) {
				Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
			}
		}
	}
	public GenericAllocineBean getContent() {
		return contentBean;
	}
	
	

}
