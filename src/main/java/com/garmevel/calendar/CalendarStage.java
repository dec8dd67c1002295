/*
 * Contract for a calendar stage: it exposes its view, applies configuration with a change bundle,
 * relays activity results and accepts layout bounds.
 */
package com.garmevel.calendar;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

/**
 * 日历舞台接口。
 */
public interface CalendarStage {
    View asView();

    void applyConfiguration(CalendarConfiguration config, Bundle bundle);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setBounds(Rect bounds);
}
