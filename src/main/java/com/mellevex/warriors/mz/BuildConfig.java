package com.mellevex.warriors.mz;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
