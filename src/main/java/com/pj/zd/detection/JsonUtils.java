/*
 * Parses a JSON object string into a HashMap of each top-level key to its value's toString, so
 * nested objects and arrays come back as JSON text and JSON null as "null". Malformed input prints
 * the JSONException and yields null rather than an empty map.
 */
package com.pj.zd.detection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * @param jsonStr json格式字符串
     * @return json格式字符串转换为map类型
     */
    public static Map<String, String> getMap(String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            Iterator keyIter = jsonObject.keys();
            String key;
            String value;
            Map<String, String> valueMap = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                key = (String) keyIter.next();
                value = jsonObject.get(key).toString();
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
