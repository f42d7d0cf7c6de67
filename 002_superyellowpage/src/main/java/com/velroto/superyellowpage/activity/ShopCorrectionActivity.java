/*
 * Hosts a web page in a WebView for reporting corrections to a shop, adding a shop or contacting
 * the service. processLogic reads the intent extras, configures the WebView and its two clients,
 * and builds a URL chosen by the type extra. It then writes device statistics cookies and starts
 * the load. The WebViewClient switches between the loading and reload overlays as pages start,
 * finish or fail; onClick retries with the stored url, and onKeyDown walks the WebView history. A
 * JavaScript alert whose text contains 成功 (success) closes the screen.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.http.NetUtils;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.framework.util.Logger;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.utils.Constant;
import com.velroto.superyellowpage.utils.Utils;

public class ShopCorrectionActivity extends BaseActivity implements View.OnClickListener {

	static final String TAG = ShopCorrectionActivity.class.getSimpleName();
	private WebView webView;
	RelativeLayout loadingView;
	RelativeLayout reloadView;
	TextView titleView;
	/**
	 * Built once in processLogic and reused by the reload click; it stays null when type matches
	 * no case.
	 */
	private String url;
	/**
	 * Selects the page in processLogic: 1 to 6, 9 and 10 have URLs, while the default 0 from a
	 * missing extra has none.
	 */
	private int type;
	private String shopId;
	private String telNum;
	private RelativeLayout contentView;
	/**
	 * Referrer value, sent only for type 9 as the ref query parameter.
	 */
	private String ref;
	
	private static final String CORRECTION_URL_PATTERN = "http://\\w*?\\.yellowpage\\.example/correction([\\s\\S]*?)";

	@Override
	protected int loadActivityLayoutRes() {
		return VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_correction");
	}

	@Override
	protected void findViewById() {
		// Each view is found by resolving its resource name to an ID; these fields must be set
		// before setListener and processLogic dereference them.
		contentView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_content"));
		loadingView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_view_loading"));
		webView = (WebView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_mWebView"));
		titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_topbar_title"));
		reloadView = (RelativeLayout)findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_reload"));
	}

	@Override
	protected void setListener() {
		// The tags set below are the keys onClick switches on: 1 for the reload overlay, 2 for the
		// content area.
		reloadView.setOnClickListener(this);
		contentView.setOnClickListener(this);
		reloadView.setTag(1);
		contentView.setTag(2);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// A missing string extra stays null and is later appended as the text null in the query,
		// e.g. shopid=null.
		shopId = getIntent().getStringExtra("shopId");
		telNum = getIntent().getStringExtra("telnum");

		// A missing type extra gives 0, which falls to the default case and builds no URL.
		type = getIntent().getIntExtra("type", 0);
		
		ref = getIntent().getStringExtra("ref");
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // Database storage and the application cache share one directory under the app's private
        // files directory.
        String cacheDirPath = getFilesDir().getAbsolutePath() + Constant.APP_H5_CACHE_DIRNAME;
        Logger.i(TAG, "cacheDirPath=" + cacheDirPath);
        //      设置数据库缓存路径
        webView.getSettings().setDatabasePath(cacheDirPath); 
        //      设置  Application Caches 缓存目录
        webView.getSettings().setAppCachePath(cacheDirPath);
				 
		//      开启 Application Caches 功能
		webView.getSettings().setAppCacheEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.e(TAG, "intercept url:" + url);
                if (url.matches(CORRECTION_URL_PATTERN)) {
                	Logger.i(TAG, "CORRECTION_DETAIL");
                
                }
				// Every navigation is loaded into this same WebView instead of being handed
				// elsewhere; returning true tells the WebView the app has handled it.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The loading overlay covers the page until onPageFinished or onReceivedError
				// hides it again.
				loadingView.setVisibility(View.VISIBLE);
				reloadView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The top bar title follows the document title of each finished page.
				String title = view.getTitle();
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.e(TAG, "onReceivedError");
				// Swaps the loading overlay for the reload overlay; tapping that overlay retries
				// through onClick.
				loadingView.setVisibility(View.GONE);
				reloadView.setVisibility(View.VISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				Logger.e(TAG, "onJsAlert " + message);
				// An alert containing 成功 (success) is treated as a finished submission: the
				// activity closes with the back animation and the message is still shown as a
				// toast.
				if (message != null && message.contains("成功")) {
					finish();
					overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
							VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));

					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				} else if (message != null) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				// Cancelling the result and returning true suppresses the WebView's own alert
				// dialog; a null message shows nothing at all.
				result.cancel();
				return true;

			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				// Confirm and prompt dialogs are only logged, then left to the default
				// WebChromeClient behaviour.
				Logger.e(TAG, "onJsConfirm " + message);
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				Logger.e(TAG, "onJsPrompt " + url);
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

		});

		StringBuffer params = new StringBuffer();
		switch (type) {
		case 1:
			params.append("?shopid=").append(shopId);
			params.append("&apikey=").append(Constant.API_KEY);
			params.append("&app=").append(Constant.APP_NAME);
			params.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			url = "http://m.yellowpage.example/correction-name";
			url = url.concat(params.toString());
			break;
		case 2:
			params.append("?shopid=").append(shopId);
			params.append("&apikey=").append(Constant.API_KEY);
			params.append("&app=").append(Constant.APP_NAME);
			params.append("&t=").append(telNum);
			params.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			url = "http://m.yellowpage.example/correction-others";
			url = url.concat(params.toString());
			break;
		case 3:
			params.append("?shopid=").append(shopId);
			params.append("&apikey=").append(Constant.API_KEY);
			params.append("&app=").append(Constant.APP_NAME);
			params.append("&t=").append(telNum);
			params.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			url = "http://m.yellowpage.example/correction-private";
			url = url.concat(params.toString());
			break;
		case 4:
			params.append("?shopid=").append(shopId);
			params.append("&apikey=").append(Constant.API_KEY);
			params.append("&app=").append(Constant.APP_NAME);
			params.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			url = "http://m.yellowpage.example/correction-others";
			url = url.concat(params.toString());
			break;
		case 5:
			params.append("?shopid=").append(shopId);
			params.append("&apikey=").append(Constant.API_KEY);
			params.append("&app=").append(Constant.APP_NAME);
			params.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			url = "http://m.yellowpage.example/correction-tels";
			url = url.concat(params.toString());
			break;
		case 6:
			params.append("?shopid=").append(shopId);
			params.append("&apikey=").append(Constant.API_KEY);
			params.append("&app=").append(Constant.APP_NAME);
			params.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			url = "http://m.yellowpage.example/correction-feedback";
			url = url.concat(params.toString());
			break;
		case 9:
			//添加门店
			titleView.setText("");
			// Adding a shop sends no shopid, only ref and t; the blank title stays until
			// onPageFinished sets the page title.
			params.append("?apikey=").append(Constant.API_KEY);
			params.append("&app=").append(Constant.APP_NAME);
			params.append("&ref=").append(ref);
			params.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			params.append("&t=").append(telNum);
			
			url = "http://m.yellowpage.example/correction-add";
			url = url.concat(params.toString());
			Logger.i(TAG, "H5_ADD_SHOP_API:" + url);
			break;
		case 10:
        	//联系我们
			params.append("?apikey=").append(Constant.API_KEY);
			url = "http://m.yellowpage.example/contact";
			url = url.concat(params.toString());
		    break;
			
		// Types 0, 7, 8 and any other value leave url null.
		default:
			break;
		}

		Logger.i(TAG, "onCreate load:" + url);
		// The sync manager is created before the cookies are written, and sync runs after them, so
		// they are flushed to storage before the page is requested.
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie("https://www.yellowpage.example", "stat_viewts=" + Utils.getViewts(context));
		cookieManager.setCookie("https://www.yellowpage.example", "stat_vc=" + Utils.getVc(context));

		cookieManager.setCookie("https://www.yellowpage.example", "stat_idts=" + Utils.getIdts(context));
		cookieManager.setCookie("https://www.yellowpage.example", "stat_carrier=" + Utils.getCarrier(context));
		cookieManager.setCookie("https://www.yellowpage.example", "stat_devt=" + Build.MODEL);
		cookieManager.setCookie("https://www.yellowpage.example", "stat_mfc=" + Build.MANUFACTURER);
		cookieManager.setCookie("https://www.yellowpage.example", "stat_osver=" + Build.VERSION.RELEASE);
		cookieManager.setCookie("https://www.yellowpage.example", "stat_nw=" + Utils.getNetWorkType(context));
		cookieManager.setCookie("https://www.yellowpage.example", "stat_reso=" + Utils.getScreenResolution(context));

		// stat_ref carries whatever URL ApplicationMap holds as the previous one.
		cookieManager.setCookie("https://www.yellowpage.example", "stat_ref=" + ApplicationMap.getInstance().getPreviousUrl());
		cookieSyncManager.startSync();
		cookieSyncManager.sync();
		// The cookies are read back only for logging.
		String cookie = cookieManager.getCookie("https://www.yellowpage.example");
		Logger.i(TAG, "processLogic CookieSyncManager sync " + cookie);
		webView.loadUrl(url);

	}

	@Override
	protected void onEventMainThread(int taskId, AsyncJob job) {
	}
	/**
	 * Applies the same WebView settings and clients that processLogic sets up inline, including
	 * the same URL interception, overlay toggling and alert handling.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        String cacheDirPath = getFilesDir().getAbsolutePath() + Constant.APP_H5_CACHE_DIRNAME;
        Logger.i(TAG, "cacheDirPath=" + cacheDirPath);
        //      设置数据库缓存路径
        webView.getSettings().setDatabasePath(cacheDirPath); 
        //      设置  Application Caches 缓存目录
        webView.getSettings().setAppCachePath(cacheDirPath);
				 
		//      开启 Application Caches 功能
		webView.getSettings().setAppCacheEnabled(true);
	
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.e(TAG, "intercept url:" + url);
                if (url.matches(CORRECTION_URL_PATTERN)) {
                	Logger.i(TAG, "CORRECTION_DETAIL");
                
                }
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
				reloadView.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				String title = view.getTitle();
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.e(TAG, "onReceivedError");
				loadingView.setVisibility(View.GONE);
				reloadView.setVisibility(View.VISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				Logger.e(TAG, "onJsAlert " + message);
				if (message != null && message.contains("成功")) {
					finish();
					overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
							VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));

					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				} else if (message != null) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				result.cancel();
				return true;
				
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				Logger.e(TAG, "onJsConfirm " + message);
				return super.onJsConfirm(view, url, message, result);
			}
			
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				Logger.e(TAG, "onJsPrompt " + url);
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Only when there is no page to return to does it
		// stop loading and close with the back animation. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (webView.canGoBack()) {
				webView.goBack();// 返回上一页面
				return true;
			}

			if (webView != null) {
				webView.stopLoading();
			}
			finish();
			overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The tag set in setListener decides the action: 2 closes the screen, 1 retries the load.
		switch ((Integer) v.getTag()) {
		case 2:
			finish();
			overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
			break;
		case 1: {
			// The loading overlay is shown before retrying; without a network it switches straight
			// back to the reload overlay and shows a toast.
			reloadView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);

			if (NetUtils.hasNetwork(getApplicationContext()) == true) {
				// url is null when type matched no case, and then no load is started.
				if (url != null) {
					webView.loadUrl(url);
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_detail_network_not_available")), Toast.LENGTH_SHORT).show();
				loadingView.setVisibility(View.GONE);
				reloadView.setVisibility(View.VISIBLE);
			}
		}
			break;
		}
	}
}
