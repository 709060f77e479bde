package com.galnovel.publicutils.views;

/**
 * Reload action that a loading view calls from its retry button.
 */
public interface LoadingViewHelper {
	public void loadAction();
}
