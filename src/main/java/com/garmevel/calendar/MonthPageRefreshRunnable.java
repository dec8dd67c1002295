/*
 * Clears the custom head image of the page's month, and reloads the header only when
 * clearCustomHeadImage returns true.
 */
package com.garmevel.calendar;

class MonthPageRefreshRunnable implements Runnable {
	final FinalMonthPageView page;
	
	MonthPageRefreshRunnable(FinalMonthPageView page) {
		this.page = page;
	}
	@Override
	public void run() {
		if(MonthHeadImageManager.getInstance().clearCustomHeadImage(page.getMonth())) {
			page.requestHeaderLoad();
		}
	}
}
