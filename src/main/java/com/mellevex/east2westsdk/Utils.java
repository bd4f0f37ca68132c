/*
 * Device-id and HTTP form-post helpers that log failures and return "" instead of throwing.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Utils {

	/**
	 * POSTs the values as a form to url and gives back the answer's body, or "" when the request
	 * fails.
	 */
	public static String httpPost(String url, ContentValues cv) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Keys and values are URL-encoded as UTF-8 and joined with '&'; a null value is sent
			// as an empty string, and an empty ContentValues posts an empty body.
			for (String key : cv.keySet()) {
				if (form.length() > 0) form.append('&');
				Object value = cv.get(key);
				form.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Codes of 400 and above read the error stream, so the caller gets the error body too
			// and cannot tell it apart from a success body.
			try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// The null check covers a missing error stream, which gives an empty body.
				for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
				return body.toString("UTF-8");
			}
		} catch (Exception e) {
			Logger.LOGE("[utils]httpPost " + url + " err-" + e, true);
			return "";
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	public static String getDeviceId(Activity ctx) 
	{ 
		String deviceID = "";		
		

		try {
			// From API 23 on, the id is ANDROID_ID; on older versions it comes from
			// TelephonyManager.
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				deviceID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	       } else {
	    	   TelephonyManager TelephonyMgr = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
				deviceID = TelephonyMgr.getDeviceId();
	       }
			
		} catch (Exception e) { 
			Logger.LOGE("[utils]get deviceid err-"+e,true);
		}
		
			
		return deviceID; 
	} 
}
