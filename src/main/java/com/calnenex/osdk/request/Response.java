/*
 * Plain holder of the HTTP status, body text and requested URL.
 */
package com.calnenex.osdk.request;

/**
 * response
 */
public final class Response {
	public int code;
	public String body;
	public String url;
	
	@Override
	public final String toString() {
		return "[Response responseCode:" + code + ",responseString:" + body + "]";
	}
}
