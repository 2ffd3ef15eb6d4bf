/*
 * Render-thread callbacks: onStart once after EGL setup, onRender per trigger, onStop before
 * teardown.
 */
package com.pelmeria.natcam.rendering;

public interface RenderContextDelegate {

    public abstract void onStart ();
    public abstract void onRender ();
    public abstract void onStop ();
}
