/*
 * Builds a Tickle from the appid and packageName attributes of the current start tag, without
 * advancing the parser.
 */
package com.evriza.capptain;

import org.xmlpull.v1.XmlPullParser;

public final class TickleParser implements StanzaParser {
	
	@Override
	public final PacketExtension parse(XmlPullParser parser) {
		return new Tickle(parser.getAttributeValue(null, "appid"), 
						  parser.getAttributeValue(null, "packageName"));
	}
}
