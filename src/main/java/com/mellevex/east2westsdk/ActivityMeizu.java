/*
 * Connects the game's login and purchase requests to the Meizu game center and reports each
 * outcome through mCallback. Successful logins and purchases call excuteNextAction, while cancels
 * and failures call clearNextAction. A login stores the account uid in mUser and mUUid, and
 * getUserID later uses mUUid as a fallback. purchaseAction fills mPurchaseItem, then builds and
 * signs the order on the UI thread. The pay callback reads that same field, so a second purchase
 * started before the first result arrives replaces it.
 */
package com.mellevex.east2westsdk;

import android.os.Bundle;
import android.util.Log;

import com.mellevex.statistics.WrapperStatistics;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.utils.MD5Utils;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityMeizu extends BaseWrapper {

	
	@Override
	public void InitSDK()
	{
		// Base setup runs first, then the pay-check URL is copied into mE2WSupplementUrl before
		// the platform is told the activity was created.
		super.InitSDK();
		mE2WSupplementUrl = ConfigParamEx.getInstance(mActivity).PayCheckURL;
		MzGameCenterPlatform.onActivityCreate(mActivity);
		excuteNextAction();
	}
	
	@Override
	public void loginAction(final Const.LoginType loginType)
	{
		Logger.LOGD("loginAction---" + Log.getStackTraceString(new Throwable()));
		MzGameCenterPlatform.login(mActivity, new MzLoginListener() {
			@Override
			public void onLoginResult(final int code,
					final MzAccountInfo account, final String msg) {
				// Code 0 is success and 2 is cancel; every other code is handled as failure.
				switch (code) {
					case 0: // login success;
						mUser = new Const.GameUser();
						mUser.uid = account.getUid();
						mUser.uname = account.getName();
						mCallback.onLoginSuccessCallBack(mUser);
						mLoginState = LoginState.eLogined;
						mUUid = account.getUid();
						excuteNextAction();
						Logger.LOGD("meizu-loginsucess");
						break;
					case 2: // login cancelled
						if (ConfigParam.getInstance(mActivity).IsMustLogin)
						{
							// With IsMustLogin set, a cancel restarts login from a new thread, so
							// this repeats until a code other than 2 arrives.
							new Thread(new Runnable() {
								
								@Override
								public void run()
								{
									Logger.LOGD("meizu-cancel-relogin");
									loginAction(loginType);
								}
							}).start();
						}
						else
						{
							mCallback.onLoginCancelCallBack();
							clearNextAction();
							Logger.LOGD("meizu-cancel");
						}
						break;
					default:
						mCallback.onLoginFailedCallBack();
						clearNextAction();
						Logger.LOGD("meizu-fail");
				}
			}
		});
	}
	
	@Override
	public void purchaseAction(final ConfigProducts.Item item)
	{
		super.purchaseAction(item);
		
		mPurchaseItem = new Const.GameItem();
		mPurchaseItem.cpOrderID =getCpOrederId();
		mPurchaseItem.index = item.sProductIndex;
		mPurchaseItem.name = item.sProductName;
		mPurchaseItem.price = Float.parseFloat(item.sProductPrice);
		
		// The order id is registered before any platform call; removeRequestId at the end of the
		// pay callback drops it for every result code.
		addRequestId(mPurchaseItem.cpOrderID, mPurchaseItem.index);
		WrapperStatistics.getInstance().tryPay(mPurchaseItem.index, mPurchaseItem.name, String.valueOf(mPurchaseItem.price), mPurchaseItem.cpOrderID);
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				// orderId is a second generated id, sent as the platform order id, while
				// mPurchaseItem.cpOrderID travels inside cpUserInfo.
				String orderId = getCpOrederId();
				String cpUserInfo = getUserID(item.sUserId) + "," + item.sProductIndex + "," + mPurchaseItem.cpOrderID + "," + ConfigParam.getInstance(mActivity).SKU; //回传字段
				String productUnit = "1";
				String productId = item.sProductIndex;
				String productSubject = item.sProductName;
				String productBoby = item.sProductName;
				String appid = ConfigParamEx.getInstance(mActivity).AppId;
				// shorten the product id to at most 32 characters by dropping leading dot-separated parts
				String _index = productId;
				// Example: "com.example.game.items.gold.pack100" has 35 characters, so dropping
				// "com." leaves 31 and the loop ends. A single part longer than 32 characters
				// keeps only its first 31.
				while (_index.length() > 32)
				{
					String[] _str = _index.split("\\.");
					if (_str.length > 1)
					{
						_index = "";
						for (int _x = 1; _x < _str.length; _x++)
						{
							if (_x != 1) _index += ".";
							_index += _str[_x];
						}
						productId = _index;
					}
					else
					{
						productId = _index.substring(0, 31);
						break;
					}
				}
				
				int payType = 0;
				long createTiem = System.currentTimeMillis();
				// Quantity is fixed at 1, so totalPrice is the parsed float as text, e.g. "6"
				// becomes "6.0".
				String totalPrice = String.valueOf(Integer.valueOf(productUnit).intValue() * Float.parseFloat(item.sProductPrice));
				// Fields are joined in alphabetical key order with &, without URL encoding. The
				// bundle below carries the same values.
				String data = "app_id=" + appid + "&" + "cp_order_id=" + orderId + "&" + "create_time=" + createTiem + "&" +
						"pay_type=" + payType + "&" + "product_body=" + productBoby + "&" + "product_id=" + productId + "&" +
						"product_subject=" + productSubject + "&" + "total_price=" + totalPrice + "&" + "user_info=" + cpUserInfo;
				
				// The secret follows a colon after the data, and the whole string goes to
				// MD5Utils.sign.
				String secret = ":" + ConfigParamEx.getInstance(mActivity).APPSecret;
				String sign = MD5Utils.sign(data + secret);
				String signType = "md5";
				
				Bundle bundle = new Bundle();
				bundle.putString("orderAppid", appid);
				bundle.putString("cpInfo", cpUserInfo);
				bundle.putString("amount", totalPrice);
				bundle.putString("orderId", orderId);
				bundle.putString("productBody", productBoby);
				bundle.putString("productId", productId);
				bundle.putString("productSubject", productSubject);
				bundle.putInt("payType", payType);
				bundle.putString("sign", sign);
				bundle.putString("signType", signType);
				bundle.putLong("createTime", createTiem);
				
				MzGameCenterPlatform.singlePay(mActivity, bundle, new MzPayListener() {
					
					@Override
					public void onPayResult(final int code, final Bundle arg1, final String arg2) {
						// Codes -1, 6 and 5 are only logged, with no callback and no change to the
						// next action.
						if (code == 0) {
							// On success, ids and name from the result bundle replace the local
							// values, which remain when a key is absent.
							mPurchaseItem.cpOrderID = arg1.getString("cp_order_id", mPurchaseItem.cpOrderID);
							mPurchaseItem.orderID = arg1.getString("orderId", "");
							mPurchaseItem.index = item.sProductIndex;
							mPurchaseItem.name = arg1.getString("product_subject", item.sProductName);
							mCallback.onPurchaseSuccessCallBack(mPurchaseItem);
							excuteNextAction();
							WrapperStatistics.getInstance().paysucess(mPurchaseItem.index, mPurchaseItem.name, String.valueOf(mPurchaseItem.price), mPurchaseItem.cpOrderID);
							Logger.LOGE("pay success!", true);
						}else if(code == -1) {
							Logger.LOGE("pay sms!", true);
						} else if (code == 2) {
							mCallback.onPurchaseCancelCallBack(mPurchaseItem);
							clearNextAction();
							Logger.LOGE("pay cannel!" + arg2, true);
						}else if(code == 6) {
							Logger.LOGE("pay double!" + arg2, true);
						}else if(code == 5) {
							Logger.LOGE("pay err!" + arg2, true);
						}
						else {
							mCallback.onPurchaseFailedCallBack(mPurchaseItem);
							clearNextAction();
							Logger.LOGE("pay fail!" + arg2, true);
						}
						removeRequestId(mPurchaseItem.cpOrderID);
					}
				});
			}
		});
	}
	
	private String getCpOrederId()
	{
		// Local time to the millisecond is followed by a random number from 0 to 99999 padded to
		// five digits, e.g. 42 becomes "00042", for 22 characters.
		DateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		SecureRandom random = new SecureRandom();
		int randomNum = random.nextInt()%100000;
		if(randomNum < 0) randomNum = -randomNum;
		
		String requestId = format.format(new Date());
		return String.format("%s%05d", requestId, randomNum);
	}
	
	private String getUserID(String userID)
	{
		String _userID = userID;
		// Falls back from the given id to the account uid, then to the device id, each time only
		// when the previous one is null or empty.
		if (null == _userID || _userID.isEmpty())
		{
			if (null == mUUid || mUUid.isEmpty())
			{
				_userID = Utils.getDeviceId(mActivity);
			}
			else _userID = mUUid;
		}
		return _userID;
	}
}
