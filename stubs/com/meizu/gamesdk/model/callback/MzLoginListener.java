// Stand-in for the Meizu game SDK (sign-in service, not rebuilt): the listener the app calls with.
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAccountInfo;

public interface MzLoginListener {
	void onLoginResult(int code, MzAccountInfo account, String msg);
}
