/*
 * Base for every API call: subclasses give the path and parameters, while the base holds the
 * optional upload file and a header map that RequestDispatcher passes to the executor.
 */
package com.calnenex.osdk.request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * abstract request class
 *
 */
public abstract class Request {

	public File file;
	/**
	 * Insertion-ordered, so headers are applied in the order added; adding a key again overwrites
	 * its value.
	 */
	private LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

	public final void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public final LinkedHashMap<String, String> getHeaders() {
		return headers;
	}

	/**
	 * get request path, appended to the server url
	 * 
	 * @return request path 
	 */
	abstract public String getPath();

	/**
	 * parameters  
	 * 
	 * @return parameters
	 */
	abstract public LinkedHashMap<String, String> getParams();

	@Override
	public String toString() {
		LinkedHashMap<String, String> map = getParams();
		Set<String> keySet = map.keySet();

		StringBuilder sb = new StringBuilder();
		for (String key : keySet) {
			sb.append(" ").append(key + "," + map.get(key) + ";");
		}

		return sb.toString();
	}

}
