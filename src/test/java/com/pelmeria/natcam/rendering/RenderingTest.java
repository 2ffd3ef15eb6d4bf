/*
 * Robolectric tests of the rendering classes. A recording delegate pushes start, render and stop
 * onto a blocking queue from the render thread, and each test polls that queue to check the order
 * and that nothing extra arrives. They cover several cases: how RenderTrigger coalesces triggers
 * and passes them to a child, GLRenderContext in triggered and continuous modes, and
 * SurfaceTextureRenderContext frame callbacks across a released texture. They also cover
 * RenderDispatch ordering through its private invoke, and the size arithmetic of GLBackingContext
 * and FastReadContext.
 */
package com.pelmeria.natcam.rendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderingTest {

    /** What the render thread did, in order. */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * These callbacks run on the render thread, so events must be a thread-safe queue; the test
     * thread blocks in poll until each entry arrives.
     */
    private final RenderContextDelegate recorder = new RenderContextDelegate() {
        @Override public void onStart () { events.add("start"); }
        @Override public void onRender () { events.add("render"); }
        @Override public void onStop () { events.add("stop"); }
    };

    /**
     * Returns null after five seconds, so a missing event fails the next assertEquals instead of
     * hanging the test.
     */
    private String next () throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    private boolean nothingMore () throws InterruptedException {
        // A quiet window of 200 ms stands for "no more events".
        return events.poll(200, TimeUnit.MILLISECONDS) == null;
    }

    /** Whether an await on the trigger returns within a short while. */
    private static boolean wakes (RenderTrigger trigger) throws InterruptedException {
        // await runs on its own thread so that a blocked wait can be abandoned: a thread still
        // alive after the one-second join counts as not woken and is then interrupted.
        Thread waiter = new Thread(trigger::await);
        waiter.start();
        waiter.join(1000);
        boolean woke = !waiter.isAlive();
        waiter.interrupt();
        return woke;
    }

    @Test
    public void triggerWakesOnceForSeveralTriggersAndPassesThemToChildren () throws Exception {
        RenderTrigger parent = new RenderTrigger();
        RenderTrigger child = new RenderTrigger(parent);
        // Three triggers before any await give exactly one wake to the parent and one to the child
        // built from it; the next await on each blocks.
        parent.trigger();
        parent.trigger();
        parent.trigger();
        assertTrue(wakes(parent));
        assertFalse(wakes(parent));
        assertTrue(wakes(child));
        assertFalse(wakes(child));
    }

    @Test
    public void renderContextRendersOncePerTriggerOrContinuouslyUntilStopped () throws Exception {
        RenderTrigger trigger = new RenderTrigger();
        // A non-null trigger makes this context render only when triggered; the second context
        // below, built with a null trigger, renders continuously.
        GLRenderContext context = new GLRenderContext(null, 64, 64, trigger);
        context.start(recorder);
        assertEquals("start", next());
        assertTrue(nothingMore());
        trigger.trigger();
        assertEquals("render", next());
        assertTrue(nothingMore());
        context.stop();
        assertEquals("stop", next());

        GLRenderContext continuous = new GLRenderContext(null, 64, 64, null);
        continuous.start(recorder);
        assertEquals("start", next());
        assertEquals("render", next());
        assertEquals("render", next());
        continuous.stop();
        // In continuous mode, renders can still be queued when stop() returns, so all of them are
        // skipped until "stop" appears.
        String last;
        while ((last = next()).equals("render")) ;
        assertEquals("stop", last);
        assertTrue(nothingMore());
    }

    @Test
    public void surfaceTextureContextRendersEachFrameUntilItsTextureIsReleased () throws Exception {
        SurfaceTextureRenderContext context = new SurfaceTextureRenderContext(null, 64, 64);
        context.start(new RenderContextDelegate() {
            @Override public void onStart () { recorder.onStart(); }
            // Blocks for good unless frameTrigger has fired before this call.
            @Override public void onRender () { context.frameTrigger.await(); recorder.onRender(); }
            @Override public void onStop () { recorder.onStop(); }
        });
        assertEquals("start", next());
        assertNotEquals(0, context.texture());
        SurfaceTexture first = context.surfaceTexture();
        assertNotNull(first);
        // The frame callback fires frameTrigger, which releases the onRender blocked in await, so
        // exactly one render is recorded.
        context.onFrameAvailable(first);
        assertEquals("render", next());
        assertTrue(nothingMore());

        // After the release, a callback for the old texture must cause no render.
        context.releaseSurfaceTexture();
        context.onFrameAvailable(first);
        assertTrue(nothingMore());

        // Asking again yields a new SurfaceTexture, and its frames render as before.
        SurfaceTexture second = context.surfaceTexture();
        assertNotSame(first, second);
        context.onFrameAvailable(second);
        assertEquals("render", next());
        context.stop();
        assertEquals("stop", next());
    }

    @Test
    public void dispatchRunsKeyedDelegatesFirstInIdOrderThenTheRestOnce () throws Exception {
        List<String> ran = new ArrayList<>();
        // Keyed delegates run first in ascending id order; a second delegate under an id that is
        // already queued is dropped, so "id 2 again" never runs and the plain one runs last.
        RenderDispatch.Dispatch(() -> ran.add("plain"));
        RenderDispatch.Dispatch(() -> ran.add("id 2"), 2);
        RenderDispatch.Dispatch(() -> ran.add("id 1"), 1);
        RenderDispatch.Dispatch(() -> ran.add("id 2 again"), 2);
        // invoke is private and static, so it is reached by reflection and called with a null
        // receiver.
        Method invoke = RenderDispatch.class.getDeclaredMethod("invoke");
        invoke.setAccessible(true);
        invoke.invoke(null);
        assertEquals(List.of("id 1", "id 2", "plain"), ran);
        assertTrue(RenderDispatch.hasContext());
        assertNotNull(RenderDispatch.getContext());

        // The first invoke emptied the queues, so this one runs nothing and ran stays at three.
        invoke.invoke(null);
        assertEquals(3, ran.size());
        RenderDispatch.invalidateContext();
        assertFalse(RenderDispatch.hasContext());
    }

    @Test
    public void backingContextSizesItsStorageAndHasNoReadback () {
        // With width 4 and height 2 from the last two arguments (as the FastReadContext case
        // shows) and four bytes per pixel, size is 4·2·4 = 32; after resizing to 8 by 4 it is
        // 8·4·4 = 128.
        GLBackingContext context = new GLBackingContext(5, 4, 2);
        assertEquals(32, context.size());
        context.resize(8, 4);
        assertEquals(8, context.width());
        assertEquals(4, context.height());
        assertEquals(128, context.size());
        assertEquals(0, context.buffer());
        assertThrows(UnsupportedOperationException.class, context::readback);
    }

    @Test
    public void fastReadContextKeepsItsSizeAndBufferInTheNativeLibrary () {
        FastReadContext context = new FastReadContext(5, 4, 2);
        assertEquals(4, context.width());
        assertEquals(2, context.height());
        assertEquals(32, context.size());
        // Unlike the backing context, this one reports a nonzero buffer and supports readback;
        // release at the end frees it.
        assertNotEquals(0, context.buffer());
        context.resize(8, 4);
        assertEquals(8, context.width());
        assertEquals(4, context.height());
        assertEquals(128, context.size());
        context.readback();
        context.release();
    }
}
