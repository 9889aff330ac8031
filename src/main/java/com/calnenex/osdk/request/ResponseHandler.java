/*
 * Base for parsing replies: setResponse stores a non-null Response and then calls onResponse, so
 * subclasses read it through getResponse inside that callback.
 */
package com.calnenex.osdk.request;

/**
 * response handler
 */
public abstract class ResponseHandler {

	private Response response;
	private KeyValueResolver resolver = null;

	public ResponseHandler(KeyValueResolver resolver) {
		this.resolver = resolver;
	}

	public final void setResponse(Response response) throws Exception {
		if (response != null) {
			this.response = response;
			onResponse();
		}
	}

	public final String resolve(String key, String value) {
		return resolver.translate(key, value);
	}

	public final Response getResponse() {
		return response;
	}

	/**
	 * Returns 0 until a response has been set.
	 */
	public final int getResponseCode() {
		if (response == null){
            return 0;
        }
		return response.code;
	}

	public static boolean isEmptyJson(String json) {
		if (json == null) {
			return true;
		}
		// Only exact matches count; whitespace around the brackets makes the text non-empty.
		if (json.equals("") || json.equals("[]") || json.equals("{}")) {
			return true;
		}
		return false;
	}

	abstract public void onResponse();
}
