/*
 * Parses a reach XML string into a DOM and reads attributes and element text from it. One
 * namespace-aware factory is set up once, with external entities disabled where the parser
 * supports it, and a fresh builder is made for each parse. The lookup helpers search a single
 * fixed namespace, can require a named parent, and return null for empty values.
 */
package com.evriza.capptain.android.sdk.reach;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final class ReachXml {

	private static final DocumentBuilderFactory documentBuilderFactory;

	static {
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is what lets findElement match with getElementsByTagNameNS and
		// compare getLocalName.
		documentBuilderFactory.setNamespaceAware(true);
		// Do not load external entities
		try {
			// If the parser rejects either feature, the exception is swallowed and parsing goes on
			// with the parser's defaults.
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ex) {
			// Feature not supported by this parser
		}
	}

	static Element parseXml(String xml) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
		Document doc = db.parse(new InputSource(new StringReader(xml)));
		return doc.getDocumentElement();
	}

	static String getAttribute(Element e, String name) {
		String val = e.getAttribute(name);
		// DOM getAttribute returns an empty string for an absent attribute, so absent and empty
		// both map to null here.
		if (val.length() == 0) {
			return null;
		}
		return val;
	}

	static boolean getBooleanAttribute(Element e, String name, boolean def) {
		String val = e.getAttribute(name);
		// An absent or empty value gives def, "true" in any case gives true, and any other text
		// gives false.
		return !"".equals(val) ? Boolean.parseBoolean(val) : def;
	}

	static Element findElement(Element e, String name, String parentName) {
		// Matches descendants at any depth in document order, so the first match wins.
		NodeList result = e.getElementsByTagNameNS("urn:evriza:ermin:reach:0", name);
		for (int i = 0; i < result.getLength(); ++i) {
			Element child = (Element) result.item(i);
			if (parentName == null) {
				return child;
			}
			Node parent = child.getParentNode();
			// For example, with name "title" and parentName "notification", only a title whose
			// direct parent is a namespaced notification element is returned.
			if ("urn:evriza:ermin:reach:0".equals(parent.getNamespaceURI()) && parent.getLocalName().equals(parentName)) {
				return child;
			}
		}
		return null;
	}

	static String getElementText(Element e, String name, String parentName) {
		Element child = findElement(e, name, parentName);
		if (child == null) {
			return null;
		}
		return getTextValue(child);
	}

	static String getTextValue(Node e) {
		StringBuilder text = new StringBuilder();
		NodeList childs = e.getChildNodes();
		for (int i = 0; i < childs.getLength(); ++i) {
			Node child = childs.item(i);
			// NOTE: We don't resolve entities
			if (child instanceof Text) {
				text.append(child.getNodeValue());
			} else if (child instanceof EntityReference) {
				String name = child.getNodeName();
				// Decode numeric entities
				if (name != null && name.length() > 1 && name.charAt(0) == '#') {
					try {
						// A reference named "#x41" parses 41 as hex, which is 65, and "#65" parses
						// 65 as decimal; both append 'A'.
						text.append((char) (name.charAt(1) == 'x' || name.charAt(1) == 'X' ? Integer.parseInt(name.substring(2), 16)
								: Integer.parseInt(name.substring(1), 10)));
					} catch (NumberFormatException ex) {
						// Ignore invalid reference
					}
				}
			}
		}
		String textValue = text.toString();
		// Text that comes out empty is returned as null.
		return TextUtils.isEmpty(textValue) ? null : textValue;
	}
}
