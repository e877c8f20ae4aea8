/*
 * Exposes native operations to JavaScript in the WebView: clipboard copy and paste, opening a URL
 * in another app, and running the prediction engine. Results go back to the page asynchronously by
 * loading a javascript: URL that calls window.events.emit with an event name and a JSON-quoted
 * string. Interface methods are called on a WebView background thread, so work that touches the
 * WebView is posted to the UI thread through the context. That context is cast to MainActivity to
 * do this.
 */
package com.dalrito.gokturkceceviri;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalrito.gokturkceceviri.prediction.PredictionEngine;

import org.json.JSONObject;

import java.util.concurrent.Semaphore;

public class NativeBridge {

    Context bridgeContext;
    WebView bridgeBrowser;
    PredictionEngine predictionEngine;

    /**
     * bridgeContext must be a MainActivity for pasteFromClipboard and createAiPrediction, which
     * cast it.
     */
    NativeBridge(Context bridgeContext, WebView bridgeBrowser, PredictionEngine predictionEngine){
        this.bridgeContext = bridgeContext;
        this.bridgeBrowser = bridgeBrowser;
        this.predictionEngine = predictionEngine;
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void copyToClipboard(String text) {
        // Below API 11 only the older text clipboard service exists, so the text is set directly
        // instead of through ClipData.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) bridgeContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) bridgeContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Göktürkçe Çeviri", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void pasteFromClipboard() {
        ((MainActivity)bridgeContext).runOnUiThread(new Runnable() {
            public void run() {
                String actualClipboard;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    actualClipboard = String.valueOf(((android.text.ClipboardManager) bridgeContext.getSystemService(Context.CLIPBOARD_SERVICE)).getText());// paste action
                } else {
                    ClipData clip = ((android.content.ClipboardManager) bridgeContext.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                    // A missing clip, an empty clip or a non-text first item all yield null here.
                    CharSequence clipText = (clip == null || clip.getItemCount() == 0) ? null : clip.getItemAt(0).getText();
                    actualClipboard = clipText == null ? null : clipText.toString();
                }

               if(actualClipboard == null){
                   actualClipboard = "";
               }
                // pass the clipboard text as an escaped JS string literal
                bridgeBrowser.loadUrl("javascript:window.events.emit('pasteEvent', "+JSONObject.quote(actualClipboard).replace("%", "\\u0025")+");");
            }
        });
    }

    @JavascriptInterface
    public void navigateUrl(String url) {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException back
        // to the bridge call.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        bridgeContext.startActivity(intent);
    }

    @JavascriptInterface
    public void createAiPrediction(final String data) {
        // The semaphore starts with zero permits, so acquire below blocks the calling bridge
        // thread until the UI thread has run the prediction and emitted its event.
        final Semaphore mutex = new Semaphore(0);
        ((MainActivity)bridgeContext).runOnUiThread(new Runnable() {
            public void run() {
                String predictionResult = predictionEngine.predict(data);
                // String.valueOf turns a null prediction into "null" before quoting, and % is
                // escaped as in pasteFromClipboard.
                bridgeBrowser.loadUrl("javascript:window.events.emit('createAiPrediction', "+JSONObject.quote(String.valueOf(predictionResult)).replace("%", "\\u0025")+");");
                mutex.release();
            }
        });
        try {
            mutex.acquire();
        } catch (InterruptedException e) {
            // If interrupted, the call returns early, but the posted runnable still runs and emits
            // its event.
            e.printStackTrace();
        }
    }
}
