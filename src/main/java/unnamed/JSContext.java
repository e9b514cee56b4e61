/*
 * Wraps the host Activity as a Context, lets components queue work on the main thread, and passes
 * the host's destroy event to the registered lifecycle listeners in the order they were added.
 */
package unnamed;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.jsbridge.base.LifecycleEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The container's Activity, as its JS components see it. */
public class JSContext extends ContextWrapper {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write iteration uses a snapshot, so a listener added during the destroy pass does
     * not break the loop.
     */
    private final List<LifecycleEventListener> mListeners = new CopyOnWriteArrayList<>();

    public JSContext(Activity activity) {
        super(activity);
    }

    public Activity getActivity() {
        // The cast holds because the only constructor takes an Activity.
        return (Activity) getBaseContext();
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void register(LifecycleEventListener listener) {
        mListeners.add(listener);
    }

    public void onHostDestroy() {
        mListeners.forEach(LifecycleEventListener::onHostDestroy);
    }
}
