/*
 * Generates one OpenGL texture name, binds it as an external OES texture on the calling thread's
 * current GL context, sets linear filtering and edge clamping, and returns the name for a
 * SurfaceTexture to stream into.
 */
package com.pelmeria.natcam.rendering;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Blits with OpenGL ES; makes the external textures that SurfaceTextures draw into.
 */
public abstract class GLBlitEncoder implements BlitEncoder {

    public static int getExternalTexture () {
        int[] handle = new int[1];
        // The one-element array receives the generated name, so a current GL context must exist on
        // this thread.
        GLES20.glGenTextures(1, handle, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, handle[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // External OES textures allow only clamp-to-edge wrapping, so both axes are set to it.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return handle[0];
    }
}
