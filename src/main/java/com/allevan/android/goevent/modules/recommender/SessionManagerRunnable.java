/*
 * Runnable that removes the welcome fragment from FacebookManager's callbacks. onUserLoaded posts
 * it to a Handler instead of unregistering during the callback.
 */
package com.allevan.android.goevent.modules.recommender;

import com.allevan.android.goevent.goframework.facebook.FacebookManager;

final class SessionManagerRunnable implements Runnable {
	private RecommenderWelcomeFragment welcomeFragment;	
	private FacebookManager sessionManager;
	
	SessionManagerRunnable(final RecommenderWelcomeFragment welcomeFragment, final FacebookManager sessionManager){
		this.welcomeFragment = welcomeFragment;
		this.sessionManager = sessionManager;
	}
	
	@Override
	public final void run() {
		sessionManager.unregisterCallback(welcomeFragment);						
	}
}
