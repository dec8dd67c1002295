package com.garmevel.calendar;

/**
 * What RemindManager hands to RemindHandler in Message.obj: up to two arguments and the callback.
 */
class RemindRequest<A, B> {
    final A first;
    final B second;
    final Object callback;

    RemindRequest(Object callback) {
        this(null, null, callback);
    }

    RemindRequest(A first, Object callback) {
        this(first, null, callback);
    }

    RemindRequest(A first, B second, Object callback) {
        this.first = first;
        this.second = second;
        this.callback = callback;
    }
}
