package com.mellevex.east2westsdk;

/** What the game hands in to hear the answers of login and purchase. */
public interface SDKCallBack {

	void onLoginSuccessCallBack(Const.GameUser user);

	void onLoginCancelCallBack();

	void onLoginFailedCallBack();

	void onPurchaseSuccessCallBack(Const.GameItem item);

	void onPurchaseCancelCallBack(Const.GameItem item);

	void onPurchaseFailedCallBack(Const.GameItem item);
}
