/*
 * Builds an announcement from campaign XML. The superclass constructor reads the action URL, this
 * constructor reads the type attribute and fills dynamic values into the inherited body, and
 * createIntent packs the type and optional category into an Intent with action INTENT_ACTION.
 */
package com.evriza.capptain.android.sdk.reach;

import android.content.Intent;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Represents an announcement reach content.
 * 
 */
public class CapptainAnnouncement extends CapptainAbstractAnnouncement {

	public static final String INTENT_ACTION = "com.evriza.capptain.intent.action.ANNOUNCEMENT";

	private final String type;

	CapptainAnnouncement(String campaignId, String channelId,
			Element campElem, Map<String, String> dynValues) {
		super(campaignId, channelId, campElem, dynValues);
		type = ReachXml.getAttribute(campElem, "type");
		// Replaces dynamic values.
		for (Map.Entry<String, String> dynValueEntry : dynValues.entrySet()) {
			// Each key is replaced literally wherever it occurs in the body, and a null body is
			// skipped.
			if (body != null) {
				body = body.replace(dynValueEntry.getKey(),
						dynValueEntry.getValue());
			}
		}
	}

	@Override
	final String getFeedbackType() {
		return "announcement";
	}

	@Override
	final Intent createIntent() {
		Intent intent = new Intent(INTENT_ACTION);
		intent.setType(getType());
		String category = getCategory();
		// A category is added only when this content has one.
		if (category != null) {
			intent.addCategory(category);
		}
		return intent;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

}
