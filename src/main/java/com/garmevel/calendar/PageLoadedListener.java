package com.garmevel.calendar;

public interface PageLoadedListener {
	/**
	 * Called with the loaded page's month and the path of its typeface.
	 */
	public void onPageLoaded(final int month, final String typefacePath);
}
