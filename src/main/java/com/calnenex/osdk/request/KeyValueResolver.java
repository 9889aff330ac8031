/*
 * Maps a key and value to a string, used by ResponseHandler.resolve.
 */
package com.calnenex.osdk.request;

/**
 * key-value resolver
 */
public interface KeyValueResolver {
	public String translate(String key, String value);
}
