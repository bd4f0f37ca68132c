/*
 * Checks whether the user has passed real-name verification, shows a verification web page if not,
 * and returns the outcome to the calling activity. onCreate calls IsRealSuccess, which posts the
 * SKU, device id and biz id from ConfigParam on a background thread and reads respCode from the
 * JSON reply. A failed launch-time query either ends at once through nameFail, or uses mHandler's
 * message 100 to build the page in RealNameFun on the main thread. The page calls toNews through
 * the script bridge named "java", which runs the query again. Outcomes are reported as result code
 * 1 with a "message" extra of "true" or "false".
 */
package com.mellevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mellevex.east2westsdk.ConfigParam;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;
import com.mellevex.east2westsdk.util.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class RealNameActivity extends Activity {
	
	public Activity mActivity;
	/**
	 * Set by each query in IsRealSuccess, and true only when the latest reply's respCode was
	 * "0000".
	 */
	private boolean isRealSuccess = false;
	private X5WebView mWebView;
	/**
	 * Static, so it is shared by every instance in the process: the first failed launch-time query
	 * clears it and ends through nameFail, while later failed launch-time queries open the web
	 * page instead.
	 */
	private static boolean isFirstLogin = true;
	
	private ViewGroup mViewParent;
	
	/**
	 * True until the first reply is handled. It separates the launch-time query, which may open
	 * the page, from re-queries started by toNews, which finish the activity whatever the reply.
	 */
	boolean isOnCreateRealName = true;
	
	 /**
	  * Carries work from the query thread to the main thread, which Android requires for building
	  * views; 100 is the only message handled, and it opens the verification page.
	  */
	 protected Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            case 100:
	            	RealNameFun();
	                break;
	            default:
	                break;
	            }
	        }
	    };
	    public static int REALNAMECALLBACK = 10;
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		mActivity = this;
		
		// The layout is found by name at run time, so the app's resources must contain one called
		// activity_real_name.
		int layoutId = mActivity.getResources().getIdentifier("activity_real_name", "layout", mActivity.getPackageName());
		setContentView(layoutId);
	
		IsRealSuccess();
		

	}
	
	public void IsRealSuccess(){
		
		// The post and the parsing of its reply run on this worker thread, and view work is sent
		// back through mHandler.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 定义传递的参数
				ContentValues cv = new ContentValues();
				cv.put("sku", ConfigParam.getInstance(mActivity).SKU);
				cv.put("deviceNo", getDeviceId(mActivity));
				cv.put("bizId", ConfigParam.getInstance(mActivity).GovBizId);
				// 传递参数，并接受返回结果
				String response = Utils.httpPost("https://authorization.example:9090/wlc/queryAddiction2.php", cv);

				Logger.LOGD("post的结果：respone="+response);
				
				
					JSONObject json;
					try {
						json = new JSONObject(response);
						
						// "0000" is the only respCode treated as success; any other code, or a
						// reply that is not valid JSON, ends up as a failure.
						if(json.getString("respCode").equals("0000") ){
							Logger.LOGD("rep success", true);
							isRealSuccess = true;
							Logger.LOGD("userAge="+json.getString("userAge"));
							
							Intent intent_name = new Intent();
							intent_name.putExtra("message", "true");// real name success for user age limit
							intent_name.putExtra("userAge", json.getString("userAge"));
							// The user id comes from respMessage and is returned with the age
							// under result code 1.
							intent_name.putExtra("UserPID", json.getString("respMessage"));
							setResult(1, intent_name);
							
						}else{
							Logger.LOGD("rep failed", true);
							isRealSuccess = false;
							// On a re-query, a failure ends the activity here; a launch-time
							// failure is handled below.
							if(!isOnCreateRealName){nameFail();}
						}
						// Example: a first launch in a process that gets a code other than "0000"
						// clears isFirstLogin and returns "false"; a second launch that fails the
						// same way sends message 100 and leaves the page open.
						if(isOnCreateRealName){
							isOnCreateRealName = false;
							if(!isRealSuccess){
							if(isFirstLogin){
								isFirstLogin = false;
								nameFail();
							}else{
								// show the real-name web page on the main thread
					            Message msg = mHandler.obtainMessage();  
					            msg.what = 100;  
					            mHandler.sendMessage(msg);
							}
							}
							else{
									Logger.LOGD("real success!");
									mActivity.finish();
								}
						}else{
							mActivity.finish();
						}
							
			

					} catch (JSONException e) {
						Logger.LOGE("IsRealSuccess err-"+ e,true);
						// A reply that cannot be parsed is reported the same way as a failed
						// check.
						nameFail();
					}
				}
			
		});
	
		thread.start();
	}
	
	public void RealNameFun() {
    	Logger.LOGD("call RealNameFun");
    	
    	// The web view is built in code and fills the container found by the resource name
    	// webView_realname.
    	mWebView = new X5WebView(this, null);
    	int viewId = mActivity.getResources().getIdentifier("webView_realname", "id", mActivity.getPackageName());
	    mViewParent = findViewById(viewId);
	    mViewParent.addView(mWebView, 
	    		new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    
	    mWebView.setWebViewClient(new WebViewClient() {
	    		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    			 Logger.LOGD("shouldOverrideUrlLoading");
	    		    return false;
	    		  } 
	    		 public void onPageFinished(WebView view,String url){
	    			 	Logger.LOGD("onPageFinished");
	    			 
	    		 }
	    	});	
	    mWebView.setWebChromeClient(new WebChromeClient() {
	    	@Override
	    	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback){
	    		Logger.LOGD("onShowCustomView");
	    		
	       	}
	    	@Override
	       	public void onHideCustomView(){
	    		Logger.LOGD("onHideCustomView");
	       	}
	    	
	    });
	    
	    mWebView.setDownloadListener(new DownloadListener(){@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) { 
			Logger.LOGD("onDownloadStart");
			}
	    	
	    });
	    

	    WebSettings webSetting  = mWebView.getSettings();
	    webSetting.setAllowFileAccess(false);
	    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	    webSetting.setSupportZoom(true);
	    webSetting.setBuiltInZoomControls(true);
	    webSetting.setUseWideViewPort(true);
	    webSetting.setSupportMultipleWindows(false);
	    webSetting.setAppCacheEnabled(true);
	    webSetting.setDomStorageEnabled(true);
	    // JavaScript must be enabled so the page can call toNews through the bridge added at the
	    // end of this method.
	    webSetting.setJavaScriptEnabled(true);
	    webSetting.setGeolocationEnabled(true);
	    webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
	    webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
	    webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
	    webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
	    webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
	    long time = System.currentTimeMillis();
	
		// The page gets the same three values the query posts, passed as URL parameters.
		mWebView.loadUrl("https://authorization.example:9090/wlc/web/index2.html?sku="
				+ ConfigParam.getInstance(mActivity).SKU
				+ "&deviceNo=" + getDeviceId(mActivity)
				+ "&bizId="+ConfigParam.getInstance(mActivity).GovBizId);
		Logger.LOGD("sku=" + ConfigParam.getInstance(mActivity).SKU
				+ "&deviceNo=" + getDeviceId(mActivity) + "&bizId="+ConfigParam.getInstance(mActivity).GovBizId);
		Logger.LOGD("cost time: "+ (System.currentTimeMillis() - time));
	    
	    CookieSyncManager.createInstance(this);
	    CookieSyncManager.getInstance().sync(); 
	    // Exposes this activity to page script as "java"; methods marked @JavascriptInterface,
	    // such as toNews, become callable from it.
	    mWebView.addJavascriptInterface(mActivity, "java"); 
	   
	}
	
	/**
	 * Only the exact string "success" starts a new query, and any other value is just logged.
	 */
	@JavascriptInterface 
	public void toNews(final String result){ 

	  Logger.LOGD("result=" + result);

	  if (result.equals("success"))
	 {
		  IsRealSuccess();
	 }
		  
	} 
	
	@Override
	  public void onBackPressed() {
	    Logger.LOGD("onBackPressed");
	    // Back is treated as a failed check: it returns "false" and finishes.
	    nameFail();
	  }
	
	/**
	 * Success also uses result code 1, so callers must read the "message" extra to tell the two
	 * apart.
	 */
	private void nameFail(){
		Logger.LOGD("into name fail!");
		Intent intent_name = new Intent();
		intent_name.putExtra("message", "false");
		setResult(1, intent_name);
        mActivity.finish();
	}
	
	/**
	 * The same id goes into both the query and the page URL.
	 */
	public static String getDeviceId(Activity ctx) 
	{ 
		return Utils.getDeviceId(ctx);
	} 
	
}
