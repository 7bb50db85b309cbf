package com.parse;

import org.json.JSONObject;

/**
 * Stand-in for the Parse SDK's object: the fields of one object of the local store.
 */
public class ParseObject {

    private final JSONObject fields;

    ParseObject(JSONObject fields) {
        this.fields = fields;
    }

    public String getString(String key) {
        return fields.isNull(key) ? null : fields.optString(key);
    }

    public int getInt(String key) {
        return fields.optInt(key);
    }
}
