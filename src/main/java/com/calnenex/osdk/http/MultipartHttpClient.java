/*
 * Sends one multipart/form-data POST over HttpURLConnection carrying text fields and an optional
 * file, and wraps the status and body in a Response. post writes the body in order: each field
 * part from buildFormPart, then either the file part from buildFilePart, which carries the closing
 * boundary, or the closing boundary alone.
 */
package com.calnenex.osdk.http;

import com.calnenex.osdk.request.Response;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * HTTP client multiform pattern 
 */
public final class MultipartHttpClient {

	public static Response post(String postUrl, LinkedHashMap<String, String> map, File file,
                                 LinkedHashMap<String, String> headMap) throws Exception {
		// A random UUID serves as the part separator, which makes a clash with field or file bytes
		// unlikely.
		String boundary = UUID.randomUUID().toString();
		URL url = new URL(postUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		// 30 s for both the connect and read timeouts; any non-null file raises them to 300 s,
		// even one that turns out to be missing.
		int time = 30 * 1000;
		if (file != null) {
			time = 10 * time;
		}
		conn.setReadTimeout(time);
		conn.setConnectTimeout(time);

		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "utf-8");
		conn.setRequestProperty("connection", "keep-alive");
		// multiform

		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

		// Caller headers are applied after the defaults, so a same-named entry replaces them,
		// Content-Type included.
		if (headMap != null) {
			Set<Map.Entry<String, String>> entrys = headMap.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}

		OutputStream outputStream = conn.getOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

		if (map != null && !map.isEmpty()) {
			String s = buildFormPart(map, boundary);
			dataOutputStream.write(s.getBytes());
		}

		// A missing or unreadable file skips the file part, and the else branch still terminates
		// the body so the form fields stay well-formed.
		if (file != null && file.exists() && file.canRead()) {
			byte[] filePart = buildFilePart(file, boundary);
			if (filePart != null) {
				dataOutputStream.write(filePart);
			}
		} else {
			dataOutputStream.write(("--" + boundary + "--\r\n").getBytes());
		}

		dataOutputStream.flush();

		// Calling getResponseCode completes the request and waits for the status.
		int responseCode = conn.getResponseCode();
		StringBuilder builder = new StringBuilder();
		// Only a 200 body is read; other codes return an empty body, and lines are joined without
		// their line breaks.
		if (responseCode == 200) {
			// 讀取返回数据
			BufferedReader reader;
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		}
		
		Response response = new Response();
		response.code = responseCode;
		response.body = builder.toString();
		response.url = postUrl;

		return response;
	}

	private static byte[] buildFilePart(File file, String boundary) throws IOException {
		if (file == null) {
			return null;
		}

		if (!file.exists()) {
			return null;
		}

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		StringBuffer sb = new StringBuffer();
		sb.append("--");
		sb.append(boundary);
		sb.append("\r\n");

		// The file always goes under the field name fname, with its on-disk name as the filename.
		sb.append("Content-Disposition: form-data; name=\"fname\"; filename=\"" + file.getName() + "\"\r\n");

		sb.append("Content-Type: application/octet-stream; charset=utf-8\r\n");
		sb.append("\r\n");
		outputStream.write(sb.toString().getBytes());

		InputStream inputStream = new FileInputStream(file);
		int bytes = 0;
		byte[] bufferOwn = new byte[1024];
		// Copies the file 1 KB at a time into memory, so the whole file sits in the array before
		// anything is sent.
		while ((bytes = inputStream.read(bufferOwn)) != -1) {
			outputStream.write(bufferOwn, 0, bytes);
		}
		inputStream.close();

		outputStream.write("\r\n".getBytes());

		byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
		outputStream.write(end_data);

		return outputStream.toByteArray();
	}

	private static String buildFormPart(LinkedHashMap<String, String> map, String boundary) {
		Set<String> keySet = map.keySet();
		StringBuilder builder = new StringBuilder();
		for (String key : keySet) {
			String content = map.get(key);
			// Field names go unquoted, so the pair user=ann becomes the header "name=user"
			// followed by a blank line and "ann".
			String name = "name=" + key;

			builder.append("--");
			builder.append(boundary);
			builder.append("\r\n");
			builder.append("Content-Disposition: form-data; " + name + "\r\n");
			builder.append("\r\n");
			builder.append(content + "\r\n");
		}

		return builder.toString();
	}

}
