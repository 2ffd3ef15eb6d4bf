/*
 * Collects work to run on whatever thread has a current EGL context when invoke runs, and records
 * that context for others to share. Dispatch calls from any thread add to the queues under
 * queueFence; invoke copies them into executing and runs them outside the lock, keyed entries
 * first in ascending id order (TreeMap), then plain entries in arrival order.
 */
package com.pelmeria.natcam.rendering;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class RenderDispatch {

    static {
        // Loaded when the class initializes, before any of these static methods can be called.
        System.loadLibrary("NatCamRenderDispatch");
    }

    public interface RenderDelegate {
        public abstract void invoke ();
    }

    private static EGLContext context = EGL14.EGL_NO_CONTEXT;
    private static List<RenderDelegate> executing = new ArrayList<>();
    private static List<RenderDelegate> queue = new ArrayList<>();
    /**
     * Holds at most one delegate per id until the next invoke clears it.
     */
    private static Map<Integer, RenderDelegate> safeQueue = new TreeMap<>();
    private static final Object queueFence = new Object();

    public static void Dispatch (RenderDelegate delegate) {
        synchronized (queueFence) {
            queue.add(delegate);
        }
    }

    public static void Dispatch (RenderDelegate delegate, int delegateId) {
        synchronized (queueFence) {
            // A later dispatch with an id already queued is dropped until invoke clears the map.
            if (!safeQueue.containsKey(delegateId))
                safeQueue.put(delegateId, delegate); // Can't replace so keep first
        }
    }

    public static EGLContext getContext () {
        return context;
    }

    public static boolean hasContext () {
        return context != EGL14.EGL_NO_CONTEXT;
    }

    public static void invalidateContext () {
        context = EGL14.EGL_NO_CONTEXT;
    }

    private static void invoke () {
        // Stored even when it is EGL_NO_CONTEXT, so hasContext turns false when invoke runs
        // without a current context.
        context = EGL14.eglGetCurrentContext();
        if (context == EGL14.EGL_NO_CONTEXT) {
            Log.e("Unity", "NatCam Rendering Error: RenderDispatch failed to invoke because there is no active context");
            return;
        }
        // Delegates run after the lock is released, so one may call Dispatch without deadlock;
        // that work waits for the next invoke.
        synchronized (queueFence) {
            for (RenderDelegate delegate : safeQueue.values())
                executing.add(delegate);
            for (RenderDelegate delegate : queue)
                executing.add(delegate);
            queue.clear();
            safeQueue.clear();
        }
        for (RenderDelegate delegate : executing)
            delegate.invoke();
        // Cleared after the run so the shared list starts empty on the next invoke.
        executing.clear();
    }
}
