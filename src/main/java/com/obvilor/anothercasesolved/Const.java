/*
 * Holds static tables for in-app products and a SIM carrier check. checkSIM reads the SIM operator
 * code from TelephonyManager and maps it to one of the four carrier constants. Item.items pairs
 * each product code with a display name and an amount string, and the nested lookups scan it in
 * order up to its null sentinel. The maps m, l and d start empty and only hold their
 * code-to-amount entries once mPutMap, lPutMap and dPutMap have been called.
 */
package com.obvilor.anothercasesolved;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Const {

	
	/**
	 * checkSIM also returns this value as its fallback whenever no listed operator code matches.
	 */
	public static final int ChinaNull = 0;
	public static final int ChinaMobile = 1; 
	public static final int ChinaUnicom = 2;
	public static final int ChinaTelecom = 3;
	
	protected static String sCode;
	
	public static class Data {
		public int type;
		public String number;
		public Data(int type, String number) {
			 this.type = type;
			 this.number = number;
		}
	}
	
	public static final int DialogTypeExit = 0;
	public static final int DialogTypeUnlock = 1;
	public static final int DialogTypePerfect = 2;
	
	/**
	 * Keys are product codes from Item.items and values are the same amounts as integers, for
	 * example "011" maps to 6, matching the Item "011" with amount "6".
	 */
	public static Map<String, Integer> m = new HashMap<String, Integer>();
	public static Map<String, Integer> l = new HashMap<String, Integer>();
	public static Map<String, Integer> d = new HashMap<String, Integer>();	
	
	
	
	public static String iap = "iap_xiaomi";
	public static String newGame = "E2W_NewGame";
	public static String share = "share";
	public static String spread = "spread";
	public static String evaluate = "evaluate";
	public static String url = "http://game.xiaomi.com/app-appdetail--app_id__24864.html";
	
	/**
	 * put replaces existing keys, so calling this more than once leaves m at the same 15 entries.
	 */
	public static void mPutMap(){
		m.put("007", 12);
		m.put("008", 12);
		m.put("009", 12);
		m.put("010", 2);
		m.put("011", 6);
		m.put("012", 12);
		m.put("013", 18);
		m.put("014", 24);
		m.put("015", 30);
		m.put("016", 2);
		m.put("017", 2);
		m.put("018", 2);
		m.put("019", 2);
		m.put("020", 2);
		m.put("021", 18);
	}
	  
	/**
	 * Fills l with exactly the same 15 entries that mPutMap puts into m.
	 */
	public static void lPutMap(){
		l.put("007", 12);
		l.put("008", 12);
		l.put("009", 12);
		l.put("010", 2);
		l.put("011", 6);
		l.put("012", 12);
		l.put("013", 18);
		l.put("014", 24);
		l.put("015", 30);
		l.put("016", 2);
		l.put("017", 2);
		l.put("018", 2);
		l.put("019", 2);
		l.put("020", 2);
		l.put("021", 18);
	}
	
	/**
	 * Fills d with 13 entries: the TOOL codes and the two numeric codes, with amounts matching
	 * their Item.items rows.
	 */
	public static void dPutMap(){
		d.put("TOOL10", 2);
		d.put("TOOL11", 6);
		d.put("TOOL12", 12);
		d.put("TOOL13", 18);
		d.put("5120430", 12);
		d.put("5120431", 12);
		d.put("TOOL9", 12);
		d.put("TOOL14", 2);
		d.put("TOOL15", 2);
		d.put("TOOL16", 2);
		d.put("TOOL17", 2);
		d.put("TOOL18", 2);
		d.put("TOOL19", 18);
	}
	
	/**
	 * getSimOperator returns the operator's MCC+MNC string. Any code not listed, a null operator,
	 * or an exception caught below leaves the result at ChinaNull, so the caller never sees an
	 * exception.
	 */
	public static int checkSIM(Context context) {    
        int ret = ChinaNull;
        
        try {  
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
            String operator = telManager.getSimOperator();  
  
            if (operator != null) {
            	Log.e("Unity", operator);
            	// For example, "46002" yields ChinaMobile and "46001" yields ChinaUnicom.
            	if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {  
                    ret = ChinaMobile;  
                } else if (operator.equals("46001")) {  
                	ret = ChinaUnicom;  
                } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("20404")) {  
                	ret = ChinaTelecom;  
                }
        	} else  {
        		Log.e("Unity", "operator is null");
        	}
        	
        } catch (Exception e) {
        	e.printStackTrace(); 
        }
        return ret;  
    }  
	
	
	public static class Item
	{
		public String code;
		public String name;
		public String amount;
		
		public Item(String code, String name, String amount)
		{
			this.code = code;
			this.name = name;
			this.amount = amount;
		}
		
		// The trailing null entry terminates the lookup loops below.
		public static final Item items[] = new Item[]
	    		{
	    			new Item("007", "订阅", "12"),
	    			new Item("008", "卡车", "12"),
	    			new Item("009", "激活前5章节", "12"),
	    			new Item("010", "20个糖果", "2"),
	    			new Item("011", "70个糖果", "6"),
	    			new Item("012", "150个糖果", "12"),
	    			new Item("013", "250个糖果", "18"),
	    			new Item("014", "400个糖果", "24"),
	    			new Item("015", "600个糖果", "30"),
	    			new Item("016", "报纸礼包", "2"),
	    			new Item("017", "谜题礼包", "2"),
	    			new Item("018", "嫌疑犯礼包", "2"),
	    			new Item("019", "城市搜索礼包", "2"),
	    			new Item("020", "犯罪现场礼包", "2"),
	    			new Item("021", "急速礼包", "18"),
	    			new Item("022", "激活第6章节", "6"),
	    			new Item("5120430", "卡车", "12"),
	    			new Item("5120431", "订阅", "12"),
	    			new Item("TOOL9", "激活后续关卡", "12"),
	    			new Item("TOOL10", "20个糖果", "2"),
	    			new Item("TOOL11", "70个糖果", "6"),
	    			new Item("TOOL12", "150个糖果", "12"),
	    			new Item("TOOL13", "250个糖果", "18"),
	    			new Item("TOOL14", "报纸礼包", "2"),
	    			new Item("TOOL15", "谜题礼包", "2"),
	    			new Item("TOOL16", "嫌疑犯礼包", "2"),
	    			new Item("TOOL17", "城市搜索礼包", "2"),
	    			new Item("TOOL18", "犯罪现场礼包", "2"),
	    			new Item("TOOL19", "急速礼包", "18"),
	    			new Item("GanenCard", "感恩卡", "3"),
	    			new Item("NewYear1", "春节礼包1", "9"),
	    			new Item("NewYear2", "春节礼包2", "12"),
	    			null
	    		};
		
		
		/**
		 * A compareTo result of 0 means the strings are equal. pid must be non-null, or the call
		 * throws NullPointerException. For "011" the scan matches at index 4, prints it and
		 * returns 4. A pid with no match returns -1.
		 */
		public static int getItemIndex(String pid)
		{
			for (int i = 0; items[i] != null; i++)
			{
				if (pid.compareTo(items[i].code) == 0)
				{
					System.out.println("pid:" + pid + " index:" + i);
					return i;
				}
			}
			
			return -1;
		}
		
		/**
		 * Nothing checks index bounds here. Index 32 returns the null sentinel, and the -1 miss
		 * value from getItemIndex throws ArrayIndexOutOfBoundsException, so test for -1 before
		 * calling.
		 */
		public static Item getItem(int index)
		{
			return items[index];
		}
		
		/**
		 * Runs the same scan as getItemIndex but returns the matching entry itself, or null on a
		 * miss, so no separate index lookup is needed.
		 */
		public static Item getItem(String pid)
		{
			for (int i = 0; items[i] != null; i++)
			{
				if (pid.compareTo(items[i].code) == 0)
				{
					System.out.println("pid:" + pid + " index:" + i);
					return items[i];
				}
			}
			
			return null;
		}
	}
}
