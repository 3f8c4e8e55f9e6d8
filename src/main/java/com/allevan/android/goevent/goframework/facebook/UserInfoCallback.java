/*
 * Writes the fields of a successful "me" Graph response into the Facebook preferences file;
 * storing "id" there is what makes FacebookManager report the user as logged in. Age-range bounds
 * are stored as decimal strings when present. All edits are committed together at the end, and an
 * error response writes nothing.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback implements Request.Callback {
	
	private Context c;
	
	UserInfoCallback(Context c) {
		this.c = c;
	}

	@Override
	public final void onCompleted(Response response) {

		if (response.getError() == null) {
			GraphObject obj = response.getGraphObject();
			SharedPreferences prefs = c.getSharedPreferences(PreferenceKeys.getFacebookKey(), Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			
			e.putString("id", (String)obj.getProperty("id"));
			e.putString("email", (String)obj.getProperty("email"));
			e.putString("name", (String)obj.getProperty("name"));
			JSONObject ageRange = (JSONObject)obj.getProperty("age_range");
			
			// Example: an age_range of {"min":21} stores age_range_min "21" and no max; a bound
			// that getInt cannot read as a number is skipped.
			if (ageRange != null && ageRange.has("min")) {
				try {
					e.putString("age_range_min", Integer.toString(ageRange.getInt("min")));
				} catch (JSONException e1) {	
				}
			}
			
			if (ageRange != null && ageRange.has("max")) {
				try {
					e.putString("age_range_max", Integer.toString(ageRange.getInt("max")));
				} catch (JSONException e1) {}
			}
			
			e.putString("gender", (String)obj.getProperty("gender"));
			e.putString("locale", (String)obj.getProperty("locale"));
			// timezone may be absent or fractional; it is stored only when present.
			Object timezone = obj.getProperty("timezone");
			if (timezone instanceof Number) {
				e.putString("timezone", timezone.toString());
			}
			
			
			e.commit();
		}
		
	}

}
