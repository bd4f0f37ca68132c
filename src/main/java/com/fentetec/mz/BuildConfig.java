package com.fentetec.mz;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
