package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The channel wrapper's base. What the game asks for (login, purchase) waits in a queue: an action
 * runs once init and the action before it are done; each action calls excuteNextAction when it
 * succeeds and clearNextAction when it fails.
 */
public abstract class BaseWrapper {

	public enum LoginState {
		eNotLogined, eLogined
	}

	public Activity mActivity;
	public SDKCallBack mCallback;
	protected Const.GameUser mUser;
	protected LoginState mLoginState = LoginState.eNotLogined;
	protected String mUUid;
	protected Const.GameItem mPurchaseItem;
	protected String mE2WSupplementUrl;
	/** Orders sent to the channel and not answered yet: order id to product index. */
	protected final Map<String, String> mRequestIds = new HashMap<String, String>();

	private final LinkedList<Runnable> mNextActions = new LinkedList<Runnable>();
	/** True while an action (init first) runs; what is asked for meanwhile waits. */
	private boolean mBusy = true;

	public void InitSDK() {
		Logger.LOGD("InitSDK " + getClass().getSimpleName(), true);
	}

	public abstract void loginAction(Const.LoginType loginType);

	public void purchaseAction(ConfigProducts.Item item) {
		Logger.LOGD("purchaseAction " + item.sProductIndex, true);
	}

	public void login(final Const.LoginType loginType) {
		addAction(new Runnable() {
			@Override
			public void run() {
				loginAction(loginType);
			}
		});
	}

	public void purchase(final ConfigProducts.Item item) {
		addAction(new Runnable() {
			@Override
			public void run() {
				purchaseAction(item);
			}
		});
	}

	private void addAction(Runnable action) {
		boolean runNow;
		synchronized (mNextActions) {
			mNextActions.add(action);
			runNow = !mBusy;
		}
		if (runNow) excuteNextAction();
	}

	public void excuteNextAction() {
		Runnable next;
		synchronized (mNextActions) {
			next = mNextActions.poll();
			mBusy = next != null;
		}
		if (next != null) next.run();
	}

	public void clearNextAction() {
		synchronized (mNextActions) {
			mNextActions.clear();
			mBusy = false;
		}
	}

	protected void addRequestId(String requestId, String productIndex) {
		synchronized (mRequestIds) {
			mRequestIds.put(requestId, productIndex);
		}
	}

	protected void removeRequestId(String requestId) {
		synchronized (mRequestIds) {
			mRequestIds.remove(requestId);
		}
	}

	public void onPause(Activity activity) {
		Logger.LOGD("onPause " + activity, true);
	}

	public void onResume(Activity activity) {
		Logger.LOGD("onResume " + activity, true);
	}

	/** Drops what waits. Safe to call twice. */
	public void onDestroy() {
		synchronized (mNextActions) {
			mNextActions.clear();
		}
		Logger.LOGD("onDestroy", true);
	}
}
