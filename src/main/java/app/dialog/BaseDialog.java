/*
 * Hosts a stack of view holders inside a dialog styled by the normal_style_dialog resource, and
 * routes back presses, detachment and dismissal to a TransactionDelegate. The delegate is created
 * lazily and stored in onCreate. As a result, getTransactionDelegate, loadRootHolder,
 * onBackPressed and onDetachedFromWindow all rely on onCreate having run first. Subclasses react
 * to any dismissal through onDismissDialog.
 */
package app.dialog;

import app.util.ResUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;

public abstract class BaseDialog extends Dialog implements SupportDialog {
    private TransactionDelegate mTransactionDelegate;
    private Activity mContext;
    public OnDismissListener listener = new OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            onDismissDialog();
        }
    };

    /**
     * Called from the listener installed in the constructor for every dismissal. Replacing that
     * listener with setOnDismissListener stops these calls.
     */
    public abstract void onDismissDialog();

    public BaseDialog(Activity activity) {
        super(activity, ResUtils.getStyle("normal_style_dialog"));
        this.mContext = activity;
        setOnDismissListener(this.listener);
    }

    public TransactionDelegate getDelegate() {
        if (this.mTransactionDelegate == null) {
            this.mTransactionDelegate = new TransactionDelegate();
        }
        return this.mTransactionDelegate;
    }

    @Override
    public Activity getMContext() {
        return this.mContext;
    }

    @Override
    public TransactionDelegate getTransactionDelegate() {
        // Returns the stored field without creating it, so it is null until onCreate has run;
        // HolderController reads it in its constructor.
        return this.mTransactionDelegate;
    }

    public void loadRootHolder(ViewGroup viewGroup, ViewHolder viewHolder) {
        this.mTransactionDelegate.setRootHolder(viewGroup, viewHolder);
    }

    @Override
    public void onBackPressed() {
        // The boolean from handleBack is ignored and Dialog's own back handling is never called,
        // so back only pops holders and does nothing at the root.
        this.mTransactionDelegate.handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mTransactionDelegate = getDelegate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mTransactionDelegate.detach();
    }

    @Override
    public void onDialogDismiss() {
        // Cancels every request on the shared OkGo client, not only this dialog's, and then
        // dismisses.
        OkGo.cancelAll(OkGo.getInstance().getOkHttpClient());
        dismiss();
    }
}
