/*
 * Replaces the analytics and push SDK's missing XmlFactory: the namespace-aware pull parser
 * factory the channel reads its spooled XML with.
 */
package com.evriza.capptain;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlFactory {
	private static XmlPullParserFactory factory;

	private XmlFactory() {
	}

	public static synchronized XmlPullParserFactory getInstance() throws XmlPullParserException {
		if (factory == null) {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
		}
		return factory;
	}
}
