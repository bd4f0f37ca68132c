package com.mellevex.mimpi.mz;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
