/*
 * Shows one web page in an in-app WebView with back, forward and close controls and a progress
 * bar. onCreate loads the URL passed in the LINK_TO_LOAD extra. BrowserWebViewClient keeps
 * followed links inside the view and shows the progress bar for each one. When a page finishes, it
 * hides the bar and sets the arrow images to match the history. goBack and goForward move only
 * when the history allows it.
 */
package jp.norsatra.iptvjapan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import jp.norsatra.iptvjapan.util.Logger;

public class WebViewActivity extends Activity {
	private static final String TAG = "WebViewActivity";
	public static final String LINK_TO_LOAD="LINK_TO_LOAD";
	
	private WebView browserView;
	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView finishButton;
	private ProgressBar progressBar;
	

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_view);

        browserView = (WebView) findViewById(R.id.browser);
        
		backButton = (ImageView) findViewById(R.id.buttonBack);
		forwardButton = (ImageView) findViewById(R.id.buttonForward);
		finishButton = (ImageView) findViewById(R.id.backImage);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);


        browserView.setWebViewClient(new BrowserWebViewClient());
		browserView.setWebChromeClient(new BrowserWebChromeClient());
		browserView.getSettings().setLoadWithOverviewMode(true);
		browserView.getSettings().setUseWideViewPort(true);
		browserView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each load come from the network rather than the cache.
		browserView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The URL must be supplied under LINK_TO_LOAD, as UserMessageActivity does.
		String url = getIntent().getStringExtra(LINK_TO_LOAD);
		browserView.loadUrl(url);
		
		finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
	}

	/**
	 * Does nothing when there is no earlier page; the arrow images are updated later in
	 * onPageFinished.
	 */
	public void goBack(View view) {
		if(browserView.canGoBack()) browserView.goBack();
	}

	public void goForward(View view) {
		if(browserView.canGoForward()) browserView.goForward();
	}

	/**
	 * restores activity state
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.d(TAG,"restoring");

	}

	/**
	 * saves activity state
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.d(TAG,"saving");
	}
	/******************************************************************************************************/

	private class BrowserWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView and shows
			// the progress bar for the new page.
			view.loadUrl(url);
			progressBar.setVisibility(View.VISIBLE);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
			// The arrow images are refreshed only when a page finishes, so during a load they show
			// the state of the previous page.
			if(view.canGoBack()){
				backButton.setImageDrawable(getResources().getDrawable(R.drawable.left_enabled));
			}else{
				backButton.setImageDrawable(getResources().getDrawable(R.drawable.left_disabled));
			}
			if(view.canGoForward()){
				forwardButton.setImageDrawable(getResources().getDrawable(R.drawable.right_enabled));
			}else{
				forwardButton.setImageDrawable(getResources().getDrawable(R.drawable.right_disabled));
			}
		}

	}
	/************************************************************************************************************/
	private class BrowserWebChromeClient extends WebChromeClient {
	}
	/***********************************************************************************************************/

}
