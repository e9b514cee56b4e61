/*
 * Routes messages posted under an id to the single callback registered for that id; a post to an
 * id with no callback is dropped without error.
 */
package unnamed;

import com.tuya.smart.jsbridge.base.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataBus {
    private final Map<String, Callback> mCallbacks = new ConcurrentHashMap<>();

    /**
     * Registering again under the same id replaces the earlier callback; ConcurrentHashMap rejects
     * null ids and null callbacks.
     */
    public void register(String id, Callback callback) {
        mCallbacks.put(id, callback);
    }

    public void unregister(String id) {
        mCallbacks.remove(id);
    }

    public void post(String id, Object... msg) {
        Callback callback = mCallbacks.get(id);
        if (callback != null) {
            callback.onCallback(msg);
        }
    }
}
