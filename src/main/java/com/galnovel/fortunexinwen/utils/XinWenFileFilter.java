/*
 * Matches the cached news file names of one category id; the directory is ignored.
 */
package com.galnovel.fortunexinwen.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The cached news files of one category: fortunexw-<leibieid>-*.txt.
 */
public class XinWenFileFilter implements FilenameFilter {

	private final String prefix;

	public XinWenFileFilter(int leibieid) {
		// The trailing dash keeps id 12 from matching fortunexw-123-1.txt.
		prefix = "fortunexw-" + leibieid + "-";
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.startsWith(prefix) && filename.endsWith(".txt");
	}
}
