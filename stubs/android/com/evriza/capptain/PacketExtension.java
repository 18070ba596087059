/*
 * Replaces the analytics and push SDK's missing packet extension: an XML element that knows its
 * name, namespace and serialized form.
 */
package com.evriza.capptain;

public interface PacketExtension {
	public String getElementName();

	public String getNamespace();

	public String toXml();
}
