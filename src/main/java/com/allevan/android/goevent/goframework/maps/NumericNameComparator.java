/*
 * Orders numeric strings by integer value, so "9" comes before "10"; a non-numeric name throws
 * NumberFormatException.
 */
package com.allevan.android.goevent.goframework.maps;

import java.util.Comparator;

final class NumericNameComparator implements Comparator<String> {
	
	NumericNameComparator() {
		super();
	}
	
	@Override
	public final int compare(String lhs, String rhs) {
		int i1 = Integer.valueOf(lhs);
		int i2 = Integer.valueOf(rhs);
		
		return i1 < i2 ? -1 : i1 > i2 ? 1 : 0;
	}
}
