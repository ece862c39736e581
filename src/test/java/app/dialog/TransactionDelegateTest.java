/*
 * A Robolectric test of TransactionDelegate's page stack, using one container and pages that each
 * add a single tagged view. After a page is pushed over the root, the first back returns false and
 * shows the root again. A back at the root returns true, and pop there keeps the root. detach
 * cancels a running OkGo call and empties the container, and a push after detach still works.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.http.callback.JsonCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class TransactionDelegateTest {

    /** A page that draws one view tagged with its name. */
    private static ViewHolder page(String name) {
        // removeViewHolder clears the whole parent, not only this page's view, and it needs
        // fillViewHolder to have run first so that parent is set.
        return new ViewHolder() {
            private ViewGroup parent;

            @Override
            public void fillViewHolder(ViewGroup viewGroup) {
                parent = viewGroup;
                View view = new View(viewGroup.getContext());
                view.setTag(name);
                viewGroup.addView(view);
            }

            @Override
            public void removeViewHolder() {
                parent.removeAllViews();
            }
        };
    }

    @Test
    public void pagesStackAndTheRootStays() throws IOException {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        TransactionDelegate delegate = new TransactionDelegate();
        delegate.setRootHolder(container, page("root"));
        delegate.push(page("second"));
        // The pushed page replaces the root's view instead of stacking on it, so one child
        // remains.
        assertEquals("second", container.getChildAt(0).getTag());
        assertEquals(1, container.getChildCount());

        assertFalse(delegate.handleBack());
        assertEquals("root", container.getChildAt(0).getTag());
        assertTrue(delegate.handleBack());
        delegate.pop();
        assertEquals("root", container.getChildAt(0).getTag());

        // Port 0 picks a free loopback port. The test never reads from the socket, so the request
        // stays running until detach cancels it.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            OkGo.<Object>get("http://127.0.0.1:" + silent.getLocalPort()).execute(new JsonCallback<Object>(Object.class) {
                @Override
                public void onSuccess(Response<Object> response) {
                }
            });
            // A snapshot taken right after the request is queued; its last entry is taken as this
            // test's call.
            List<Call> calls = OkGo.getInstance().getOkHttpClient().dispatcher().runningCalls();
            delegate.detach();
            assertTrue(calls.get(calls.size() - 1).isCanceled());
        }
        assertEquals(0, container.getChildCount());
        delegate.push(page("again"));
        assertEquals("again", container.getChildAt(0).getTag());
    }
}
