/*
 * Replaces the analytics and push SDK's missing CapptainReachAgent: builds the contents reach
 * messages carry (announcements, data pushes), numbers them and keeps them until processed, and
 * holds the notifiers registered by category. Nothing is persisted, and no notification is drawn.
 */
package com.evriza.capptain.android.sdk.reach;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class CapptainReachAgent {

	/** The intent extra naming the content a content's intent is for. */
	public static final String INTENT_EXTRA_CONTENT_ID = "com.evriza.capptain.reach.extra.LOCAL_ID";

	private static CapptainReachAgent instance;

	private final Map<String, CapptainDefaultNotifier> notifiers = new HashMap<String, CapptainDefaultNotifier>();
	private final Map<Long, CapptainReachContent> contents = new LinkedHashMap<Long, CapptainReachContent>();
	private long lastLocalId;

	private CapptainReachAgent() {
	}

	public static synchronized CapptainReachAgent getInstance(Context context) {
		if (instance == null)
			instance = new CapptainReachAgent();
		return instance;
	}

	public void registerNotifier(CapptainDefaultNotifier notifier, String category) {
		notifiers.put(category, notifier);
	}

	public static void addContentToIntent(Intent intent, CapptainReachContent content) {
		intent.putExtra(INTENT_EXTRA_CONTENT_ID, content.getLocalId());
	}

	/**
	 * Builds the content a reach message carries: its root element (reach namespace) is an
	 * announcement or a datapush; any other gives null.
	 * 
	 * @param origin who sent it, told of what becomes of it (null: no feedback)
	 * @param reference the message's reference
	 * @param dynValues values put in place of their keys in the body and action URL
	 */
	public synchronized CapptainReachContent onMessage(String origin, String reference, String xml,
			Map<String, String> dynValues) throws IOException, ParserConfigurationException, SAXException {
		Element campaign = ReachXml.parseXml(xml);
		CapptainReachContent content;
		if ("announcement".equals(campaign.getLocalName()))
			content = new CapptainAnnouncement(origin, reference, campaign, dynValues);
		else if ("datapush".equals(campaign.getLocalName()))
			content = new CapptainDataPush(origin, reference, campaign, dynValues);
		else
			return null;
		content.setLocalId(++lastLocalId);
		contents.put(content.getLocalId(), content);
		return content;
	}

	// The content keeps its own feedback flags; this stand-in persists nothing.
	void onNotificationDisplayed(CapptainReachContent content) {
	}

	void onNotificationActioned(CapptainReachContent content, boolean clearNotification) {
	}

	void onContentDisplayed(CapptainReachContent content) {
	}

	synchronized void onContentProcessed(CapptainReachContent content) {
		contents.remove(content.getLocalId());
	}
}
