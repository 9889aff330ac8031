/*
 * Holds the base server URL that request paths are appended to, with a readable toString.
 */
package com.calnenex.osdk.http.api;

public final class ServerInfo {
	public String msgServerUrl = null;

	public ServerInfo(String msgServerUrl) {		
		this.msgServerUrl = msgServerUrl;
	}

	@Override
	public final String toString() {
		return "[ServerInfo :: msgServerUrl:" + msgServerUrl + "]";
	}
}
