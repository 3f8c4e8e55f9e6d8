// Part of the Facebook SDK stand-in: the GraphObject (and GraphUser) made from a parsed Graph API answer.
package com.facebook.model;

import org.json.JSONObject;

public final class JsonGraphObject implements GraphUser {

    private final JSONObject json;

    public JsonGraphObject(JSONObject json) {
        this.json = json;
    }

    @Override
    public Object getProperty(String propertyName) {
        Object value = json.opt(propertyName);
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public JSONObject getInnerJSONObject() {
        return json;
    }

    @Override
    public String getId() {
        return (String) getProperty("id");
    }
}
