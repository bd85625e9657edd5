/*
 * Keeps each AsyncHttpResponseHandler in a shared static set from its first sendMessage until it
 * has handled message 3, and forwards both calls unchanged to the library's own code.
 */
package com.belralix.infobierzo;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * loopj 1.4.4 reaches a response handler only through a WeakReference; in Robolectric's paused
 * main looper a garbage collection can drop it before its messages run. This keeps each handler
 * strongly reachable from its first message until its FINISH message (3) is handled, and calls
 * the real methods.
 */
@Implements(AsyncHttpResponseHandler.class)
public class ShadowAsyncHttpResponseHandler {

    private static final int FINISH_MESSAGE = 3;
    /**
     * Concurrent, because handlers are added and removed from whichever threads call sendMessage
     * and handleMessage. It is a set, so repeated sendMessage calls hold a handler once and one
     * removal frees it.
     */
    private static final Set<AsyncHttpResponseHandler> EN_CURSO = ConcurrentHashMap.newKeySet();

    @RealObject
    private AsyncHttpResponseHandler real;

    @Implementation
    protected void sendMessage(Message msg) {
        EN_CURSO.add(real);
        reflector(HandlerReflector.class, real).sendMessage(msg);
    }

    @Implementation
    protected void handleMessage(Message msg) {
        // Read before delegating, so the removal test does not depend on msg after the real
        // handler has used it.
        int what = msg.what;
        try {
            reflector(HandlerReflector.class, real).handleMessage(msg);
        } finally {
            // The removal sits in finally, so a handler whose FINISH callback throws is still
            // released; any other message keeps it held.
            if (what == FINISH_MESSAGE) {
                EN_CURSO.remove(real);
            }
        }
    }

    @ForType(AsyncHttpResponseHandler.class)
    interface HandlerReflector {
        @Direct
        void sendMessage(Message msg);

        @Direct
        void handleMessage(Message msg);
    }
}
