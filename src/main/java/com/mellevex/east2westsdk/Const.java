/*
 * Login types and the plain user and item records passed to SDK callbacks.
 */
package com.mellevex.east2westsdk;

public class Const {

	public enum LoginType {
		eNormal
	}

	public static class GameUser {
		public String uid;
		public String uname;
	}

	public static class GameItem {
		public String cpOrderID;
		public String orderID;
		public String index;
		public String name;
		public float price;
	}
}
