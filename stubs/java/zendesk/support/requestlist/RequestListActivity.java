// Part of the help-desk SDK replacement (stubs/): the list of the user's requests, started with its
// configurations in the Intent's extra "configs".
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import zendesk.commonui.UiConfig;

public class RequestListActivity extends Activity {

    public static class Builder {
        public void show(Context context, UiConfig... configs) {
            context.startActivity(new Intent(context, RequestListActivity.class).putExtra("configs", configs));
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
