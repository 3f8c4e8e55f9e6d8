package com.allevan.android.goevent.goframework.share;

/**
 * Fulfill the PackageFilter contract by excluding the specified packages from the ShareTargets contained in the ShareDialog.
 */
public final class ExcludingPackageFilter implements PackageFilter {
	
	private String[] excludedPackages;
	
	/**
	 * Initialize a ExcludingPackageFilter excluding the specified String[] packageName for the ShareDialog.
	 */
	private ExcludingPackageFilter(String[] packageNames) {
		this.excludedPackages = packageNames;
	}
	
	/**
	 * Version of this constructor taking a single package name.
	 */
	public ExcludingPackageFilter(String packageName) {
		this(new String[] { packageName });
	}

	@Override
	public final boolean accepts(String packageName) {
		if(excludedPackages != null) {
			for(String p : excludedPackages) {
				if(p != null && p.equals(packageName)) return false;
			}
		}
		
		return true;
	}
}
