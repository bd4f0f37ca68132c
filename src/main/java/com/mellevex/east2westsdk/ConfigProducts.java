package com.mellevex.east2westsdk;

public class ConfigProducts {

	/** A product the game sells, as handed to BaseWrapper.purchase. */
	public static class Item {
		public String sProductIndex;
		public String sProductName;
		public String sProductPrice;
		public String sUserId;
	}
}
