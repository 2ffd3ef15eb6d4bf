/*
 * Owns a 2D GL texture with RGBA unsigned-byte storage and tracks its size; the GL calls need a
 * current GL context on the calling thread. Readback is unsupported here and buffer returns 0, so
 * pixel access comes only from subclasses such as FastReadContext.
 */
package com.pelmeria.natcam.rendering;

import android.opengl.GLES20;

public class GLBackingContext {

    public final int texture;
    protected int width, height;

    /**
     * Leaves width and height at 0 and allocates nothing, for subclasses that size storage
     * themselves.
     */
    protected GLBackingContext (int texture) {
        this.texture = texture;
    }

    public GLBackingContext (int texture, int width, int height) {
        this(texture);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        this.width = width;
        this.height = height;
        // Null pixel data allocates storage at mip level 0 without uploading anything; the texture
        // also stays bound afterwards.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    }

    public void release () {
        int[] handle = new int[] { texture };
        GLES20.glDeleteTextures(1, handle, 0);
    }

    public void resize (final int width, final int height) {
        // Storage is reallocated only when the size changes, so same-size calls issue no GL work;
        // a reallocation leaves the contents undefined.
        if (width != this.width || height != this.height) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            this.width = width;
            this.height = height;
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    public void readback () {
        throw new UnsupportedOperationException("GLBackingContext does not support readbacks");
    }

    public long buffer () {
        return 0L;
    }

    public int width () {
        return width;
    }

    public int height () {
        return height;
    }

    public int size () {
        // Four bytes per RGBA pixel, for example 1280x720 gives 3,686,400 bytes.
        return 4 * width * height;
    }
}
