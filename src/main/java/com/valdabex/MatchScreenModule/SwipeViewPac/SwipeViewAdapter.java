/*
 * Contract for supplying swipe cards: create a holder, bind it to an item position, and report the
 * item count.
 */
package com.valdabex.MatchScreenModule.SwipeViewPac;

import android.view.ViewGroup;

public abstract class SwipeViewAdapter {

    public abstract SwipeViewHolder onCreateView(ViewGroup parent);
    public abstract void onBindView(Object viewHolder, int adapterPosition);
    public abstract int getItemCount();
}
