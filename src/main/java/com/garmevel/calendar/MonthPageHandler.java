package com.garmevel.calendar;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MonthPageHandler extends Handler {
	final FinalMonthPageView page;
	
	public MonthPageHandler(FinalMonthPageView page, Looper looper) {
		super(looper);
		this.page = page;
	}
	
	@Override	
	public void handleMessage(Message msg) {
		// Message 100 shows the solid main color and clears the extend pages. Message 101 shows the
		// header bitmap, falling back to the main color, then reloads extend pages.
		if(msg.what == 100){
			page.headerImage.setImageDrawable(new ColorDrawable(page.themeColor));
			page.clearExtendPages();
		}
		
		if(msg.what == 101) {
			if(page.headerData != null && page.headerData.hasBitmap()) {
				page.headerImage.setImageDrawable(new BitmapDrawable(page.getResources(), page.headerData.getBitmap()));
			}  else {
				page.headerImage.setImageDrawable(new ColorDrawable(page.themeColor));
			}
			page.reloadExtendPages();
		}
	}
}
