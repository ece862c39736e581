/*
 * Base for a screen shown inside a SupportDialog. It captures the dialog's activity, inflater and
 * TransactionDelegate at construction. It then either moves through the delegate's stack with
 * start and pop, or swaps a child holder into its own container with show, which bypasses the
 * stack. Because the delegate is read once in the constructor, the dialog's onCreate must already
 * have run, or every stack call fails on a null delegate.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class HolderController implements ViewHolder {
    private TransactionDelegate mDelegate;
    private Bundle mBundle;
    protected Activity mContext;
    protected ViewHolder mHolder;
    protected LayoutInflater mInflater;
    protected SupportDialog mSupportDialog;
    protected ViewGroup mViewGroup;

    public HolderController(SupportDialog supportDialog) {
        this.mSupportDialog = supportDialog;
        this.mContext = supportDialog.getMContext();
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mDelegate = supportDialog.getTransactionDelegate();
    }

    public Bundle getArguments() {
        return this.mBundle;
    }

    public void pop() {
        this.mDelegate.pop();
    }

    @Override
    public void removeViewHolder() {
        // Clears the delegate's shared container, so it also removes any other holder's views
        // filled into it.
        if (this.mDelegate.getContainer() != null) {
            this.mDelegate.getContainer().removeAllViews();
        }
    }

    public void setArguments(Bundle bundle) {
        this.mBundle = bundle;
    }

    public void setContainerView(ViewGroup viewGroup) {
        this.mViewGroup = viewGroup;
    }

    /**
     * Does nothing until setContainerView is called. The replaced holder gets no removeViewHolder
     * call; its views are only detached by removeAllViews.
     */
    public void show(ViewHolder viewHolder) {
        if (this.mViewGroup != null) {
            this.mViewGroup.removeAllViews();
            this.mHolder = viewHolder;
            this.mHolder.fillViewHolder(this.mViewGroup);
        }
    }

    public void start(ViewHolder viewHolder) {
        this.mDelegate.push(viewHolder);
    }
}
