/*
 * Replaces the analytics and push SDK's missing MessageReader: reads a spooled message back into
 * a Stanza, its child elements as envelopes.
 */
package com.evriza.capptain;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MessageReader {

	private MessageReader() {
	}

	/**
	 * The parser stands on the message's start tag; it is left on its end tag. The elements stay
	 * marked, as in a message they must declare their namespace.
	 */
	public static Packet read(XmlPullParser parser) throws IOException, XmlPullParserException {
		Stanza stanza = new Stanza(parser.getAttributeValue(null, "to"));
		stanza.setId(parser.getAttributeValue(null, "id"));
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			Envelope element = GenericElementParser.parseElement(parser);
			element.setMarked(true);
			stanza.addElement(element);
		}
		return stanza;
	}
}
