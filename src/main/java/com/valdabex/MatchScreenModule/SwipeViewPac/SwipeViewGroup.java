/*
 * Shows adapter items as a pile of STACK_SIZE card views ordered by elevation, where the card with
 * the highest elevation is on top. setAdapter builds the cards and binds items from position 0.
 * When a card reports a swipe, the outer listener hears of it first. The card then drops to
 * elevation 0 and is rebound to the item STACK_SIZE past the current top, and currentDataPosition
 * advances. A snapshot of positions, elevations and direction is pushed before each move, and
 * reverseSwipe pops it to restore elevations, rebind the top card and replay the matching
 * animation.
 */
package com.valdabex.MatchScreenModule.SwipeViewPac;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Stack;

public class SwipeViewGroup extends RelativeLayout implements SwipeView.SwipeOutListener {

    /**
     * Direction codes saved in each undo snapshot so that reverseSwipe can pick the matching
     * animation.
     */
    private final int SWIPE_LEFT = 210;
    private final int SWIPE_RIGHT = 211;
    private final int SWIPE_UP = 212;

    /**
     * Elevations stay whole numbers from 0 to STACK_SIZE - 1, which getViewAtElevation relies on.
     */
    private final int STACK_SIZE = 4;

    /**
     * currentDataPosition is the adapter position bound to the top card. currentHolderPosition
     * starts at STACK_SIZE - 1 and counts down by one per swipe, wrapping from 0 back to
     * STACK_SIZE - 1. Apart from that countdown it is only saved and restored with each snapshot.
     */
    private int currentDataPosition, currentHolderPosition;
    /**
     * Undo history with one snapshot per swipe, newest on top; only init replaces it.
     */
    private Stack<StackBack> swipes;
    /**
     * The STACK_SIZE cards: a card's list index equals its tag and its slot in a snapshot's
     * elevation array, while its elevation changes with every swipe.
     */
    private ArrayList<SwipeView> childs;
    /**
     * Outer listener, told of each swipe before the cards are rearranged; may be null.
     */
    private SwipeView.SwipeOutListener swipeOutListener;

    /**
     * Set it through setAdapter, which also builds the cards; assigning the field directly builds
     * nothing.
     */
    public SwipeViewAdapter adapter;
    public boolean isTouchEnabled = true;

    public SwipeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child i gets tag and elevation i, so the last child added is on top. Needs the adapter set
     * first. All STACK_SIZE children are made; those without an item stay hidden.
     */
    private void init() {
        // New lists drop the old cards and the undo history, so reset also clears undo.
        childs = new ArrayList<>();
        swipes = new Stack<>();
        currentDataPosition = 0;
        currentHolderPosition = STACK_SIZE - 1;
        for (int i = 0; i < STACK_SIZE; i++) {
            childs.add(new SwipeView(getContext()));
            childs.get(i).setTag(i);
            childs.get(i).setElevation(i);
            childs.get(i).setSwipeOutListener(this);
            // Each card gets its own holder from the adapter once, and every later binding reuses
            // it.
            childs.get(i).setHolder(adapter.onCreateView(childs.get(i)));
            if (i >= adapter.getItemCount())
                childs.get(i).setVisibility(View.INVISIBLE);

            this.addView(childs.get(i));
        }
        // With no items, nothing is bound and every card stays hidden.
        if (adapter.getItemCount() > 0)
            initHolderBinding();
    }

    /**
     * Views are created, hidden, only if none exist yet (init makes them all). Later calls just
     * rebind the existing views from currentDataPosition.
     */
    public void notifyDataChanged() {
        // Needs setAdapter called first, because childs is created in init; the rebinding below
        // makes visible each card that receives an item.
        if (childs.size() <= 0) {
            if (adapter.getItemCount() > 0) {
                for (int i = 0; i < STACK_SIZE; i++) {
                    childs.add(new SwipeView(getContext()));
                    childs.get(i).setTag(i);
                    childs.get(i).setElevation(i);
                    childs.get(i).setSwipeOutListener(this);
                    childs.get(i).setHolder(adapter.onCreateView(childs.get(i)));
                    childs.get(i).setVisibility(View.INVISIBLE);

                    this.addView(childs.get(i));
                }
            }
        }
        // Binds by elevation, not list index, because swipes have reordered the cards.
        initHolderBindingOnDataChange();
    }

