/*
 * Runs as an Android service whose setup depends on JCoreInterface.init returning true. When it
 * does, onCreate records the creating thread, builds the binder that onBind returns and runs a
 * fixed series of setup calls; when it doesn't, the service continues without them. onStartCommand
 * repeats the init check and hands each intent's action and extras to m.a().a, but only when both
 * are present. Every text passed to d and to the k instance comes from the strings table, which
 * the static initializer fills once, and index 0 is always the first argument.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.b.b.e;
import cn.jiguang.b.b.g;
import cn.jiguang.b.d.m;
import cn.jiguang.c.d;
import cn.jiguang.e.a_2;
import cn.jiguang.e.k;
import cn.jiguang.e.l;

public class PushService extends Service {
    /**
     * Stays null until onCreate passes the init check, so onBind returns null if init failed
     * there.
     */
    private cn.jiguang.android.b binder = null;
    /**
     * Fourteen entries, written by the static initializer before any instance method can run.
     */
    private static final String[] strings;
    /**
     * Id of the thread that ran a successful onCreate; stays 0 if init failed.
     */
    private long mainThreadId;

    static {
        // Slots are filled strictly in order 0, 1, …, 13, and the array is published to strings
        // only after slot 13 is written.
        String[] decodedStrings = new String[14];
        String encoded = "";
        // Step -1 makes the first finished text take the default branch, which stores it in slot 0
        // and moves to step 0, slot 1.
        int step = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            boolean decodeNow;
            // A one-character text is transformed at once; longer texts first pass the end-of-text
            // check, and each pass then transforms one character.
            if (length == 1) {
                pos = 0;
                decodeNow = true;
            } else {
                pos = 0;
                decodeNow = false;
            }
            while (true) {
                if (decodeNow) {
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // Each character is XORed with one of five fixed values chosen by its
                        // index modulo 5, so index 7 uses the case-2 value and index 10 the case-0
                        // value.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 87;
                                break;
                            case 1:
                                key = 10;
                                break;
                            case 2:
                                key = 56;
                                break;
                            case 3:
                                key = 64;
                                break;
                            default:
                                key = 75;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        keyIndex++;
                        // Any non-empty text leaves this inner loop after exactly one character.
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    // Moves to the next character; keyIndex is always pos + 1 here.
                    pos = keyIndex;
                    decodeNow = false;
                    continue;
                }
                // Once every character is transformed, the text is interned and stored, and step
                // selects the slot that the next text goes to.
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (step) {
                        case 0:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 1;
                            slot = 2;
                            continue outer;
                        case 1:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 2;
                            slot = 3;
                            continue outer;
                        case 2:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 3;
                            slot = 4;
                            continue outer;
                        case 3:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            continue outer;
                        case 4:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 5;
                            slot = 6;
                            continue outer;
                        case 5:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 6;
                            slot = 7;
                            continue outer;
                        case 6:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 7;
                            slot = 8;
                            continue outer;
                        case 7:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 8;
                            slot = 9;
                            continue outer;
                        case 8:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 9;
                            slot = 10;
                            continue outer;
                        case 9:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 10;
                            slot = 11;
                            continue outer;
                        case 10:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 11;
                            slot = 12;
                            continue outer;
                        case 11:
                            decodedStrings[slot] = decoded;
                            slot = 13;
                            encoded = "";
                            step = 12;
                            continue outer;
                        case 12:
                            decodedStrings[slot] = decoded;
                            // Assigned only here, so strings is never seen partly filled.
                            strings = decodedStrings;
                            break outer;
                        default:
                            decodedStrings[slot] = decoded;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            continue outer;
                    }
                }
                decodeNow = true;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // cn.jiguang.b.b.b.a(this) is also called at the start of onStartCommand and inside
        // onCreate's success branch.
        d.c(strings[0], strings[7]);
        cn.jiguang.b.b.b.a(this);
        return this.binder;
    }

    @Override
    public void onCreate() {
        d.e(strings[0], strings[3]);
        d.a(strings[0], strings[4] + Thread.currentThread().getId());
        k logger = new k();
        // On failure only d.h runs, and super.onCreate, the binder and mainThreadId are all
        // skipped.
        if (JCoreInterface.init(this, false)) {
            cn.jiguang.b.b.b.a(this);
            this.mainThreadId = Thread.currentThread().getId();
            this.binder = new cn.jiguang.e.a.a();
            a_2.l(getApplicationContext());
            e.a().a((Context) this);
            e.a().a(this);
            // An OutOfMemoryError from l.a is caught so that the logger call and super.onCreate
            // still run after it.
            try {
                l.a(getApplicationContext(), 0L);
            } catch (OutOfMemoryError e) {
                d.g(strings[0], strings[2]);
            }
            logger.a(strings[0], strings[6]);
            // The superclass onCreate is reached only on the success path, after all setup calls.
            super.onCreate();
            return;
        }
        d.h(strings[0], strings[5]);
    }

    @Override
    public void onDestroy() {
        // The superclass runs first, then c() is called on the object from e.a(), which onCreate
        // handed this service to.
        super.onDestroy();
        d.c(strings[0], strings[1] + Process.myPid());
        e manager = e.a();
        manager.c();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is concatenated directly, so a null intent is printed as "null" rather than
        // throwing.
        d.d(strings[0], strings[12] + intent + strings[13] + cn.jiguang.b.a_2.c_3 + strings[10] + g.a_3.get());
        cn.jiguang.b.b.b.a(this);
        if (JCoreInterface.init(this, false)) {
            Bundle bundle;
            String action;
            // The system passes a null intent when it restarts a sticky service, and then action
            // and bundle both stay null.
            if (intent != null) {
                action = intent.getAction();
                bundle = intent.getExtras();
            } else {
                bundle = null;
                action = null;
            }
            if (bundle != null) {
                d.a(strings[0], strings[11] + bundle.toString());
            }
            // Dispatch needs both values; an intent with an action but no extras is ignored.
            if (!(action == null || bundle == null)) {
                m.a().a(this, action, bundle);
            }
            // 1 is Service.START_STICKY, and both branches return it, so the system restarts the
            // service after a kill whether or not init succeeded.
            return 1;
        }
        d.h(strings[0], strings[9]);
        return 1;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returns the superclass result, so onRebind is not requested.
        d.i(strings[0], strings[8]);
        return super.onUnbind(intent);
    }
}
