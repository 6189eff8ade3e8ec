package nl.lantabex.nativelogin.nativelogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import login.Ids;
import login.Layouts;

public class WebActivity extends AppCompatActivity {
    private static final String TAG = "WebActivity";

    private void showErrorAndFinish(String error) {
        Log.e(TAG, error);

        Intent intent = new Intent();
        setResult(MijnMediaSignInActivity.RESULT_CANCELED, intent);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri extras = getIntent().getData();
        String URLToOpen = extras == null ? null : extras.toString().replace("nl.lantabex.nativelogin://", "");

        // Finishes before setContentView, so nothing is shown for an invalid address.
        if (URLToOpen == null || URLToOpen.length() == 0 || !URLUtil.isValidUrl(URLToOpen)) {
            String error = "onCreate: developer error: the provided URL is not valid - " + URLToOpen;
            showErrorAndFinish(error);
            return;
        }

        setContentView(Layouts.activityWeb);

        final WebView webView = findViewById(Ids.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.canGoBack();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                String error = "onReceivedError: opening the url " + failingUrl + " - " + description;
                showErrorAndFinish(error);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the load, so a page with a failed certificate is
                // never shown before the activity closes.
                super.onReceivedSslError(view, handler, error);
                showErrorAndFinish("onReceivedSslError");
            }
        });
        webView.loadUrl(URLToOpen);
    }
}
