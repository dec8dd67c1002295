/*
 * Observable that mirrors its observers in a list, exposing the earliest-added one and the count.
 * Each notify call sets the changed flag first, so it is not skipped for lack of setChanged.
 */
package com.garmevel.core;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

class ObserverList extends Observable {
	/**
	 * Kept in step with the superclass registry by the add and delete overrides; adds are
	 * deduplicated here.
	 */
	private LinkedList<Observer> observers = new LinkedList<Observer>();

	public Observer getFirstObserver() {
		return observers.size() > 0 ? observers.get(0) : null;
	}

	@Override
	public void addObserver(Observer observer) {
		if (!observers.contains(observer)) {
			super.addObserver(observer);
			observers.add(observer);
		}
	}

	@Override
	public synchronized void deleteObserver(Observer observer) {
		super.deleteObserver(observer);
		observers.remove(observer);
	}

	@Override
	public synchronized void deleteObservers() {
		super.deleteObservers();
		observers.clear();
	}

	@Override
	public void notifyObservers() {
		setChanged();
		super.notifyObservers();
	}

	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}

	public int getObserverCount() {
		return observers.size();
	}
}
