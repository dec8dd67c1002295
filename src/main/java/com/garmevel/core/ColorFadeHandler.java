package com.garmevel.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Fades the theme color over SWITCH_STEP steps, 48 ms apart. Message 100 starts a fade (arg1 from,
 * arg2 to) in place of one still running; message 101 applies one step.
 */
class ColorFadeHandler extends Handler {
	private int[] fromChannels = new int[3];
	private int[] toChannels = new int[3];
	private int[] deltaChannels = new int[3];
	private int step = 0;
	private int fromColor;
	private int toColor;
	private final static int SWITCH_STEP = 20;

	public ColorFadeHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 100) {
			// A fade still running stops here, so the two never share the step.
			removeMessages(101);
			fromColor = msg.arg1;
			toColor = msg.arg2;
			splitChannels(fromChannels, fromColor);
			splitChannels(toChannels, toColor);
			for (int i = 0; i < 3; i++) {
				deltaChannels[i] = toChannels[i] - fromChannels[i];
			}

			step = 1;
			Message nextMsg = this.obtainMessage(101);
			nextMsg.arg1 = fromColor;
			this.sendMessage(nextMsg);
		} else if (msg.what == 101) {
			int color = msg.arg1;
			BaseViewGroup.applyThemeColorInternal(color, false, true);
			// Linear blend per channel; e.g. step 10 of 20 from red 0 to 200 gives 100.
			int r = (int) (fromChannels[0] + deltaChannels[0]
					* (step / (float) SWITCH_STEP));
			int g = (int) (fromChannels[1] + deltaChannels[1]
					* (step / (float) SWITCH_STEP));
			int b = (int) (fromChannels[2] + deltaChannels[2]
					* (step / (float) SWITCH_STEP));
			// Alpha is forced opaque.
			color = 0xFF000000 + (r << 16) + (g << 8) + b;

			if (step <= SWITCH_STEP) {
				Message nextMsg = this.obtainMessage(101);
				// The last step sends toColor exactly, so truncation cannot leave it off by one.
				if (step == SWITCH_STEP) {
					color = toColor;
				}
				nextMsg.arg1 = color;
				this.sendMessageDelayed(nextMsg,
						48L);
			} else {
				// Reached only on the message after toColor has been applied.
				BaseViewGroup.stopThemeThread();
			}

			step++;
		}
	}

	private void splitChannels(int[] channels, int color) {
		int c = color & 0xFFFFFF;
		channels[0] = (c >> 16) & 0xFF;
		channels[1] = (c >> 8) & 0xFF;
		channels[2] = c & 0xFF;
	}
}
