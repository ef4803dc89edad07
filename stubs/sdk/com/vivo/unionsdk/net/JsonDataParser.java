/*
 * Stand-in for the vivo channel SDK's JsonDataParser: turns an answer's JSON text into the
 * ResponseData the subclass builds.
 */
package com.vivo.unionsdk.net;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonDataParser {
    protected abstract ResponseData parseData(JSONObject json);

    public ResponseData parse(String text) throws JSONException {
        return parseData(new JSONObject(text));
    }
}
