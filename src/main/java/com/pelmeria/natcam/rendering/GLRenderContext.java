/*
 * Runs a dedicated thread that creates an EGL context (ES3 when possible, else ES2), optionally
 * sharing with a given context, binds it to a window surface, and calls the delegate's onRender
 * each time the RenderTrigger fires. The surface is either the caller's Surface or one built on an
 * internal SurfaceTexture of the given size, and only the internal one is released here. onStart
 * runs after EGL setup and onStop before teardown, both on the render thread. start must come
 * before stop, which interrupts the thread and fires the trigger so a blocked await returns.
 */
package com.pelmeria.natcam.rendering;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

public class GLRenderContext implements Runnable {

    protected final EGLContext sharedContext;
    public final RenderTrigger trigger;

    /**
     * Volatile because getContext reads it from other threads while the render thread assigns it
     * in initializeEGL.
     */
    private volatile EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    /**
     * Stay 0 for the caller-surface constructor, and resize never changes them in that case.
     */
    protected int width, height;
    private Thread thread;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private RenderContextDelegate delegate;

    public GLRenderContext (EGLContext sharedContext, int width, int height, RenderTrigger trigger) {
        // Null means no sharing; EGL expects EGL_NO_CONTEXT rather than null.
        this.sharedContext = sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext;
        // Texture name 0 is passed; here the SurfaceTexture is used only to back the Surface that
        // becomes the EGL window surface, sized by setDefaultBufferSize.
        this.surfaceTexture = new SurfaceTexture(0);
        this.surfaceTexture.setDefaultBufferSize(width, height);
        this.surface = new Surface(surfaceTexture);
        this.width = width;
        this.height = height;
        this.trigger = trigger;
    }

    /**
     * Because surfaceTexture stays null, getConfig asks for a recordable config and releaseEGL
     * leaves this Surface unreleased.
     */
    public GLRenderContext (EGLContext sharedContext, Surface surface, RenderTrigger trigger) {
        this.sharedContext = sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext;
        this.surfaceTexture = null;
        this.surface = surface;
        this.trigger = trigger;
        this.height = this.width = 0;
    }

    public EGLContext getContext () {
        return eglContext;
    }

    public void start (RenderContextDelegate delegate) {
        this.delegate = delegate;
        // run executes on this new thread, so EGL state is created, used and destroyed there.
        thread = new Thread(this, "NatCam Render Context");
        thread.start();
    }

    public void stop () {
        // Sets the flag the run loop checks after each wait; firing the trigger (and its children)
        // also wakes a waiting await.
        thread.interrupt();
        if (trigger != null) trigger.trigger();
    }

