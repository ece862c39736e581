/*
 * One shared dialog slot. show always closes the previous dialog before building a new one, and
 * hide dismisses and forgets it, so repeated calls never stack dialogs.
 */
package sdk.core.common.utils;

import android.app.Activity;
import android.app.Dialog;

import com.app.common_mg.R;

/**
 * The progress dialog shown while the SDK loads.
 */
public class LoadingManager {
    private static final LoadingManager INSTANCE = new LoadingManager();
    private Dialog dialog;

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        hide();
        dialog = new Dialog(activity, R.style.normal_style_dialog);
        dialog.setContentView(R.layout.ky_loading_dialog);
        // Back presses and outside touches cannot cancel it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
