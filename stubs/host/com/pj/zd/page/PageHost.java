// Stand-in for the pages' JavaScript: starts the app's launcher in Robolectric and plays the page side of the bridge `native`.
package com.pj.zd.page;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yu.bundles.voice.manager.VoiceManager;

import meters.BleMeter;
import meters.Oximeter;
import meters.UrineAnalyser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * One line per bridge call: the method name, then its arguments ("setData name value"; a single argument takes the
 * rest of the line, e.g. a JSON string). The call runs on the current screen's `native` object on the main thread;
 * the answer lists what the app handed back to the page: return values, evaluated JavaScript, loaded URLs (the page
 * "loads" at once), started and finished activities, dialogs, toasts and what was sent to WeChat.
 */
public class PageHost {
    /** Milliseconds without news from the app (e.g. a network answer) after which a call is answered. */
    public static long quietMillis = Long.getLong("page.quiet", 150);

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Map<WebView, String> loaded = new IdentityHashMap<>();
    private final Map<WebView, String> evaluated = new IdentityHashMap<>();
    private final StringBuilder out = new StringBuilder();
    private Dialog lastDialog;
    private CharSequence lastToast;
    private int wxSent = WXAPIFactory.sentRequests.size();
    /** The meters in reach, by address, that the "!urine" and "!oximeter" lines play. */
    public final Map<String, BleMeter> meters = new HashMap<>();

    /** Starts the manifest's launcher activity; {@link #take()} then tells what it did. */
    public PageHost() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** The bridge object of the visible page. */
    public Object bridge() {
        for (WebView webView : webViews()) {
            Object bridge = shadowOf(webView).getJavascriptInterface("native");
            if (bridge != null && webView.isShown()) return bridge;
        }
        throw new IllegalStateException("no page with a native bridge on " + current().getClass().getSimpleName());
    }

