// Part of the help-desk SDK replacement (stubs/): a screen's configuration, carried in an Intent.
package zendesk.commonui;

import java.io.Serializable;

public interface UiConfig extends Serializable {
}