    public boolean swapBuffers () {
        // Needs the surface current on the calling thread, which in this class is the render
        // thread.
        return EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    public void setPresentationTime (long nsecs) {
        // Applies to the frame submitted by the next eglSwapBuffers on this surface.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nsecs);
    }

    public void resize (int width, int height) {
        if (this.width != width || this.height != height) {
            Log.d("Unity", "NatCam Rendering: Resizing render context from " + this.width + "x" + this.height + " to " + width + "x" + height);
            // With a caller surface the stored size stays 0, so any later non-zero request passes
            // the check again and only resets the viewport, e.g. resize(1920, 1080) logs "0x0 to
            // 1920x1080" every time.
            GLES20.glViewport(0, 0, width, height);
            this.width = surfaceTexture == null ? this.width : width;
            this.height = surfaceTexture == null ? this.height : height;
        }
    }

    public int width () {
        return width;
    }

    public int height () {
        return height;
    }

    @Override
    public void run () {
        initializeEGL();
        delegate.onStart();
        while (true) {
            // With no trigger the loop renders continuously; otherwise each fired trigger allows
            // one onRender. The interrupt check after await catches stop whether the wait ended by
            // interrupt or by trigger.
            if (!Thread.currentThread().isInterrupted() && trigger != null)
                trigger.await(); // Wait for trigger
            if (Thread.currentThread().isInterrupted())
                break;
            else
                delegate.onRender(); // Render
        }
        // onStop runs while the context is still current, so the delegate can delete its GL
        // objects before EGL is torn down.
        delegate.onStop();
        releaseEGL();
    }

    private void initializeEGL () {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // Returning early leaves the display unset, so releaseEGL skips all EGL teardown.
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            Log.e("Unity", "NatCam Rendering Error: Failed to get valid EGLDisplay");
            return;
        }
        // Prepare GL version
        int versionAttrs[] = new int[2];
        // Writes the major version to index 0 and the minor to index 1; neither is read
        // afterwards.
        EGL14.eglInitialize(eglDisplay, versionAttrs, 0, versionAttrs, 1);
        // Create context with ES 3 if possible
        EGLConfig config = getConfig(3);
        // eglCreateContext may fail, get config for ES 2 if need to recover
        if (config != null) {
            int[] contextAttrs = new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                EGL14.EGL_NONE
            };
            EGLContext context = EGL14.eglCreateContext(eglDisplay, config, sharedContext, contextAttrs, 0);
            // Success is judged by eglGetError rather than by the returned handle; on error
            // eglContext stays EGL_NO_CONTEXT and the ES2 path below runs.
            if (EGL14.eglGetError() == EGL14.EGL_SUCCESS)
                eglContext = context;
        }
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            // config is replaced as well, so the window surface below uses the same config as the
            // created context.
            config = getConfig(2);
            int[] contextAttrs = new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
            };
            eglContext = EGL14.eglCreateContext(eglDisplay, config, sharedContext, contextAttrs, 0);
        }
        // Initialize surface and make context current
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, config, surface, new int[] { EGL14.EGL_NONE }, 0);
        // Binds the context and surface to the render thread, where the delegate's GL calls then
        // run.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        int[] glVersion = new int[1];
        EGL14.eglQueryContext(eglDisplay, eglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, 0); // Query just for debug printing
        Log.d("Unity", "NatCam Rendering: Created ES" + glVersion[0] + " GLRenderContext");
    }

    /**
     * Requests one RGBA8888 config renderable by ES2, plus ES3 when GLVersion is at least 3, and
     * for a caller surface also EGL_RECORDABLE_ANDROID. With the internal SurfaceTexture that pair
     * becomes EGL_NONE, EGL_NONE, which ends the attribute list early.
     */
    private EGLConfig getConfig (int GLVersion) {
        EGLConfig config;
        int[] nConfigs = new int[1];
        // Config attributes; a caller-provided surface must be recordable
        int[] configSpec = new int[] {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT | (GLVersion >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : 0),
            surfaceTexture == null ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, surfaceTexture == null ? 1 : EGL14.EGL_NONE,
            EGL14.EGL_NONE
        };
        // Acquire the config
        EGLConfig[] configs = new EGLConfig[1];
        // A true return with zero matches leaves configs[0] null, so null is returned then as
        // well, but without a log.
        if (!EGL14.eglChooseConfig(eglDisplay, configSpec, 0, configs, 0, configs.length, nConfigs, 0)) {
            Log.e("Unity", "NatCam Rendering Error: Failed to find suitable ES" + GLVersion + " EGLConfig: " + EGL14.eglGetError());
            config = null;
        } else config = configs[0];
        return config;
    }

    private void releaseEGL () {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinding first lets the context and surface be destroyed at once instead of when
            // they stop being current.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        // Reset even when no display was obtained, so getContext reports EGL_NO_CONTEXT after
        // shutdown.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        // Only the internally created Surface and SurfaceTexture are released; a caller-provided
        // Surface stays the caller's to release.
        if (surfaceTexture != null) {
            surface.release();
            surfaceTexture.release();
        }
        Log.d("Unity", "NatCam Rendering: Released GLRenderContext");
    }
}
