/*
 * Hosts the app's single screen. On creation it builds a prediction engine, starts the local HTTP
 * server on loopback port 2322, and loads that server's index.html into a WebView with JavaScript
 * and DOM storage enabled. Pages reach native code through a bridge object registered under the
 * name "NativeBridge", which holds this activity, the WebView and the engine. The server is a
 * process-wide singleton, so onDestroy stops it through GaussServer.get().
 */
package com.dalrito.gokturkceceviri;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalrito.gokturkceceviri.gauss.GaussServer;
import com.dalrito.gokturkceceviri.prediction.PredictionEngine;

public class MainActivity extends AppCompatActivity {

    Context mainContext;
    WebView browser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // The theme is set before super.onCreate and setContentView so it is in force when the
      // layout is inflated.
      setTheme(R.style.Theme_GokturkceCeviri);

        mainContext = this.getApplicationContext();
        PredictionEngine engine     =  new PredictionEngine(mainContext);
        // start binds the socket synchronously, so isActive already reflects whether binding
        // succeeded when it is checked below.
        GaussServer server =GaussServer.init(2322,mainContext);
        server.start();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        browser = findViewById(R.id.webview);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setDomStorageEnabled(true);
        browser.addJavascriptInterface(new NativeBridge(this,browser,engine), "NativeBridge");
        if (server.isActive)
            browser.loadUrl(server.connectionString+"/index.html");
    }

    @Override
    protected void onDestroy() {
        GaussServer.get().stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle("Göktürkçe Çeviriden Çıkış")
                .setMessage("Çıkmak istiyor musunuz ?")
                .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed after finish so it does not outlive the activity
                        // window.
                        finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
