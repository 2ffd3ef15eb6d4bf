/*
 * Walkthrough rather than an assertion-based test: it drives the dialog plug-in, the help-desk
 * wrapper and the render dispatch in the order a game would, and prints what each step produced.
 * The SurfaceTextureRenderContext render callback calls RenderDispatch's private invoke, so a
 * delegate queued from the test thread runs on the render thread once a frame arrives. Two latches
 * keep the steps in order.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.norvinor.realname.AiwuRealNameActivity;
import com.pelmeria.natcam.rendering.RenderContextDelegate;
import com.pelmeria.natcam.rendering.RenderDispatch;
import com.pelmeria.natcam.rendering.SurfaceTextureRenderContext;
import com.quanetra.zendeskwrapper.ZendeskWrapper;
import com.unity3d.player.UnityPlayer;

import io.quanetra.pixel.dialogplugin.DialogPlugin;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import zendesk.support.Request;
import zendesk.support.Support;

/**
 * The start: Android opens the app, and this class plays the Unity engine's part, calling the
 * plug-ins as the game's scripts would and driving the render thread. It prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run () throws Exception {
        // 1. Android starts the launcher activity; the engine runs in it.
        Activity activity = Robolectric.buildActivity(AiwuRealNameActivity.class).setup().get();
        // The plug-ins read the current activity from this static field, so it is set before any
        // plug-in call.
        UnityPlayer.currentActivity = activity;

        // 2. The game's scripts call the plug-ins.
        DialogPlugin.ShowDialog("Save", "Keep your drawing?", "Discard", "Keep", "Canvas", "OnSaveAnswer");
        System.out.println("IsShowDialog after ShowDialog: " + DialogPlugin.IsShowDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, so the flag printed next reflects
        // the answer.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("IsShowDialog after Keep: " + DialogPlugin.IsShowDialog());

        List<Request> helpDesk = Support.INSTANCE.provider().requestProvider().requests;
        // The cutoff is one minute ago, so both requests dated now fall after it; only the one
        // whose last comment is by 42 rather than requester 11 should be counted, as the wrapper
        // tests show.
        long lastVisit = System.currentTimeMillis() - 60000;
        helpDesk.add(new Request(11L, 42L, new Date()));
        helpDesk.add(new Request(11L, 11L, new Date()));
        ZendeskWrapper.Initialize("https://help.localhost", "coloring-app", "coloring-client", "HelpDesk");
        ZendeskWrapper.SetCustomFields("{\"360001\":\"1.0\",\"360002\":\"level 12\"}");
        ZendeskWrapper.OpenHelpCenter();
        // Reads the screen that OpenHelpCenter just started from the activity's shadow.
        System.out.println("Screen started: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ZendeskWrapper.GetNewMessagesCount(lastVisit, "OnNewMessagesCount");

        // 3. The engine's render thread: each render fires the render event, which invokes RenderDispatch.
        Method renderEvent = RenderDispatch.class.getDeclaredMethod("invoke");
        renderEvent.setAccessible(true);
        // started ensures the render thread is running before a frame is signalled, and dispatched
        // keeps stop() from running before the delegate has. Each await gives up after five
        // seconds instead of failing.
        CountDownLatch started = new CountDownLatch(1), dispatched = new CountDownLatch(1);
        SurfaceTextureRenderContext context = new SurfaceTextureRenderContext(null, 1280, 720);
        context.start(new RenderContextDelegate() {
            @Override public void onStart () { started.countDown(); }
            @Override public void onRender () {
                try {
                    renderEvent.invoke(null);
                } catch (ReflectiveOperationException exception) {
                    throw new RuntimeException(exception);
                }
            }
            @Override public void onStop () { }
        });
        // Queued with no id, so it runs after any keyed delegates on the next invoke.
        RenderDispatch.Dispatch(() -> {
            System.out.println("Dispatched delegate ran on thread: " + Thread.currentThread().getName());
            dispatched.countDown();
        });
        started.await(5, TimeUnit.SECONDS);
        // One frame callback lets onRender run, which calls invoke and so runs the queued delegate
        // on the render thread.
        context.onFrameAvailable(context.surfaceTexture());
        dispatched.await(5, TimeUnit.SECONDS);
        context.stop();

        // 4. What reached the game (UnitySendMessage logs at info level; the renderer's own lines do not).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            if (item.type == Log.INFO)
                System.out.println("UnitySendMessage: " + item.msg);
    }
}
