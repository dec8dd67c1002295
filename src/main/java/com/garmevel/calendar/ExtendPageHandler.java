/*
 * Updates the extend page's head image on the given looper. Message 300 clears it, and 301 shows a
 * mirrored copy of the page data's bitmap, or clears it when there is none. Other message codes do
 * nothing.
 */
package com.garmevel.calendar;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ExtendPageHandler extends Handler {
	final FinalExtendPageView page;
	
	public ExtendPageHandler(FinalExtendPageView page, Looper looper) {
		super(looper);
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 300) {
			page.headImage.setImageBitmap(null);
		}
		
		if(msg.what == 301){
			if(page.pageData != null && page.pageData.hasBitmap()) {
				page.headImage.setImageDrawable(new BitmapDrawable(page.getResources(), page.pageData.getMirror()));
			} else {
				page.headImage.setImageBitmap(null);
			}
		}
	}
}
