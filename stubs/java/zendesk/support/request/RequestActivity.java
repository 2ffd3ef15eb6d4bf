// Part of the help-desk SDK replacement (stubs/): the screen of one request, and its configuration.
package zendesk.support.request;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import zendesk.commonui.UiConfig;
import zendesk.support.CustomField;

/**
 * Only withCustomFields and config here; the SDK's request builder also sets subject and tags and
 * shows.
 */
public class RequestActivity extends Activity {

    public static class Config implements UiConfig {
        public final ArrayList<CustomField> customFields;

        Config(List<CustomField> customFields) {
            this.customFields = new ArrayList<>(customFields);
        }
    }

    public static class Builder {
        private List<CustomField> customFields = new ArrayList<>();

        public Builder withCustomFields(List<CustomField> customFields) {
            this.customFields = customFields;
            return this;
        }

        public UiConfig config() {
            return new Config(customFields);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
