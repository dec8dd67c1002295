package com.garmevel.calendar;

class CardRefreshTask implements Runnable {
	final FinalCardFragment fragment;
	final String key;
	final int position;

	CardRefreshTask(FinalCardFragment fragment,
			String key,
			int position) {
		this.fragment = fragment;
		this.key = key;
		this.position = position;
	}
	
	@Override
	public void run() {

		// Applies the same key to all twelve months, 1 through 12. Only a portrait stage is
		// restyled afterwards.
		for (int i = 1; i <= 12; i++) {
			MonthHeadImageManager.getInstance().setCustomHeadImage(i, key);
		}

		if (fragment.cardStageView != null && fragment.cardStageView instanceof FinalPortraitCardStageView) {
			((FinalPortraitCardStageView)fragment.cardStageView).setCardStyle(position);
		}
	}
}
