package com.garmevel.calendar;

public interface PageLoadedListener {
	/**
	 * Called with the page's month and the path of its new header image.
	 */
	public void onPageLoaded(final int month, final String imagePath);
}
