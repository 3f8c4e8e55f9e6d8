/*
 * Session listener passed to FacebookManager.login when the welcome fragment finds no open
 * Facebook session after the user was loaded. Of its four callbacks, only a logout does anything:
 * it shows the shared connection error toast.
 */
package com.allevan.android.goevent.modules.recommender;

import android.content.Context;

import com.facebook.Session;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.facebook.SessionListener;

final class ConnectSessionCallback extends SessionListener {
	
	ConnectSessionCallback(final RecommenderWelcomeFragment welcomeFragment, final FacebookManager sessionManager){
		super(sessionManager);
	}

	@Override
	public final void onLogin(final Context context, final Session session) {
		// nothing to do here
	}

	@Override
	public final void onLogout(Context context) {
		RecommenderWelcomeFragment.showConnectError(context);
	}

	@Override
	public final void onTokenUpdated(Context context) {
		// nothing to do here
	}
	
	@Override
	public final void onPermissionsUpdated(Context context) {
		// nothing to do here
	}	
};
