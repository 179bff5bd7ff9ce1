package jp.norsatra.iptvjapan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class SimpleWebViewActivity extends Activity {
	
	public static final String LINK_TO_LOAD = "LINK_TO_LOAD";
	
	private WebView webView;
	private String pathToContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_web_view);
		
		// The title is fixed, whatever link is loaded.
		getActionBar().setTitle("Privacy Policy");
		
		webView = (WebView) findViewById(R.id.simpleWebView);
		
		pathToContent = getIntent().getStringExtra(LINK_TO_LOAD);
		
		loadLink();
	}
	
	private void loadLink() {
	
		// Any extra containing "http" anywhere is loaded as a URL. Otherwise, or with no extra,
		// the bundled privacy page is shown.
		if(pathToContent != null && pathToContent.indexOf("http") >= 0) {
		
			webView.loadUrl(pathToContent);
		} else {
		
			webView.loadUrl("file:///android_asset/privacy.html");
		}
	}
}
