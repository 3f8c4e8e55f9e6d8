package com.allevan.android.goevent.goframework.share;

import java.util.List;

/**
 * Fulfill the PackageFilter contract by including the specified packages from the ShareTargets contained in the ShareDialog.
 */
public final class IncludingPackageFilter implements PackageFilter {
	
	private String[] includedPackages;
	
	/**
	 * Initialize a IncludingPackageFilter including the specified String[] packageName for the ShareDialog.
	 */
	private IncludingPackageFilter(String[] packageNames) {
		this.includedPackages = packageNames;
	}
	
	/**
	 * Version of this constructor taking a list of package names.
	 */
	public IncludingPackageFilter(List<String> packages) {
		this(packages == null ? null : packages.toArray(new String[packages.size()]));
	}

	@Override
	public final boolean accepts(String packageName) {
		if(includedPackages != null) {
			for(String p : includedPackages) {
				if(p != null && p.equals(packageName)) return true;
			}
		}
		
		return false;
	}
}
