/*
 * Keeps a back stack of view holders that share one container. push hides the current holder and
 * fills the new one; pop drops the top and refills the one below; handleBack pops until only the
 * root remains. setRootHolder must be the first call, since it supplies the container that every
 * later fill uses.
 */
package app.dialog;

import android.view.ViewGroup;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

public class TransactionDelegate {
    private ViewGroup container;
    private ViewHolder currentHolder;
    private List<ViewHolder> holderStack = new ArrayList<>();

    public ViewGroup getContainer() {
        return this.container;
    }

    // Returns true when only the root holder is left on the stack.
    public boolean handleBack() {
        if (this.holderStack.size() == 1) {
            return true;
        }
        pop();
        return false;
    }

    /**
     * Only the visible holder is told to remove itself, and the shared OkGo client's requests are
     * cancelled only when such a holder exists.
     */
    public void detach() {
        if (this.currentHolder != null) {
            this.currentHolder.removeViewHolder();
            OkGo.cancelAll(OkGo.getInstance().getOkHttpClient());
        }
    }

    public void pop() {
        // With one entry left nothing happens, so the root is never popped. Example: the stack [A,
        // B] drops B, B clears its views, and A fills the container again.
        if (this.holderStack.size() >= 2) {
            this.holderStack.remove(this.holderStack.size() - 1);
            if (this.currentHolder != null) {
                this.currentHolder.removeViewHolder();
                this.currentHolder = null;
            }
            this.currentHolder = this.holderStack.get(this.holderStack.size() - 1);
            if (this.currentHolder != null) {
                this.currentHolder.fillViewHolder(this.container);
            }
        }
    }

    public void setRootHolder(ViewGroup viewGroup, ViewHolder viewHolder) {
        this.container = viewGroup;
        // A push made before this call fills into a null container.
        push(viewHolder);
    }

    public void push(ViewHolder viewHolder) {
        if (this.currentHolder != null) {
            this.currentHolder.removeViewHolder();
        }
        this.currentHolder = viewHolder;
        this.holderStack.add(viewHolder);
        this.currentHolder.fillViewHolder(this.container);
    }
}
