/*
 * Saves the JSON body of a successful "/me/music" Graph response under the key "bands" in the
 * Facebook preferences file, which getStoredUser returns as part of the profile. On an error
 * response nothing is written and the previous value, if any, remains.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import org.json.JSONObject;

final class MusicCallback implements Request.Callback {

	private Context c;
	
	MusicCallback(Context c) {
		this.c = c;
	}
	
	@Override
	public final void onCompleted(Response response) {
		
		if (response.getError() == null) {
			GraphObject obj = response.getGraphObject();
			JSONObject json = obj.getInnerJSONObject();
			
			SharedPreferences prefs = c.getSharedPreferences(PreferenceKeys.getFacebookKey(), Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			e.putString("bands", json.toString());
			e.commit();
		}
	}

}
