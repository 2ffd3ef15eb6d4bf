/*
 * Contract whose blit overloads take a texture, optionally with an int target and a float
 * transform array, plus schedule, complete and release calls.
 */
package com.pelmeria.natcam.rendering;

public interface BlitEncoder {

    public abstract void release ();
    public abstract void blit (int texture);
    public abstract void blit (int texture, float[] transformMatrix);
    public abstract void blit (int texture, int target);
    public abstract void blit (int texture, int target, float[] transform);
    public abstract void schedule ();
    public abstract void complete ();
}
