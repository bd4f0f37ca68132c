package com.mellevex.east2westsdk;

import android.widget.Toast;

class ToastRunnable implements Runnable {

	final ActivityMeizu meizu;
	private final String news;

	ToastRunnable(ActivityMeizu meizu, String news) {
		this.meizu = meizu;
		this.news = news;
	}

	@Override
	public void run() {

		Toast.makeText(ToastRunnable.this.meizu.mActivity, news, Toast.LENGTH_SHORT).show();
	}
}
