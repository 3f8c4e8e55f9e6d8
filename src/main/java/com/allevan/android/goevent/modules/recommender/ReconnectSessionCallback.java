package com.allevan.android.goevent.modules.recommender;

import android.content.Context;

import com.facebook.Session;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.facebook.SessionListener;

/**
 * Login callback used after onLoginNeeded; it reacts only to a logout, showing the same connection
 * error toast.
 */
final class ReconnectSessionCallback extends SessionListener {

	/**
	 * The welcome fragment argument is accepted but not stored.
	 */
	ReconnectSessionCallback(RecommenderWelcomeFragment welcomeFragment,
			FacebookManager facebookManager) {
		super(facebookManager);
	}

	@Override
	public final void onLogin(final Context context, final Session session) {
		// nothing to do here
	}
	
	@Override
	public final void onLogout(final Context context) {
		RecommenderWelcomeFragment.showConnectError(context);
	}		
	
	@Override
	public final void onTokenUpdated(final Context context) {
		// nothing to do here
	}
	
	@Override
	public final void onPermissionsUpdated(final Context context) {
		// nothing to do here
	}
}
