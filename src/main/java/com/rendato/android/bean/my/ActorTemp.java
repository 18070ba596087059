/*
 * Wraps a single MyUser under a "user" property during Jackson binding; any other property goes to
 * handleUnknown and is only logged when logging is on.
 */
package com.rendato.android.bean.my;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class ActorTemp implements Serializable {
	private static final long serialVersionUID = -7761793718203618417L;
	
	private MyUser user;

	public void setUser(MyUser user) {
		this.user=user;
	}
	public MyUser getUser() {
		return user;
	}
		
	@JsonAnySetter
	public void handleUnknown(String key,Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}


}
