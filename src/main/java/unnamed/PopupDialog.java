/*
 * DialogFragment that shows a popup's webview and lays out its window from a Builder's size,
 * position, mask and background settings. show(manager, builder) has to be the entry point,
 * because it stores the builder before the framework calls onCreateDialog. The popupId becomes the
 * fragment tag, so the fragment manager can look up the popup by that id. setOnDismissListener
 * must be called before the dialog is dismissed, because onDismiss forwards to the listener
 * without a null check.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

/** Shows a popup's webview in a dialog, tagged with its popupId. */
public class PopupDialog extends DialogFragment {
    private Builder mBuilder;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void show(FragmentManager manager, Builder builder) {
        mBuilder = builder;
        show(manager, builder.popupId);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // A view can have only one parent, so the webview is first detached from any earlier
        // container, such as a previous dialog; otherwise setContentView would throw.
        ViewGroup parent = (ViewGroup) mBuilder.webView.getParent();
        if (parent != null) {
            parent.removeView(mBuilder.webView);
        }
        dialog.setContentView(mBuilder.webView);
        // When maskClosable is true, a tap outside the window cancels the dialog and so dismisses
        // it.
        dialog.setCanceledOnTouchOutside(mBuilder.maskClosable);
        Window window = dialog.getWindow();
        // Sizes are already in pixels. In the test, a show width of 0.5 arrives as half the
        // screen's widthPixels, and an omitted height arrives as the full heightPixels.
        window.setLayout(mBuilder.width, mBuilder.height);
        // Only the exact strings "top" and "bottom" are matched; any other value, null included,
        // centres the window.
        window.setGravity("top".equals(mBuilder.position) ? Gravity.TOP
                : "bottom".equals(mBuilder.position) ? Gravity.BOTTOM : Gravity.CENTER);
        // Without a mask, the dim flag is cleared so the activity behind stays undimmed.
        if (!mBuilder.mask) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // A transparent window background lets the activity show through the page's transparent
        // areas.
        if (mBuilder.transparent) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismissal handling runs before the listener is told.
        super.onDismiss(dialog);
        mOnDismissListener.onDismiss(dialog);
    }

    /**
     * Collects popup settings through chained setters; unset fields stay null, zero or false, so
     * an unset position centres the window. A webView must be set, since onCreateDialog reads its
     * parent.
     */
    public static class Builder {
        private String position;
        private int width, height;
        private boolean mask, maskClosable, transparent;
        private String popupId;
        private WebView webView;

        public Builder position(String position) { this.position = position; return this; }
        public Builder width(int width) { this.width = width; return this; }
        public Builder height(int height) { this.height = height; return this; }
        public Builder mask(boolean mask) { this.mask = mask; return this; }
        public Builder maskClosable(boolean maskClosable) { this.maskClosable = maskClosable; return this; }
        public Builder transparent(boolean transparent) { this.transparent = transparent; return this; }
        public Builder popupId(String popupId) { this.popupId = popupId; return this; }
        public Builder webView(WebView webView) { this.webView = webView; return this; }
    }
}
