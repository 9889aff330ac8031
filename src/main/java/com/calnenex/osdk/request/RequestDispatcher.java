/*
 * Runs a request through an HttpExecutor and passes a non-null result to the handler, whose
 * setResponse triggers onResponse; a null result is dropped.
 */
package com.calnenex.osdk.request;

/**
 * request
 */
public final class RequestDispatcher {
	HttpExecutor executor;

	public RequestDispatcher(HttpExecutor executor) {
		this.executor = executor;
	}

	public final void dispatch(String url, Request request, ResponseHandler handler) throws Exception {

		Response response = executor.execute(url, request.getParams(),request.file,request.getHeaders());

		if (response != null) {
			if (handler != null) {
				handler.setResponse(response);
			} else {
				response.toString();

			}
		}

	}
}
