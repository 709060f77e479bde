/*
 * Accepts a name starting with lb and ending in .txt; the directory is ignored.
 */
package com.galnovel.fortunexinwen.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The category files: lb*.txt.
 */
public class LeiBieFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		return filename.startsWith("lb") && filename.endsWith(".txt");
	}
}
