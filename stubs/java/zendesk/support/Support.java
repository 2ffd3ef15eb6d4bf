// Part of the help-desk SDK replacement (stubs/). The help desk's server is not here: the user's
// requests are kept in memory, filled by whoever plays the help desk.
package zendesk.support;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    public class ProviderStore {
        public RequestProvider requestProvider() {
            return requestProvider;
        }
    }

    public class RequestProvider {

        /** The user's requests as the help desk holds them. */
        public final List<Request> requests = new ArrayList<>();

        public void getAllRequests(ZendeskCallback<List<Request>> callback) {
            if (zendesk == null || !zendesk.isReady())
                callback.onError(new ErrorResponse("Support is not initialized"));
            else
                callback.onSuccess(new ArrayList<>(requests));
        }
    }

    private Zendesk zendesk;
    private final RequestProvider requestProvider = new RequestProvider();
    private final ProviderStore providerStore = new ProviderStore();

    public void init(Zendesk zendesk) {
        this.zendesk = zendesk;
    }

    public ProviderStore provider() {
        return providerStore;
    }
}
