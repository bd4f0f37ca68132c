// Stand-in for the Meizu game SDK (sign-in service, not rebuilt): the signed-in account.
package com.meizu.gamesdk.model.model;

public class MzAccountInfo {
	private final String uid;
	private final String name;

	public MzAccountInfo(String uid, String name) {
		this.uid = uid;
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}
}
