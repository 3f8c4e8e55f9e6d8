package com.allevan.android.goevent.goframework;

/**
 * Hooks a host calls on a fragment: whether the fragment consumed a back or search press, and a
 * call marking it initialized, which BaseGoeventFragment uses to report its analytics screen view.
 */
public interface GoeventLifecycle {

	public boolean isBackHandled();
	public boolean isSearchHandled();
	public void setInitialized();
}
