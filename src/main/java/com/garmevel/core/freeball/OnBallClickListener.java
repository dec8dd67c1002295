/*
 * Receives the ball hit by a finger-up touch on FreeBallView.
 */
package com.garmevel.core.freeball;

public interface OnBallClickListener<T> {
    void onBallClick(Ball<T> ball);
}
