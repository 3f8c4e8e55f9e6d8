/*
 * Receives login state from FacebookManager: a login is needed, a profile bundle was loaded, or
 * the user logged out.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.content.Context;
import android.os.Bundle;

public interface LoginCallback {
	
	public void onLoginNeeded();
	
	public void onUserLoaded(Context c, Bundle user);
	
	public void onLoggedOut(Context c);
}
