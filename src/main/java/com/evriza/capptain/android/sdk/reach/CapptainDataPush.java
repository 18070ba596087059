package com.evriza.capptain.android.sdk.reach;

import android.content.Intent;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Represents a "Data Push" message: a raw String body with a type. Parsing
 * the body is up to the recipient application depending on the type.
 * 
 */
public class CapptainDataPush extends CapptainReachContent {

	public static final String INTENT_ACTION = "com.evriza.capptain.intent.action.DATA_PUSH";

	private final String type;

	CapptainDataPush(String campaignId, String channelId, Element campElem,
			Map<String, String> dynValues) {
		// Uses the three-argument constructor, so a data push carries no action URL. Dynamic
		// values are applied only to the body.
		super(campaignId, channelId, campElem);
		type = ReachXml.getAttribute(campElem, "type");
		// Replaces dynamic values.
		for (Map.Entry<String, String> dynValueEntry : dynValues.entrySet()) {
			// The body may be null. Keys are replaced in map iteration order, so overlapping keys
			// depend on that order.
			if (body != null) {
				body = body.replace(dynValueEntry.getKey(),
						dynValueEntry.getValue());
			}
		}
	}

	@Override
	final String getFeedbackType() {
		return "datapush";
	}

	@Override
	final Intent createIntent() {
		Intent intent = new Intent(INTENT_ACTION);
		// Receivers get the substituted body and the raw type as extras rather than as the
		// intent's MIME type.
		intent.putExtra("body", body);
		intent.putExtra("type", type);
		return intent;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the body
	 */
	@Override
	public String getBody() {
		return body;
	}

}
