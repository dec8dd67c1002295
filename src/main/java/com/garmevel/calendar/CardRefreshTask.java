package com.garmevel.calendar;

class CardRefreshTask implements Runnable {
	final FinalCardFragment fragment;
	final String imagePath;
	final int month;

	CardRefreshTask(FinalCardFragment fragment,
			String imagePath,
			int month) {
		this.fragment = fragment;
		this.imagePath = imagePath;
		this.month = month;
	}
	
	@Override
	public void run() {

		// Applies the same image to all twelve months, 1 through 12. Only a portrait stage then
		// reloads the headers of the other months it shows.
		for (int i = 1; i <= 12; i++) {
			MonthHeadImageManager.getInstance().setCustomHeadImage(i, imagePath);
		}

		if (fragment.cardStageView != null && fragment.cardStageView instanceof FinalPortraitCardStageView) {
			((FinalPortraitCardStageView)fragment.cardStageView).reloadOtherMonthHeaders(month);
		}
	}
}
