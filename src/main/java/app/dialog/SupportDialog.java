/*
 * Contract a dialog exposes to the holders it hosts.
 */
package app.dialog;

import android.app.Activity;

public interface SupportDialog {
    Activity getMContext();

    TransactionDelegate getTransactionDelegate();

    void onDialogDismiss();
}
