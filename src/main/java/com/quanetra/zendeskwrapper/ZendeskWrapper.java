/*
 * Bridges a Unity game to the Zendesk Support SDK on Android. Initialize must run first: it sets
 * up the SDK with an anonymous identity and stores the Unity object that receives callbacks.
 * Custom fields parsed from JSON collect in shared static state and are attached to each ticket
 * form opened from the help center or the request list. A count of new replies is fetched
 * asynchronously and sent back to Unity as a string.
 */
package com.quanetra.zendeskwrapper;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zendesk.commonui.UiConfig;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.CustomField;
import zendesk.support.Request;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class ZendeskWrapper {

    /**
     * Name of the Unity GameObject that UnitySendMessage targets; null until Initialize runs.
     */
    static String _gameObject;

    /**
     * Read by both UI entry points; SetCustomFields only appends, so repeated calls add further
     * entries, even for ids already present.
     */
    static List<CustomField> _customFields = new ArrayList<>();

    public static void Initialize(String zendeskUrl, String applicationId, String clientId, String gameObject) {
        _gameObject = gameObject;
        Zendesk.INSTANCE.init(UnityPlayer.currentActivity, zendeskUrl, applicationId, clientId);

        AnonymousIdentity identity = new AnonymousIdentity();
        Zendesk.INSTANCE.setIdentity(identity);

        Support.INSTANCE.init(Zendesk.INSTANCE);
    }

    public static void SetCustomFields(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Each key is parsed as a numeric field id, so {"360001":"abc"} gives field 360001
                // with value "abc"; a non-numeric key raises NumberFormatException, not
                // JSONException.
                CustomField customField = new CustomField(Long.parseLong(key), jsonObject.get(key));
                _customFields.add(customField);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the list keeps its earlier entries.
            Log.e("My",e.getMessage());
        }
    }

    public static void OpenHelpCenter() {
        final UiConfig requestActivityConfig = RequestActivity.builder().withCustomFields(_customFields).config();

        HelpCenterActivity.builder().show(UnityPlayer.currentActivity, requestActivityConfig);
    }

    public static void ContactUs() {
        final UiConfig requestActivityConfig = RequestActivity.builder().withCustomFields(_customFields).config();

        RequestListActivity.builder().show(UnityPlayer.currentActivity, requestActivityConfig);
    }

    public static void GetNewMessagesCount(final long timestamp, final String methodName) {
        Support.INSTANCE.provider().requestProvider().getAllRequests(new ZendeskCallback<List<Request>>() {
            @Override
            public void onSuccess(List<Request> requestList) {
                int count = 0;

                // Count requests whose last reply is not from the requester and came after the timestamp
                for(Request request : requestList) {
                    // Skips a request whose last comment came from the requester, since no reply
                    // is waiting.
                    if(request.getLastComment().getAuthorId().equals(request.getRequesterId())) continue;
                    // The timestamp is compared in milliseconds since the epoch, as Date.getTime
                    // returns; an update at exactly the timestamp counts as already seen.
                    if(request.getPublicUpdatedAt().getTime() <= timestamp) continue;

                    count++;
                }

                UnityPlayer.UnitySendMessage(_gameObject, methodName, Integer.toString(count));
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // A failure still reports "0", so Unity gets exactly one reply per call.
                UnityPlayer.UnitySendMessage(_gameObject, methodName, "0");
            }
        });
    }
}
