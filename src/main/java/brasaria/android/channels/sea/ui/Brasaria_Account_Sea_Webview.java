/*
 * Shows one URL in a dialog whose whole content is a JavaScript-enabled WebView; show_webview
 * loads the page, then shows the dialog.
 */
package brasaria.android.channels.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's web dialog: a WebView filling a Dialog; Back closes it.
 */
public class Brasaria_Account_Sea_Webview extends Dialog {

	private WebView mWebView;

	public Brasaria_Account_Sea_Webview(Context context, int theme) {
		super(context, theme);
		mWebView = new WebView(context);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this WebView rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
	}

	public void show_webview(String url) {
		mWebView.loadUrl(url);
		show();
	}
}
