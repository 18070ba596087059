/*
 * Replaces the analytics and push SDK's missing StanzaParser: reads one element from a pull parser
 * positioned on its start tag.
 */
package com.evriza.capptain;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface StanzaParser {
	public PacketExtension parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
