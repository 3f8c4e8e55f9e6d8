package com.allevan.android.goevent.goframework.filter;

/**
 * Fills the ##TAG_FILTER## placeholder of a Shows query.
 */
public interface EventFilter {

	/**
	 * Returns baseQuery with its ##TAG_FILTER## placeholder filled.
	 */
	String applyFilter(String baseQuery);
}
