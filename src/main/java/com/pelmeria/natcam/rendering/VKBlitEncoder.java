/*
 * Abstract BlitEncoder with no members; a concrete subclass must implement every interface method.
 */
package com.pelmeria.natcam.rendering;

public abstract class VKBlitEncoder implements BlitEncoder {
}
