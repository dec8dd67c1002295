/*
 * With read storage permission the page picks an image at once. Otherwise the page is marked as
 * waiting on permission, and the request is made with an explanatory message.
 */
package com.garmevel.calendar;

import com.garmevel.core.permission.PermissionUtils;

class SdcardPermissionRunnable implements Runnable {
	final FinalMonthPageView page;
	
	SdcardPermissionRunnable(FinalMonthPageView page) {
		this.page = page;
	}
	@Override
	public void run() {
		if(PermissionUtils.hasReadStoragePermission()) {
			page.pickImage();
		} else {
			page.permissionPending = true;
			PermissionUtils.requestReadStoragePermission(page.getResources().getString(StringResourceIds.request_permission_read_sdcard));
		}
	}
}
