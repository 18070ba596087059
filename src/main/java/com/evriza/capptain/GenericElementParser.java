package com.evriza.capptain;

import java.io.IOException;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for generic XML elements.
 * 
 */
public final class GenericElementParser implements StanzaParser {
	@Override
	public final PacketExtension parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		return parseElement(parser);
	}
	
    /**
     * Collects the raw inner XML of the current element as text, starting from its START_TAG and
     * stopping at its own END_TAG.
     */
    public static Envelope parseElement(XmlPullParser parser) throws IOException, XmlPullParserException {
    	Envelope element = new Envelope(parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++)
        	element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        
		// Stack of the enclosing namespaces, innermost first.
		LinkedList<String> namespaces = new LinkedList<String>();
		// Children in this namespace get no xmlns attribute; any other namespace is written
		// explicitly.
		namespaces.add("urn:evriza:ermin:0");
		StringBuilder sb = new StringBuilder();

		parsing: while (true) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					// Pops the namespace pushed by the matching START_TAG, so nesting depth and
					// the list size stay in step.
					namespaces.removeFirst();
					// Only the end tag that empties the stack belongs to the element itself; any
					// other end tag closes a nested child, whatever its name and namespace.
					if (!namespaces.isEmpty()) {
						sb.append("</").append(parser.getName()).append(">");
						continue;
					}
				// Falls through deliberately: reaching the element's own end tag stops the loop
				// just like end of document.
				case XmlPullParser.END_DOCUMENT:
					// Done parsing.
					break parsing;
				case XmlPullParser.START_TAG:
	        		sb.append("<").append(parser.getName());
	        		if (!parser.getNamespace().equals(namespaces.getFirst()))
	        			sb.append(" xmlns='").append(parser.getNamespace()).append("'");
	        		// Deal with attributes
		            for (int i = 0; i < parser.getAttributeCount(); i++) {
		        		sb.append(" ").append(parser.getAttributeName(i)).append("=\"");
		        		sb.append(ByteEncoder.escapeAttribute(parser.getAttributeValue(i))).append("\"");
		            }
	        		sb.append(">");
					namespaces.addFirst(parser.getNamespace());
					break;
				case XmlPullParser.TEXT:
					sb.append(ByteEncoder.escapeText(parser.getText(), false));
			}
		}

		element.setContent(sb.toString());
        return element;
	}
}
