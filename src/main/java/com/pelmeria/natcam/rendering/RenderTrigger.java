/*
 * Auto-resetting wake-up signal: trigger sets a flag and wakes waiters, and await blocks until the
 * flag is set, then clears it. A trigger fired before await is not lost, while several fired
 * before one await merge into a single wake-up. A trigger built with a parent is fired whenever
 * the parent is.
 */
package com.pelmeria.natcam.rendering;

import java.util.ArrayList;

public final class RenderTrigger {

    private final Object fence = new Object();
    private final Object childFence = new Object();
    private final ArrayList<RenderTrigger> children = new ArrayList<>();
    private volatile boolean triggered = false;

    public RenderTrigger () { }

    public RenderTrigger (RenderTrigger parentTrigger) {
        this();
        synchronized (parentTrigger.childFence) {
            parentTrigger.children.add(this);
        }
    }

    public void await () {
        synchronized (fence) {
            while (!triggered) {
                try {
                    fence.wait();
                } catch (InterruptedException exception) {
                    // Restores the interrupt flag for the caller to check; after the break,
                    // triggered is still cleared below, discarding a pending trigger.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            triggered = false;
        }
    }

    public void trigger () {
        synchronized (fence) {
            triggered = true;
            fence.notifyAll();
        }
        // Children are fired after fence is released, so this trigger's fence is never held while
        // a child trigger runs.
        synchronized (childFence) {
            for (RenderTrigger child : children)
                child.trigger();
        }
    }
}
