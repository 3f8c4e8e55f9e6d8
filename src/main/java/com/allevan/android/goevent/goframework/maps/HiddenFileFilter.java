package com.allevan.android.goevent.goframework.maps;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Hides dot files and entries starting with a double underscore when listing directories.
 */
final class HiddenFileFilter implements FilenameFilter {
    
	// Skips entries whose name starts with "__" or ".".
    @Override
    public final boolean accept(File dir, String name) {
        return !(name.startsWith("__") || name.startsWith("."));
    }
    
}
