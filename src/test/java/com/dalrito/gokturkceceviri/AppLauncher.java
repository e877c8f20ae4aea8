/*
 * Drives the app from a terminal: main runs the run test through JUnit, and run builds
 * MainActivity, looks up the object registered under "NativeBridge" and prints the first loaded
 * URL. It then reads standard input line by line. Each line either presses back, clicks a button
 * of the dialog shown last, or calls a bridge method by reflection. After each bridge call it
 * drains the main looper and prints whatever changed: a new WebView load, a new clipboard clip or
 * a started activity. The activity, its WebView shadow and the clipboard are fetched once and
 * shared by every line.
 */
package com.dalrito.gokturkceceviri;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * The start: runs MainActivity under Robolectric, its host, as Android starts it, and keeps the
 * app and its server up until standard input ends. Robolectric's WebView runs no page script and
 * the JVM has no back key, so each input line stands in for one of them:
 * "NAME TEXT" calls NativeBridge.NAME(TEXT) as the page would ("\n" in TEXT is a new line),
 * "back" presses the back key, "yes" / "no" click the exit dialog's Evet / Hayır.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed. System.exit ends the JVM even while
        // other threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // setup() moves the activity through create, start and resume as Android would, so the
        // bridge and first page load exist before the loop begins.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.browser);
        // Kept as a plain Object because every call on it goes through reflection.
        Object bridge = web.getJavascriptInterface("NativeBridge");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println(web.getLastLoadedUrl());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Read before the command is handled, so "yes" and "no" act on the dialog left by an
            // earlier "back"; it is null if none was ever shown.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (line.equals("back")) {
                activity.onBackPressed();
                // Runs the work posted to the main thread so the dialog is showing before it is
                // read again.
                shadowOf(Looper.getMainLooper()).idle();
                dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                System.out.println("dialog: " + text(dialog, androidx.appcompat.R.id.alertTitle) + " / "
                        + text(dialog, android.R.id.message) + " ["
                        + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                        + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
                continue;
            }
            // With no showing dialog, "yes" or "no" falls through and is looked up as a bridge
            // method name.
            if ((line.equals("yes") || line.equals("no")) && dialog != null && dialog.isShowing()) {
                dialog.getButton(line.equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("dialog showing: " + dialog.isShowing() + ", finishing: " + activity.isFinishing());
                continue;
            }

            // Splits at the first space only; "copyToClipboard a b" gives name "copyToClipboard"
            // and argument "a b".
            String name = line.split(" ", 2)[0];
            // A line with no space gets "" as its argument. The two characters backslash and n
            // become a real new line, so "createAiPrediction a\nb" passes "a" and "b" on two
            // lines.
            String argument = line.length() > name.length() ? line.substring(name.length() + 1).replace("\\n", "\n") : "";
            Method method = null;
            // getMethods also lists public methods inherited from Object. When names repeat, the
            // last match wins.
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(name)) {
                    method = m;
                }
            }
            if (method == null) {
                System.out.println("unknown: " + name);
                continue;
            }
            String loadedBefore = web.getLastLoadedUrl();
            ClipData clipBefore = clipboard.getPrimaryClip();
            // One-parameter methods receive the String argument; every other method is called with
            // none.
            if (method.getParameterCount() == 1) {
                method.invoke(bridge, argument);
            } else {
                method.invoke(bridge);
            }
            // Lets the bridge's posted work, such as a page load, finish before the checks below.
            shadowOf(Looper.getMainLooper()).idle();

            // A new load is a new String, even when its text is the same as the last one's.
            if (web.getLastLoadedUrl() != loadedBefore) {
                System.out.println("webview: " + web.getLastLoadedUrl());
            }
            ClipData clip = clipboard.getPrimaryClip();
            // Compared by reference, so setting an equal text again still prints; a cleared
            // clipboard prints nothing.
            if (clip != clipBefore && clip != null) {
                System.out.println("clipboard: " + clip.getItemAt(0).getText());
            }
            // getNextStartedActivity removes the intent it returns, so each start is printed once.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("started: " + started.getAction() + " " + started.getData());
            }
        }
    }

    private static CharSequence text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }
}
