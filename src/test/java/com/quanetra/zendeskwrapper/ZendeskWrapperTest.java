/*
 * Robolectric tests of ZendeskWrapper against the help-desk stubs. Messages meant for the game are
 * read back from the "Unity" log tag that the UnityPlayer stub writes, and started screens are
 * read from the activity's shadow. setUp resets the wrapper's static game object, its static
 * custom fields and the shared in-memory request list, because all three outlive a single test.
 * The tests cover initialization, custom fields built up from JSON, the screens both entry points
 * start, and the unread-reply count.
 */
package com.quanetra.zendeskwrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import zendesk.support.CustomField;
import zendesk.support.Request;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

@RunWith(RobolectricTestRunner.class)
public class ZendeskWrapperTest {

    private static final long USER = 7L, AGENT = 9L;
    /**
     * Support.INSTANCE is an enum singleton, so this is the same list the wrapper queries; tests
     * fill it to play the help desk.
     */
    private final List<Request> helpDesk = Support.INSTANCE.provider().requestProvider().requests;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapper's screens are started from this activity, so getNextStartedActivity on its
        // shadow sees them.
        UnityPlayer.currentActivity = activity;
        ZendeskWrapper._gameObject = null;
        ZendeskWrapper._customFields.clear();
        helpDesk.clear();
    }

    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        return messages;
    }

    /** The ids and values of the custom fields in the request config that the started screen got. */
    private String startedWithFields(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The stub builders put their UiConfig varargs under "configs"; the first entry is cast to
        // the RequestActivity config that carries the fields.
        Object[] configs = (Object[]) intent.getSerializableExtra("configs");
        StringBuilder fields = new StringBuilder();
        for (CustomField field : ((RequestActivity.Config) configs[0]).customFields)
            fields.append(field.id).append('=').append(field.value).append(' ');
        return fields.toString().trim();
    }

    @Test
    public void initializeConnectsTheCountToTheHelpDesk() {
        helpDesk.add(new Request(USER, AGENT, new Date(2000)));
        // Support gets a null Zendesk here, so before Initialize the stub's getAllRequests fails
        // and the wrapper reports 0 to the still-null game object; after Initialize the one
        // agent-answered request is counted for "Game".
        Support.INSTANCE.init(null);
        ZendeskWrapper.GetNewMessagesCount(1000, "OnCount");
        ZendeskWrapper.Initialize("https://help.example", "app", "client", "Game");
        ZendeskWrapper.GetNewMessagesCount(1000, "OnCount");
        assertEquals(List.of("null.OnCount(0)", "Game.OnCount(1)"), sent());
    }

    @Test
    public void customFieldsAddUpAndBadJsonAddsNothing() {
        ZendeskWrapper.SetCustomFields("{\"360001\":\"gold\"}");
        // Invalid JSON logs once under tag "My" and keeps the earlier field; each valid call
        // appends, so two fields remain.
        ZendeskWrapper.SetCustomFields("not json");
        ZendeskWrapper.SetCustomFields("{\"360002\":5}");
        assertEquals(1, ShadowLog.getLogsForTag("My").size());
        assertEquals(2, ZendeskWrapper._customFields.size());
        // JSON keys become Long ids, and values keep their JSON type, here an Integer 5.
        assertEquals(Long.valueOf(360002), ZendeskWrapper._customFields.get(1).id);
        assertEquals(5, ZendeskWrapper._customFields.get(1).value);
    }

    @Test
    public void openHelpCenterStartsItWithTheCustomFields() {
        ZendeskWrapper.SetCustomFields("{\"360001\":\"gold\"}");
        ZendeskWrapper.OpenHelpCenter();
        assertEquals("360001=gold", startedWithFields(HelpCenterActivity.class));
    }

    @Test
    public void contactUsStartsTheRequestListWithTheCustomFields() {
        ZendeskWrapper.SetCustomFields("{\"360001\":\"gold\"}");
        ZendeskWrapper.ContactUs();
        assertEquals("360001=gold", startedWithFields(RequestListActivity.class));
    }

    @Test
    public void countsRequestsAnsweredByOthersAfterTheTimestamp() {
        ZendeskWrapper.Initialize("https://help.example", "app", "client", "Game");
        // With a timestamp of 1000, only requests whose last comment is by someone other than the
        // requester and that were updated strictly after it count. Those are the AGENT ones at
        // 2000 and 3000; the USER-answered one, the one at exactly 1000 and the one at 500 do not,
        // which gives 2.
        helpDesk.add(new Request(USER, AGENT, new Date(2000)));
        helpDesk.add(new Request(USER, AGENT, new Date(3000)));
        helpDesk.add(new Request(USER, USER, new Date(3000)));
        helpDesk.add(new Request(USER, AGENT, new Date(1000)));
        helpDesk.add(new Request(USER, AGENT, new Date(500)));
        ZendeskWrapper.GetNewMessagesCount(1000, "OnCount");
        assertEquals(List.of("Game.OnCount(2)"), sent());
    }
}
