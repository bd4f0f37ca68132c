package com.obvilor.anothercasesolved;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity on the engine's activity. The game itself lives in its native library.
 */
public class AnotherCaseSolved extends Cocos2dxActivity {

	static {
		System.loadLibrary("game");
	}

	/** The perfect-clear purchase was confirmed; the engine calls it on its GL thread. */
	public static native void DialogPerfectBackCall();
}
