// Part of the help-desk SDK replacement (stubs/): the help center's screen, started with its
// configurations in the Intent's extra "configs".
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import zendesk.commonui.UiConfig;

public class HelpCenterActivity extends Activity {

    public static class Builder {
        public void show(Context context, UiConfig... configs) {
            context.startActivity(new Intent(context, HelpCenterActivity.class).putExtra("configs", configs));
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
