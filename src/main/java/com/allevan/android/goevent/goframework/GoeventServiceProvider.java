package com.allevan.android.goevent.goframework;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Contract the hosting activity fulfils for its fragments. BaseGoeventFragment casts its activity
 * to this type to look up services by name. The contract also covers replacing the current
 * fragment by class and arguments, and answering analytics-name and background-drawing queries.
 */
public interface GoeventServiceProvider {

	public Object getGoeventService(String type);

	public Fragment replaceFragment(Class<? extends BaseGoeventFragment> fragmentClass, Bundle args);

	public String getMetricsViewName();

	public boolean onFastBackgroundDrawingRequested();
}
