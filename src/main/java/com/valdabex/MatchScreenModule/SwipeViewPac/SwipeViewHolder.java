/*
 * Base for adapter holders, keeping the view that each one binds items into.
 */
package com.valdabex.MatchScreenModule.SwipeViewPac;

import android.view.View;

public abstract class SwipeViewHolder {

    View itemView;

    public SwipeViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
