// Part of the help-desk SDK replacement (stubs/): keeps the help desk's address, the app's ids and
// the user's identity.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private String url, applicationId, clientId;
    private AnonymousIdentity identity;

    public void init(Context context, String url, String applicationId, String clientId) {
        this.url = url;
        this.applicationId = applicationId;
        this.clientId = clientId;
    }

    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
    }

    /** True once init has run and an identity is set, so requests can be made. */
    public boolean isReady() {
        return url != null && applicationId != null && clientId != null && identity != null;
    }
}
