// Stand-in for the Meizu game platform (sign-in and billing services, not rebuilt).
// Sign-in shows a plain dialog: 登录 with a name answers 0 and an account, 登录 with no name
// answers 1 (failed), 取消 or back answers 2 (cancelled). Billing answers every order unpaid
// (code 1); there is no way to pay here.
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;

public class MzGameCenterPlatform {

	/** The billing service that singlePay hands the order to. */
	public interface PayService {
		void pay(Activity activity, Bundle order, MzPayListener listener);
	}

	public static final int PAY_UNPAID = 1;

	/** This stand-in's billing: every order is answered unpaid. */
	public static PayService payService = new PayService() {
		@Override
		public void pay(Activity activity, Bundle order, MzPayListener listener) {
			listener.onPayResult(PAY_UNPAID, order, "unpaid: no billing service here");
		}
	};

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void init(Context context, String appId, String appKey) {
		Log.d("MzStandIn", "init " + appId);
	}

	public static void onActivityCreate(Activity activity) {
		Log.d("MzStandIn", "onActivityCreate " + activity);
	}

	public static void login(final Activity activity, final MzLoginListener listener) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				final EditText name = new EditText(activity);
				name.setHint("账号");
				new AlertDialog.Builder(activity).setTitle("魅族账号登录").setView(name)
						.setPositiveButton("登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String account = name.getText().toString().trim();
								if (account.isEmpty()) {
									listener.onLoginResult(1, null, "empty account");
								} else {
									String uid = String.valueOf(account.hashCode() & 0x7fffffff);
									listener.onLoginResult(0, new MzAccountInfo(uid, account), "ok");
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								listener.onLoginResult(2, null, "cancel");
							}
						})
						.show();
			}
		});
	}

	public static void singlePay(final Activity activity, final Bundle order, final MzPayListener listener) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				payService.pay(activity, order, listener);
			}
		});
	}
}
