/*
 * Keeps the texture ownership of GLBackingContext but passes every size, readback and buffer query
 * to a native context built from the texture and dimensions, held as a long handle. The static
 * block loads the native library when the class initializes, before any native method here can
 * run. release frees the native context and then lets the parent delete the texture.
 */
package com.pelmeria.natcam.rendering;

public class FastReadContext extends GLBackingContext {

    static {
        System.loadLibrary("NatCamFastRead");
    }
    /**
     * Opaque handle returned by GenerateContext and passed to each native call below.
     */
    public final long context;

    public FastReadContext (int texture, int width, int height) {
        // Uses the protected constructor, so no glTexImage2D allocation happens here and the
        // inherited width and height fields stay 0; the overrides read dimensions from the native
        // context instead.
        super(texture);
        context = GenerateContext(texture, width, height);
    }

    @Override
    public void release () {
        // The native context is released before super.release deletes the texture it was created
        // from.
        ReleaseContext(context);
        super.release();
    }

    @Override
    public void resize (int width, int height) {
        ResizeContext(context, width, height);
    }

    @Override
    public void readback () {
        ReadbackContext(context);
    }

    @Override
    public long buffer () {
        return ContextBuffer(context);
    }

    @Override
    public int width () {
        return ContextWidth(context);
    }

    @Override
    public int height () {
        return ContextHeight(context);
    }

    @Override
    public int size () {
        return ContextSize(context);
    }

    private static native long GenerateContext (int texture, int width, int height);
    private static native void ReleaseContext (long context);
    private static native void ResizeContext (long context, int width, int height);
    private static native void ReadbackContext (long context);
    private static native long ContextBuffer (long context);
    private static native int ContextWidth (long context);
    private static native int ContextHeight (long context);
    private static native int ContextSize (long context);
}
