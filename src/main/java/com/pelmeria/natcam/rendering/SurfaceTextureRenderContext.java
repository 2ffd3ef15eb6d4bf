/*
 * Render context whose SurfaceTexture is bound to an external texture created on the render
 * thread, so a producer can write frames into it. Each onFrameAvailable fires the inherited
 * trigger, waking the loop, which latches the frame with updateTexImage, fires frameTrigger for
 * other waiters, then forwards to the caller's delegate. start installs this object as the loop's
 * delegate and keeps the caller's, calling through to it in onStart, onRender and onStop.
 */
package com.pelmeria.natcam.rendering;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;

public class SurfaceTextureRenderContext extends GLRenderContext implements SurfaceTexture.OnFrameAvailableListener, RenderContextDelegate {

    public final RenderTrigger frameTrigger = new RenderTrigger();
    private RenderContextDelegate delegate;
    private int texture;
    /**
     * Guarded by this instance's lock; it can be recreated through surfaceTexture() after
     * releaseSurfaceTexture.
     */
    private SurfaceTexture surfaceTexture;

    public SurfaceTextureRenderContext (EGLContext sharedContext, int width, int height) {
        // Private trigger fired only by onFrameAvailable and stop, so the loop renders only when a
        // frame arrives or on shutdown.
        super(sharedContext, width, height, new RenderTrigger());
    }

    @Override
    public void start (RenderContextDelegate delegate) {
        this.delegate = delegate;
        super.start(this);
    }

    public int texture () {
        return texture;
    }

    public synchronized SurfaceTexture surfaceTexture () {
        // Recreated lazily after releaseSurfaceTexture, reusing the same texture name and
        // reattaching the frame listener.
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(texture);
            surfaceTexture.setOnFrameAvailableListener(this);
        }
        return surfaceTexture;
    }

    public synchronized void releaseSurfaceTexture () {
        // While the field is null, onRender returns early, so the render loop stops latching
        // frames.
        surfaceTexture.release();
        surfaceTexture = null;
    }

    @Override
    public void onStart () {
        // Create our external texture
        texture = GLBlitEncoder.getExternalTexture();
        // Create SurfaceTexture
        synchronized (this) {
            surfaceTexture = new SurfaceTexture(texture);
            surfaceTexture.setOnFrameAvailableListener(this);
        }
        // Invoke delegate
        delegate.onStart();
    }

    @Override
    public void onRender () {
        // Update texture environment
        synchronized (this) {
            // Returning here also skips frameTrigger and the delegate's onRender for this wake-up.
            if (surfaceTexture == null) return;
            surfaceTexture.updateTexImage();
        }
        // Fired after updateTexImage so waiters run once the new frame is latched into the
        // texture.
        frameTrigger.trigger();
        // Invoke delegate
        delegate.onRender();
    }

    @Override
    public void onStop () {
        // Invoke delegate
        delegate.onStop();
        // Release SurfaceTexture
        synchronized (this) {
            if (surfaceTexture != null)
                surfaceTexture.release();
            surfaceTexture = null;
        }
        // Delete our texture
        int[] handle = new int[]{texture};
        // Deleted after the SurfaceTexture is released, while the context is still current on the
        // render thread.
        GLES20.glDeleteTextures(1, handle, 0);
    }

    @Override
    public void onFrameAvailable (SurfaceTexture surfaceTexture) {
        // Only wakes the render loop; the frame is latched later in onRender on the render thread.
        trigger.trigger();
    }
}
