/*
 * Runnable that notifies the theme observers with no data argument.
 */
package com.garmevel.core;

final class ObserverNotifier implements Runnable {
	@Override
	public void run() {
		BaseViewGroup.themeObservable.notifyObservers();
	}
}
