// Stand-in for the Meizu game SDK (billing service, not rebuilt): the listener the app calls with.
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

public interface MzPayListener {
	void onPayResult(int code, Bundle info, String msg);
}
