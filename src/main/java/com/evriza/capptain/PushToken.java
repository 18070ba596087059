/*
 * Writes a device push token as a token element in the push namespace, with the token as its text
 * and appid always present. deviceid and type are added only when non-null; type is the provider
 * name in lower case, so GCM becomes gcm.
 */
package com.evriza.capptain;

public final class PushToken extends Qos {
	private final String appId;
	private final String token;
	private final String deviceId;
	private final String key;
	private final PushProvider type;

	/**
	 * Token sending
	 * 
	 */
	public PushToken(String appId, String deviceId, String token, PushProvider type) {
		this.appId = appId;
		this.deviceId = deviceId;
		this.token = token;
		this.key = null;
		this.type = type;
	}
	
	@Override
	public final String toXml() {
		StringBuffer sb = new StringBuffer();
        sb.append("<token xmlns='urn:evriza:ermin:push:0'");
        sb.append(" appid='").append(appId).append("'");
		if (deviceId != null)
			sb.append(" deviceid='").append(deviceId).append("'");
		if (key != null)
			sb.append(" key='").append(key).append("'");
		if (type != null)
			sb.append(" type='").append(type.toString().toLowerCase()).append("'");
		sb.append(">").append(token).append("</token>");
		return sb.toString();
	}
}