    private void reposition(SwipeView swipeView, int direction) {
        // The snapshot is taken before any elevation, binding or position changes, so it describes
        // the pile as it was just before this swipe.
        saveConfigToStack(direction);
        // The swiped card drops to the bottom of the stack, all others move up one level
        for (SwipeView childView : childs) {
            // Each tag is a distinct boxed index, so this matches only the swiped card. Example
            // with the top card swiped: elevations 0,1,2,3 for tags 0..3 become 1,2,3,0, so tag 2
            // is the new top.
            if (childView.getTag() == swipeView.getTag()) {
                swipeView.setElevation(0);
            } else
                childView.setElevation(childView.getElevation() + 1);

        }

        // Puts the card back at its starting spot, unrotated, so it sits squarely at the bottom
        // when shown again.
        swipeView.setX(swipeView.getInitX());
        swipeView.setY(swipeView.getInitY());
        swipeView.setRotation(0);

        // Stays hidden unless the binding below finds an item for it.
        swipeView.setVisibility(View.INVISIBLE);

        currentHolderPosition--;
        if (currentHolderPosition < 0) {
            currentHolderPosition = STACK_SIZE - 1;
        }
        // Binding runs before currentDataPosition advances, so it asks for currentDataPosition +
        // STACK_SIZE. Example: with the top at 0 showing items 0..3, the dropped card gets item 4
        // and the top becomes 1. With only 4 items, 4 < 4 fails and the card stays hidden.
        initHolderBinding(swipeView.getHolder(), swipeView);

        currentDataPosition++;


    }

    /**
     * Records what reposition is about to change: both positions, the direction, and a new array
     * of each card's elevation indexed like childs.
     */
    private void saveConfigToStack(int swipedState) {
        StackBack stackBack = new StackBack();
        stackBack.setDataPosition(currentDataPosition);
        stackBack.setHolderPosition(currentHolderPosition);
        float[] elevationStates = new float[STACK_SIZE];
        for (int i = 0; i < STACK_SIZE; i++) {
            elevationStates[i] = childs.get(i).getElevation();
        }
        stackBack.setElevationStates(elevationStates);
        stackBack.setSwipedState(swipedState);
        swipes.push(stackBack);
    }

    /**
     * The card with the highest restored elevation becomes the top card and is rebound to the
     * restored data position. Example: top at 0, a swipe leaves 1,2,3 showing with item 4 on the
     * bottom card. Undo raises that bottom card back to the top and rebinds it to 0, while the
     * other cards still hold 1,2,3.
     */
    private void resetConfiguration(StackBack stackBack) {
        currentDataPosition = stackBack.getDataPosition();
        currentHolderPosition = stackBack.getHolderPosition();
        float[] elevationStates = stackBack.getElevationStates();

        SwipeView topChild = null;
        for (int i = 0; i < STACK_SIZE; i++) {
            childs.get(i).setElevation(elevationStates[i]);
            if (topChild == null || childs.get(i).getElevation() > topChild.getElevation())
                topChild = childs.get(i);
        }
        initHolderBinding(topChild.getHolder(), currentDataPosition);

        topChild.setVisibility(View.VISIBLE);
        // Picks the animation from the direction recorded at swipe time.
        switch (stackBack.getSwipedState()) {
            case SWIPE_LEFT: {
                topChild.setupAnimationLeft(0, 0, topChild, true);
                topChild.animatorLeft.start();
                break;
            }
            case SWIPE_RIGHT: {
                topChild.setupAnimationRight(0, 0, topChild, true);
                topChild.animatorRight.start();
                break;
            }

            case SWIPE_UP: {
                topChild.setupAnimationUp(0, 0, topChild, true);
                topChild.animatorUp.start();
                break;
            }
        }
    }

