/*
 * Singleton whose two payment hooks, tryPay and paysucess, both go through event. That method
 * builds one line such as "[statistics]tryPay index=3 name=coins price=6 order=A1" and hands it to
 * Logger.LOGD.
 */
package com.mellevex.statistics;

import com.mellevex.east2westsdk.Logger;

/** Records the payment events of the game for its statistics. */
public class WrapperStatistics {

	private static final WrapperStatistics sInstance = new WrapperStatistics();

	public static WrapperStatistics getInstance() {
		return sInstance;
	}

	public void tryPay(String index, String name, String price, String orderId) {
		event("tryPay", index, name, price, orderId);
	}

	public void paysucess(String index, String name, String price, String orderId) {
		event("paysucess", index, name, price, orderId);
	}

	private void event(String event, String index, String name, String price, String orderId) {
		Logger.LOGD("[statistics]" + event + " index=" + index + " name=" + name + " price=" + price
				+ " order=" + orderId, true);
	}
}
