package com.mellevex.east2westsdk;

import android.widget.Toast;

/**
 * Shows message as a short toast on the wrapper's activity; post it to the UI thread.
 */
class ToastRunnable implements Runnable {

	final ActivityMeizu meizu;
	private final String message;

	ToastRunnable(ActivityMeizu meizu, String message) {
		this.meizu = meizu;
		this.message = message;
	}

	@Override
	public void run() {

		Toast.makeText(meizu.mActivity, message, Toast.LENGTH_SHORT).show();
	}
}
