/*
 * Replaces the analytics and push SDK's missing Stanza2: an XML element that knows its name,
 * namespace and serialized form.
 */
package com.evriza.capptain;

public interface Stanza2 {
	public String getElementName();

	public String getNamespace();

	public String toXml();
}
