/*
 * Notifies theme observers passing itself as data, so receivers can read owner.
 */
package com.garmevel.core;

class ObserverNotifyTask implements Runnable {
	final BaseViewGroup owner;

	ObserverNotifyTask(BaseViewGroup o) {
		owner = o;
	}

	@Override
	public void run() {
		BaseViewGroup.themeObservable.notifyObservers(this);
	}
}
