/*
 * An immutable bundle of what PopupWebViewClient needs: the popup id, the page data and the bus
 * for replies.
 */
package unnamed;

import android.app.Activity;

public class PopupWebViewConfig {
    public final String popupId;
    public final Object data;
    public final DataBus dataBus;

    public PopupWebViewConfig(String popupId, Object data, Activity activity, DataBus dataBus) {
        this.popupId = popupId;
        this.data = data;
        this.dataBus = dataBus;
    }
}
