package com.dalrito.gokturkceceviri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrito.gokturkceceviri.gauss.HttpServer;
import com.dalrito.gokturkceceviri.prediction.PredictionEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The app's jobs, through MainActivity as Android starts it and the NativeBridge that it registers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set anew by start before each test; the port test replaces it so destroy ends the activity
     * that test built.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ShadowWebView web;
    NativeBridge bridge;
    ClipboardManager clipboard;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        web = shadowOf(activity.browser);
        // Cast to NativeBridge so tests can reach its predictionEngine field directly.
        bridge = (NativeBridge) web.getJavascriptInterface("NativeBridge");
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void destroy() {
        // Runs in reverse of setup, so the next test's activity starts from nothing.
        controller.pause().stop().destroy();
    }

    /** Sends a raw request to the app's server and reads the whole answer. */
    private static byte[] request(String requestLine) throws Exception {
        // The fixed port is the one in the URL the page is loaded from.
        try (Socket socket = new Socket("127.0.0.1", 2322)) {
            OutputStream out = socket.getOutputStream();
            // The request line plus a blank line ends the request with no headers. readAllBytes
            // then waits until the server closes the connection.
            out.write((requestLine + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return socket.getInputStream().readAllBytes();
        }
    }

    private static String text(byte[] answer) {
        return new String(answer, StandardCharsets.UTF_8);
    }

    @Test
    public void startLoadsThePageFromTheAppsServerWithTheBridge() throws Exception {
        assertEquals("http://127.0.0.1:2322/index.html", web.getLastLoadedUrl());
        assertTrue(bridge.predictionEngine.isResourcesLoaded);
        assertTrue(text(request("GET /index.html HTTP/1.1")).startsWith("HTTP/1.1 200 OK"));
    }

    @Test
    public void startLoadsNoPageWhenAnotherAppHoldsThePort() throws Exception {
        // The first activity is ended before the test binds 2322 itself, so its new activity finds
        // the port taken.
        controller.pause().stop().destroy();
        try (ServerSocket other = new ServerSocket(2322, 50, InetAddress.getByName("127.0.0.1"))) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            // Null means loadUrl was never called.
            assertNull(shadowOf(controller.get().browser).getLastLoadedUrl());
        }
    }

    @Test
    public void serverAnswersAssetsMissingFilesAndOtherMethods() throws Exception {
        byte[] page;
        try (InputStream in = activity.getAssets().open("www/index.html")) {
            page = in.readAllBytes();
        }
        byte[] ok = request("GET /index.html HTTP/1.1");
        // The head ends at the first blank line; the asserts show the server ends header lines
        // with a bare "\n".
        String head = text(ok).substring(0, text(ok).indexOf("\n\n") + 2);
        assertTrue(head.startsWith("HTTP/1.1 200 OK"));
        assertTrue(head.contains("Content-type: text/html\n"));
        assertTrue(head.contains("Content-length: " + page.length + "\n"));
        // Cuts by the head's byte length, not its character count, so multi-byte characters before
        // the body cannot shift the split.
        byte[] body = java.util.Arrays.copyOfRange(ok, head.getBytes(StandardCharsets.UTF_8).length, ok.length);
        assertArrayEquals(page, body);

        // The "<b>" in the path checks that the 404 page escapes the path it echoes.
        String missing = text(request("GET /<b>nope.html HTTP/1.1"));
        assertTrue(missing.startsWith("HTTP/1.1 404 File Not Found"));
        assertTrue(missing.contains("[/&lt;b&gt;nope.html]"));

        String post = text(request("POST /index.html HTTP/1.1"));
        assertTrue(post.startsWith("HTTP/1.1 501 Not Implemented"));
        assertTrue(post.contains("Unsupported request type : POST"));

        // Only this device may connect.
        try (Socket other = new Socket("127.0.0.2", 2322)) {
            // Reached only if the connect succeeds; an AssertionError is not a ConnectException,
            // so it escapes the catch and fails the test.
            throw new AssertionError("connected from 127.0.0.2");
        } catch (ConnectException expected) {
        }

        // A client that closes without a request line, or sends an empty one, is closed too.
        for (String sent : new String[] {"", "\r\n"}) {
            // Port 0 takes any free port. HttpServer is run directly on this thread for the one
            // accepted socket, so the check does not depend on the app's server.
            try (ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                 Socket client = new Socket("127.0.0.1", listener.getLocalPort())) {
                client.getOutputStream().write(sent.getBytes(StandardCharsets.UTF_8));
                // Ends the client's output, so the server reads end of stream after whatever was
                // sent.
                client.shutdownOutput();
                new HttpServer(listener.accept()).run();
                // -1 means the server closed the connection without writing anything.
                assertEquals(-1, client.getInputStream().read());
            }
        }
    }

    @Test
    public void predictionIsEmittedToThePage() {
        // The expected emit shows words lowercased and matched, the double space reduced to one,
        // the new line sent as "<\/br>" and digits kept.
        bridge.createAiPrediction("Kitab  kedy\n123");
        assertEquals("javascript:window.events.emit('createAiPrediction', \"kitap kedi<\\/br>123\");", web.getLastLoadedUrl());
    }

    @Test
    public void engineFindsExactMatchesAlsoWithCapitals() {
        // "cam" comes first in its bucket with the same vector: only the exact match gives "çam".
        assertEquals("çam", bridge.predictionEngine.predict("Çam"));
    }

    @Test
    public void engineLeavesWordsItCannotMatchUnchanged() {
        PredictionEngine engine = bridge.predictionEngine;
        // Digits alone have no match and come back as given.
        assertEquals("123", engine.predict("123"));
        assertEquals("kedi!", engine.predict("kedi!"));
        // f and v share a bucket that holds no word.
        assertEquals("fener", engine.predict("fener"));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        bridge.copyToClipboard("türk dili");
        assertEquals("türk dili", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pasteEmitsTheClipboardTextOrNothing() {
        // With no clip the page still gets a pasteEvent, with an empty string.
        clipboard.clearPrimaryClip();
        bridge.pasteFromClipboard();
        assertEquals("javascript:window.events.emit('pasteEvent', \"\");", web.getLastLoadedUrl());

        clipboard.setPrimaryClip(ClipData.newPlainText("x", "a'b %20"));
        bridge.pasteFromClipboard();
        assertEquals("javascript:window.events.emit('pasteEvent', \"a'b \\u002520\");", web.getLastLoadedUrl());
    }

    @Test
    public void navigateUrlStartsAViewIntent() {
        bridge.navigateUrl("https://tr.wikipedia.org/wiki/G%C3%B6kt%C3%BCrk_alfabesi");
        // The bridge starts the intent itself, so it is the next one recorded for this activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://tr.wikipedia.org/wiki/G%C3%B6kt%C3%BCrk_alfabesi", intent.getDataString());
    }

    /**
     * Drains the main looper after the key so the dialog is shown before it is returned.
     */
    private AlertDialog pressBack() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backAsksBeforeLeaving() {
        AlertDialog dialog = pressBack();
        assertEquals("Göktürkçe Çeviriden Çıkış", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Çıkmak istiyor musunuz ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Hayır", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // "Hayır" closes the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press shows a dialog again; getLatestDialog returns that one.
        dialog = pressBack();
        assertEquals("Evet", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Evet" finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
