/*
 * Reads a messages element, with the parser on its start tag, into PushMessages. It walks events
 * until the messages end tag, taking id and reply-to at each message start and payload and
 * signature from child text. A PushMessage is added each time a message closes, and only elements
 * in the push namespace are handled.
 */
package com.evriza.capptain;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PushMessagesParser implements PacketParser {

	@Override
	public final Qos parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		final String appId = parser.getAttributeValue(null, "appid");
    	boolean done = false;
    	
    	List messages = new LinkedList();
        String msgId = null,
        	   msgReplyTo = null,
        	   msgSign = null,
        	   msgPayload = null;
    	
        while (!done) {
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG && parser.getNamespace().equals("urn:evriza:ermin:push:0")) {
            	String name = parser.getName();
            	if ("message".equals(name)) {
            		msgId = parser.getAttributeValue(null, "id");
            		msgReplyTo = parser.getAttributeValue(null, "replyto");
            		// Payload and signature are cleared so that a message lacking them does not
            		// inherit the previous message's values.
            		msgPayload = null;
            		msgSign = null;
    			} else if ("payload".equals(name)) {
    				msgPayload = parser.nextText();
    			} else if ("signature".equals(name)) {
    				msgSign = parser.nextText();
    			}
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getNamespace().equals("urn:evriza:ermin:push:0")) {
            	String name = parser.getName();
            	if ("messages".equals(name)) 
            		done = true;
            	else if ("message".equals(name)) {
            		// Any field still null here is passed to PushMessage as null.
            		messages.add(new PushMessage(msgId, msgPayload, msgSign, msgReplyTo));
            	}
            }
        }   
        
        return new PushMessages(appId, messages);
	}
}
