/*
 * processLogic takes the link from the "link" extra, or else from the intent's data, and takes an
 * optional title. A link starting with http is loaded into the WebView, and taps inside the page
 * stay in that WebView. Any other non-null link is passed to YellowPageApi.startActivityByUrl and
 * this screen finishes at once; a null link just finishes. When no title was passed, the page's
 * own title is shown once it loads.
 */
package com.velroto.superyellowpage.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ricky.android.common.BaseActivity;
import com.ricky.android.common.job.AsyncJob;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

/**
 * Shows a web or service page: the "link" extra, or the intent's data when it is started through
 * velroto.view with type velroto/service. A link that is not http(s) goes on to the screen
 * YellowPageApi.startActivityByUrl picks for it, and this one closes.
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout contentLayout;
	private TextView titleView;
	private WebView webView;
	private String title;

	@Override
	protected int loadActivityLayoutRes() {
		return VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_service");
	}

	@Override
	protected void findViewById() {
		contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_content"));
		titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_topbar_title"));
		webView = (WebView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_mWebView"));
	}

	@Override
	protected void setListener() {
		contentLayout.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		String link = getIntent().getStringExtra("link");
		if (link == null) {
			// An explicit "link" extra takes priority over the intent's data.
			link = getIntent().getDataString();
		}
		title = getIntent().getStringExtra("title");
		if (title != null) {
			titleView.setText(title);
		}
		// startsWith("http") accepts both http and https links.
		if (link == null || !link.startsWith("http")) {
			if (link != null) {
				VelrotoApiFactory.createYellowPageApi(getApplicationContext()).startActivityByUrl(link, title);
			}
			// The screen closes whether or not the link was handed on, so an empty screen is never
			// left showing.
			finish();
			return;
		}
		// JavaScript is enabled because pages loaded here may need it.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this WebView rather than in a browser; returning true marks
				// the load as handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Without a given title the page's own title is shown.
				if (title == null) {
					titleView.setText(view.getTitle());
				}
			}
		});
		webView.loadUrl(link);
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
				VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
	}

	@Override
	protected void onEventMainThread(int eventId, AsyncJob job) {
	}
}
