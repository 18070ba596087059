/*
 * Replaces the analytics and push SDK's missing PacketParser: reads a Qos element (push token,
 * push messages) from a pull parser positioned on its start tag.
 */
package com.evriza.capptain;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface PacketParser {
	public Qos parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