    /**
     * Binds by list index, so it is only right straight after init, when each card's elevation
     * equals its index. Works from the top card down: with 2 items, child 3 gets item 0 and child
     * 2 gets item 1, while children 1 and 0 stay hidden.
     */
    private void initHolderBinding() {
        int tempDataPosition = currentDataPosition;
        for (int i = STACK_SIZE - 1; i >= 0 && tempDataPosition < adapter.getItemCount(); i--, tempDataPosition++) {
            adapter.onBindView(childs.get(i).getHolder(), tempDataPosition);
            childs.get(i).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Walks elevations from top to bottom, giving the top card currentDataPosition and each lower
     * card the next item. Stops when items run out; cards below that point keep their old binding
     * and visibility.
     */
    private void initHolderBindingOnDataChange() {

        int tempDataPosition = currentDataPosition;
        for (int i = STACK_SIZE - 1; i >= 0 && tempDataPosition < adapter.getItemCount(); i--, tempDataPosition++) {
            SwipeView childView = getViewAtElevation(i);
            childView.setVisibility(View.VISIBLE);
            initHolderBinding(childView.getHolder(), tempDataPosition);
        }
    }

    /**
     * Exact float comparison works because elevations only take whole values. Returns null if no
     * card matches, and the last match if several do.
     */
    private SwipeView getViewAtElevation(float elevation) {
        SwipeView child = null;
        for (SwipeView childView : childs) {
            if (childView.getElevation() == elevation)
                child = childView;
        }
        return child;
    }

    /**
     * Binds the item this dropped card will show once the STACK_SIZE - 1 cards above it are swiped
     * away; when that position is past the end, the card stays hidden.
     */
    private void initHolderBinding(SwipeViewHolder holder, SwipeView swipeView) {
        if (currentDataPosition + STACK_SIZE < adapter.getItemCount()) {
            swipeView.setVisibility(View.VISIBLE);
            adapter.onBindView(holder, currentDataPosition + STACK_SIZE);
        }
    }

    private void initHolderBinding(SwipeViewHolder holder, int dataPosition) {
        adapter.onBindView(holder, dataPosition);

    }

    /**
     * The outer listener runs first, while the card still shows the swiped item and
     * currentDataPosition still points at it.
     */
    @Override
    public void onSwipeRight(SwipeView view) {
        if (this.swipeOutListener != null)
            this.swipeOutListener.onSwipeRight(view);
        reposition(view, SWIPE_RIGHT);
    }

    /**
     * Same order as onSwipeRight: listener first, then the move.
     */
    @Override
    public void onSwipeLeft(SwipeView view) {
        if (this.swipeOutListener != null)
            this.swipeOutListener.onSwipeLeft(view);
        reposition(view, SWIPE_LEFT);
    }

    @Override
    public void onSwipeUp(SwipeView view) {
        if (this.swipeOutListener != null)
            this.swipeOutListener.onSwipeUp(view);
        reposition(view, SWIPE_UP);
    }


    public void setSwipeOutListener(SwipeView.SwipeOutListener swipeOutListener) {
        this.swipeOutListener = swipeOutListener;
    }

    /**
     * Must run before notifyDataChanged, reverseSwipe or reset, which use the cards and undo stack
     * that init creates.
     */
    public void setAdapter(SwipeViewAdapter serAdapter) {
        this.adapter = serAdapter;
        this.init();
    }

    /**
     * Undoes one swipe per call, newest first; returns false and changes nothing when the history
     * is empty.
     */
    public boolean reverseSwipe() {
        if (!swipes.isEmpty()) {
            StackBack stackBack = swipes.pop();
            resetConfiguration(stackBack);
            return true;
        } else
            return false;
    }

    /**
     * Rebuilds the cards with the same adapter, starting again at item 0 with an empty undo
     * history.
     */
    public void reset() {
        this.removeAllViews();
        this.init();
    }

    /**
     * Snapshot of the pile taken just before one swipe; swipedState holds one of the SWIPE_ codes.
     */
    private class StackBack {
        private int dataPosition;
        private int holderPosition;
        /**
         * One elevation per card, indexed like childs.
         */
        private float[] elevationStates;
        int swipedState;

        public StackBack() {
        }

        public StackBack(int dataPosition, int holderPosition, float[] elevationStates, int swipedState) {
            this.dataPosition = dataPosition;
            this.holderPosition = holderPosition;
            this.elevationStates = elevationStates;
            this.swipedState = swipedState;
        }

        public int getDataPosition() {
            return dataPosition;
        }

        public void setDataPosition(int dataPosition) {
            this.dataPosition = dataPosition;
        }

        public int getHolderPosition() {
            return holderPosition;
        }

        public void setHolderPosition(int holderPosition) {
            this.holderPosition = holderPosition;
        }

        public float[] getElevationStates() {
            return elevationStates;
        }

        public void setElevationStates(float[] elevationStates) {
            this.elevationStates = elevationStates;
        }

        public int getSwipedState() {
            return swipedState;
        }

        public void setSwipedState(int swipedState) {
            this.swipedState = swipedState;
        }
    }

}
