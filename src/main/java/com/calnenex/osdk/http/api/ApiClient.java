/*
 * Single entry point that routes each typed request, with its matching response handler, to one
 * server. Every send overload funnels into sendRequest, which builds the full URL and hands the
 * request to a RequestDispatcher backed by the shared transport.
 */
package com.calnenex.osdk.http.api;

import com.calnenex.osdk.request.Request;
import com.calnenex.osdk.request.RequestDispatcher;
import com.calnenex.osdk.request.ResponseHandler;
import com.calnenex.osdk.request2.HttpRequestSender;
import com.calnenex.osdk.request2.LoginRequest;
import com.calnenex.osdk.request2.RecordGetRequest;
import com.calnenex.osdk.request2.RegisterRequest;
import com.calnenex.osdk.request2.ReplyRequest;
import com.calnenex.osdk.request2.SendRequest;
import com.calnenex.osdk.request2.UploadRequest;
import com.calnenex.osdk.response.LoginResponse;
import com.calnenex.osdk.response.QueryResponse;
import com.calnenex.osdk.response.RegisterResponse;
import com.calnenex.osdk.response.ReplyResponse;
import com.calnenex.osdk.response.SendResponse;
import com.calnenex.osdk.response.UploadResponse;

public class ApiClient {

	private final ServerInfo serverInfo = new ServerInfo("https://ecg.service.example/api");
	/**
	 * One transport instance is shared by all calls through the singleton; it must implement
	 * HttpExecutor to be passed to RequestDispatcher.
	 */
	HttpRequestSender transport = new HttpRequestSender();

	private static ApiClient instance;

	/**
	 * Lazily created; the second null check inside the lock keeps two threads from each
	 * constructing an instance.
	 */
	public static ApiClient getInstance() {
		if (instance == null) {
			synchronized (ApiClient.class) {
				if (instance == null) {
					instance = new ApiClient();
				}
			}
		}

		return instance;
	}

	private ApiClient() {
	}

	public final void send(LoginRequest request, LoginResponse response) throws Exception {
		sendRequest(request, response);
	}

	public final void send(RegisterRequest request, RegisterResponse response) throws Exception {
		sendRequest(request, response);
	}
	
	public final void send(UploadRequest request, UploadResponse response) throws Exception {
		sendRequest(request, response);
	}

	public final void send(final SendRequest request, SendResponse response) throws Exception {
		sendRequest(request, response);
	}

	public final void send(RecordGetRequest  request, QueryResponse response) throws Exception {
		sendRequest(request, response);
	}

	public final void send(final ReplyRequest request, ReplyResponse response) throws Exception {
		sendRequest(request, response);
	}

	private void sendRequest(Request request, ResponseHandler handler) throws Exception {
		String path = request.getPath();
		// The system property osdk.server, when set, replaces the built-in server URL. The path is
		// appended as is, with no separator added, so each request's getPath must supply any
		// slash.
		String url = System.getProperty("osdk.server", serverInfo.msgServerUrl) + path;

		RequestDispatcher dispatcher = new RequestDispatcher(transport);
		dispatcher.dispatch(url, request, handler);
	}

}
