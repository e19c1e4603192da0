/*
 * Callback receiving the tapped view and its ViewInfo from the adapters' click listeners.
 */
package app.adapters;

import android.view.View;

import models.ViewInfo;

public interface ItemClickListener<T> {
    void onItemClick(View view, ViewInfo item);
}
