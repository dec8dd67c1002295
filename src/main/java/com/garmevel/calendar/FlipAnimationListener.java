package com.garmevel.calendar;

import android.view.animation.Animation;

/**
 * When the stage's hide animation ends, the cards take their new dates and the show animation
 * starts.
 */
class FlipAnimationListener implements Animation.AnimationListener {
    final FinalPortraitCardStageView stage;
    final Animation show;

    FlipAnimationListener(FinalPortraitCardStageView stage, Animation show) {
        this.stage = stage;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        stage.setCardDates();
        stage.startAnimation(show);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
