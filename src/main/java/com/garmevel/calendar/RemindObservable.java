/*
 * Observable subclass that re-declares setChanged as public so the callback classes can mark a
 * change before notifying.
 */
package com.garmevel.calendar;

import java.util.Observable;

class RemindObservable extends Observable {
    RemindObservable() {
        super();
    }

    @Override
    public void setChanged() {
        super.setChanged();
    }
}
