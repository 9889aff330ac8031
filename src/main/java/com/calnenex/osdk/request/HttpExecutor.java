/*
 * Transport contract: sends params, an optional file and headers to a URL and returns a Response.
 */
package com.calnenex.osdk.request;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * http request  
 */
public interface HttpExecutor {

	public Response execute(String url, LinkedHashMap<String, String> map,File file,
                             LinkedHashMap<String, String> headMap) throws Exception;
}
