package com.evriza.capptain.android.sdk.reach;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Base class for announcements carrying an action URL.
 * 
 */
public abstract class CapptainAbstractAnnouncement extends
		CapptainReachContent {

	private String actionUrl;

	CapptainAbstractAnnouncement(String campaignId, String channelId,
			Element campElem, Map<String, String> dynValues) {
		super(campaignId, channelId, campElem);
		// May be null, in which case the loop below leaves it null.
		actionUrl = ReachXml.getElementText(campElem, "url", "action");
		// Replaces dynamic values.
		for (Map.Entry<String, String> dynValueEntry : dynValues.entrySet()) {
			if (actionUrl != null) {
				actionUrl = actionUrl.replace(dynValueEntry.getKey(),
						dynValueEntry.getValue());
			}
		}
	}

	/**
	 * Gets the action URL.
	 * 
	 * @return the URL
	 */
	public String getActionURL() {
		return actionUrl;
	}
}
