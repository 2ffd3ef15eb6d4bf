// Part of the help-desk SDK replacement (stubs/): a value for one of the help desk's ticket fields.
package zendesk.support;

import java.io.Serializable;

public class CustomField implements Serializable {

    public final Long id;
    public final Object value;

    public CustomField(Long id, Object value) {
        this.id = id;
        this.value = value;
    }
}
