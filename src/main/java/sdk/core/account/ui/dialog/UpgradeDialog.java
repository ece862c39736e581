/*
 * Builds a dialog whose content is a FrameLayout holding a single UpgradePage. The page inflates
 * the upgrade layout and wires two buttons. Close dismisses through the SupportDialog it was
 * given. The upgrade button sends the upgrade request with an empty parameter map. Only a reply
 * that carries data closes the dialog: it stores the returned login, dismisses, then reports the
 * upgrade event. The page itself adds no handling for a reply without data.
 */
package sdk.core.account.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.dialog.BaseDialog;
import app.dialog.HolderController;
import app.dialog.SupportDialog;
import app.dialog.ViewInflater;
import app.http.HttpRequester;
import app.http.api.ApiUrlProvider;
import app.sdk.analytics.EventReporter;
import app.sdk.base.BaseDataLoader;
import app.util.device.DeviceInfo;

import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.user.LoginInfoBean;
import com.app.common_mg.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks a guest to upgrade the account; its one page sends the upgrade to the SDK's server.
 */
public class UpgradeDialog extends BaseDialog {

    public UpgradeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare FrameLayout is both the dialog's content and the container that loadRootHolder
        // gives to the page's fillViewHolder.
        FrameLayout container = new FrameLayout(getMContext());
        setContentView(container);
        // The page gets this dialog as its SupportDialog, which is how its buttons close it.
        loadRootHolder(container, new UpgradePage(this));
    }

    @Override
    public void onDismissDialog() {
        // The page holds nothing that outlives the dialog.
    }

    /**
     * Static, so the page holds no reference to the dialog beyond the SupportDialog passed to it.
     */
    private static class UpgradePage extends HolderController {

        UpgradePage(SupportDialog supportDialog) {
            super(supportDialog);
        }

        @Override
        public void fillViewHolder(ViewGroup viewGroup) {
            // The layout must contain both ky_upgrade_button and ky_upgrade_close; if either is
            // missing, findViewById returns null and the listener call throws.
            View page = ViewInflater.getInstance().inflateView(mContext, R.layout.ky_upgrade_page);
            page.findViewById(R.id.ky_upgrade_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    upgrade();
                }
            });
            page.findViewById(R.id.ky_upgrade_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSupportDialog.onDialogDismiss();
                }
            });
            viewGroup.addView(page);
        }

        private void upgrade() {
            new HttpRequester().getData(new HashMap<String, String>(), ApiUrlProvider.ApiTag.Http_Tag_Upgrade_Account, LoginInfoBean.class, new BaseDataLoader() {
                @Override
                public void onLoadDataSuccess(ApiUrlProvider.ApiTag apiTag, BaseApiResponse response, Map params) {
                    if (response.getData() != null) {
                        // The returned login replaces the stored one. With a login type other than
                        // the guest code "10", such as "30", UserManager.needAccountUpgrade
                        // becomes false.
                        DeviceInfo.saveLoginInfo((LoginInfoBean) response.getData());
                        // Dismissing cancels the calls in flight, so the report goes after it.
                        mSupportDialog.onDialogDismiss();
                        EventReporter.reportUpAccount();
                    }
                }
            });
        }
    }
}
