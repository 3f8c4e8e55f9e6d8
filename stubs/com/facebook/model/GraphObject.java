// Stand-in for the Facebook SDK (com.facebook.model.GraphObject): a JSON object answered by the Graph API.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

    /**
     * The value of a field as parsed from the JSON (String, Integer, JSONObject, ...), or null when missing.
     */
    Object getProperty(String propertyName);

    JSONObject getInnerJSONObject();
}
