/*
 * Lazily created singleton that inflates a layout resource for an activity without attaching it to
 * a parent.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public class ViewInflater {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ViewInflater instance = null;

    private ViewInflater() {
    }

    public static ViewInflater getInstance() {
        if (instance == null) {
            synchronized (ViewInflater.class) {
                if (instance == null) {
                    instance = new ViewInflater();
                }
            }
        }
        return instance;
    }

    public View inflateView(Activity activity, int layoutId) {
        // With a null root, the layout's own layout_ attributes are not applied, and the view
        // comes back unattached.
        return LayoutInflater.from(activity).inflate(layoutId, null);
    }
}
