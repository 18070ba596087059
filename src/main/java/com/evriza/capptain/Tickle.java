/*
 * Represents a tickle element in the push namespace that carries an application id and a package
 * name. toXml writes both as attributes of a self-closed element, and a null field appears as the
 * text null. The packageName attribute name matches the one TickleParser reads.
 */
package com.evriza.capptain;

public final class Tickle implements PacketExtension {
	private String appId;
	private String packageName;

	public Tickle(String appId, String packageName) {
		super();
		this.appId = appId;
		this.packageName = packageName;
	}

	public final String getAppId() {
		return this.appId;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	@Override
	public final String getElementName() {
		return "tickle";
	}

	@Override
	public final String getNamespace() {
		return "urn:evriza:ermin:push:0";
	}

	@Override
	public final String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<tickle");
		
		sb.append(" xmlns='urn:evriza:ermin:push:0' ");
		sb.append("appid='").append(this.appId).append("' ");
		sb.append("packageName='").append(this.packageName).append("'/>");
		
		return sb.toString();
	}
}
