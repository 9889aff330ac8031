/*
 * Reads one top-level field of a JSON object as a string, returning an empty string in every
 * failing case.
 */
package com.calnenex.osdk.response;

import com.calnenex.osdk.request.KeyValueResolver;
import com.calnenex.osdk.io.ParamValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description response中json类型数据的解析器
 */
public final class JsonFieldReader implements KeyValueResolver {
    @Override
    public final String translate(String fieldName, String jsonObject) {
        // An empty name, an empty body or an empty array returns early without parsing.
        if (ParamValidator.isEmpty(fieldName) || ParamValidator.isEmpty(jsonObject) || "[]".equals(jsonObject)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(jsonObject);
            if (json.has(fieldName)) {
                return json.getString(fieldName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
