/*
 * Contract for content that draws itself into a given container and later removes itself from it.
 */
package app.dialog;

import android.view.ViewGroup;

public interface ViewHolder {
    void fillViewHolder(ViewGroup viewGroup);

    void removeViewHolder();
}