    /** Runs one line (a bridge call) and answers with what the app handed back. */
    public String call(String line) throws Exception {
        line = line.trim();
        if (line.startsWith("!")) return outside(line.substring(1));
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).trim();
        Object bridge = bridge();
        Method method = null;
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                    && (method == null || (rest.isEmpty() == (m.getParameterCount() == 0)))) method = m;
        }
        if (method == null) return "error no bridge method " + name + "\n";
        int n = method.getParameterCount();
        Object[] args = n == 0 ? new Object[0] : rest.split("\\s+", n);
        if (args.length < n) return "error " + name + " takes " + n + " arguments\n";
        Object result = method.invoke(bridge, args);
        if (method.getReturnType() != void.class) out.append("return ").append(result).append('\n');
        settle();
        return take();
    }

    /**
     * A line for what stands outside the pages: "!pick FILE" the gallery's next pick, "!microphone FILE" what the
     * microphone hears (AMR-NB frames), "!wait SECONDS" time passes, "!back" the back key, "!ok" the dialog's
     * confirm button, "!service" the system runs the service the app started last; "!urine MAC" followed by the
     * eleven grade codes (LEU NIT UBG PRO PH BLD SG KET BIL GLU VC), by nothing (an empty record) or by "error TEXT"
     * is what that urine analyser sends, "!oximeter MAC SPO2 PULSE" (or nothing: no finger) that oximeter's reading.
     */
    private String outside(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        switch (words[0]) {
            case "pick": PictureSelectorActivity.nextPick = words[1]; break;
            case "microphone": VoiceManager.microphone = Files.readAllBytes(Paths.get(words[1])); break;
            case "wait": ShadowSystemClock.advanceBy(Duration.ofSeconds(Long.parseLong(words[1]))); break;
            case "back": current().onBackPressed(); break;
            case "ok": ((AlertDialog) lastDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); break;
            case "service":
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                out.append("service ").append(describe(service)).append('\n');
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                        service).create().startCommand(0, 1);
                break;
            case "urine": {
                String[] v = words[1].split("\\s+", 3);
                UrineAnalyser analyser = (UrineAnalyser) meters.get(v[0]);
                if (v.length == 1) {
                    analyser.noResult();
                } else if (v[1].equals("error")) {
                    analyser.error(v.length > 2 ? v[2] : "");
                } else {
                    int[] g = Arrays.stream(words[1].split("\\s+")).skip(1).mapToInt(Integer::parseInt).toArray();
                    analyser.result(1, g[0], g[1], g[2], g[3], g[4], g[5], g[6], g[7], g[8], g[9], g[10]);
                }
                break;
            }
            case "oximeter": {
                String[] v = words[1].split("\\s+");
                Oximeter oximeter = (Oximeter) meters.get(v[0]);
                if (v.length == 1) oximeter.measure(Oximeter.NAN, Oximeter.NAN);
                else oximeter.measure(Integer.parseInt(v[1]), Integer.parseInt(v[2]));
                break;
            }
            default: return "error no outside line " + words[0] + "\n";
        }
        settle();
        return take();
    }

    /** Waits up to timeoutMillis for the app to hand something back (e.g. a network answer), then answers. */
    public String answer(long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        do {
            settle();
        } while (out.length() == 0 && System.currentTimeMillis() < deadline);
        return take();
    }

    /** What the app has handed back since the last answer. */
    public String take() {
        String s = out.toString();
        out.setLength(0);
        return s;
    }

    /** Runs the main looper and waits for background answers until the app is quiet. */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 10000;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = false;
            if (!looper.isIdle()) {
                looper.runOneTask();
                busy = true;
            } else if (looper.getNextScheduledTaskTime().toMillis() > 0
                    && looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() <= 1000) {
                looper.runToNextTask();
                busy = true;
            }
            busy |= observe();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= quietMillis) {
                return;
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private boolean observe() {
        boolean news = false;
        for (WebView webView : webViews()) {
            ShadowWebView shadow = shadowOf(webView);
            String js = shadow.getLastEvaluatedJavascript();
            if (js != null && !js.equals(evaluated.put(webView, js))) {
                out.append("js ").append(js).append('\n');
                news = true;
            }
            String url = shadow.getLastLoadedUrl();
            if (url != null && !url.equals(loaded.put(webView, url))) {
                out.append("load ").append(url).append('\n');
                if (shadow.getWebViewClient() != null) shadow.getWebViewClient().onPageFinished(webView, url);
                news = true;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog) {
            lastDialog = dialog;
            out.append("dialog");
            if (dialog instanceof AlertDialog) {
                out.append(' ').append(shadowOf((AlertDialog) dialog).getTitle())
                        .append(": ").append(shadowOf((AlertDialog) dialog).getMessage());
            }
            out.append('\n');
            news = true;
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            out.append("toast ").append(toast).append('\n');
            news = true;
        }
        for (; wxSent < WXAPIFactory.sentRequests.size(); wxSent++) {
            Object req = WXAPIFactory.sentRequests.get(wxSent);
            out.append("wechat ").append(req instanceof SendMessageToWX.Req ? ((SendMessageToWX.Req) req).message.title
                    : req.getClass().getSimpleName()).append('\n');
            news = true;
        }
        ShadowActivity shadow = shadowOf(current());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null && started.intent.getComponent() == null) {
            // another app's screen (e.g. the package installer)
            out.append("start ").append(started.intent.getAction()).append(' ').append(started.intent.getType())
                    .append(' ').append(started.intent.getData()).append('\n');
            return true;
        }
        if (started != null) {
            out.append("start ").append(describe(started.intent)).append('\n');
            start(started.intent, started.requestCode);
            return true;
        }
        if (current().isFinishing() && stack.size() > 1) {
            finishCurrent();
            return true;
        }
        return news;
    }

    private void start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == cls && i < stack.size() - 1) {
                    // back to a screen already open (singleTask): the ones above it close
                    while (stack.size() > i + 1) {
                        out.append("finish ").append(current().getClass().getSimpleName()).append('\n');
                        pop().pause().stop().destroy();
                    }
                    stack.get(i).newIntent(intent).restart().resume();
                    return;
                }
            }
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            startIntents.add(intent);
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finishCurrent() {
        Activity done = current();
        ShadowActivity shadow = shadowOf(done);
        Intent startIntent = startIntents.get(stack.size() - 1);
        int requestCode = requestCodes.get(stack.size() - 1);
        out.append("finish ").append(done.getClass().getSimpleName());
        if (requestCode >= 0) out.append(" result ").append(shadow.getResultCode())
                .append(' ').append(describeExtras(shadow.getResultIntent()));
        out.append('\n');
        pop().pause().stop().destroy();
        ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
        back.restart();
        if (requestCode >= 0) {
            shadowOf(back.get()).receiveResult(startIntent, shadow.getResultCode(), shadow.getResultIntent());
        }
        back.resume();
    }

    private ActivityController<? extends Activity> pop() {
        startIntents.remove(stack.size() - 1);
        requestCodes.remove(stack.size() - 1);
        return stack.remove(stack.size() - 1);
    }

    private List<WebView> webViews() {
        List<WebView> list = new ArrayList<>();
        collect(current().getWindow().getDecorView(), list);
        return list;
    }

    private static void collect(View view, List<WebView> list) {
        if (view instanceof WebView) list.add((WebView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), list);
        }
    }

    private static String describe(Intent intent) {
        return intent.getComponent().getShortClassName().replaceFirst("^\\.", "") + " " + describeExtras(intent);
    }

    private static String describeExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        StringBuilder s = new StringBuilder("{");
        if (extras != null) {
            for (String key : new java.util.TreeSet<>(extras.keySet())) {
                if (s.length() > 1) s.append(", ");
                s.append(key).append('=').append(extras.get(key));
            }
        }
        return s.append('}').toString();
    }
}
