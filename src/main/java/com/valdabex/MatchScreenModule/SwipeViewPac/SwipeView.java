/*
 * Provides a swipeable card view whose flings are sorted into up, down, left or right. Each view
 * feeds its own touch events to a GestureDetector. On a fling, the detector measures the angle
 * from the start point to the end point, maps it to a Direction, and, if the parent SwipeViewGroup
 * allows touch, builds and starts a fresh ValueAnimator that slides the card off-screen. When a
 * forward slide ends, the matching SwipeOutListener callback receives the view. The same setup
 * methods with reverse true slide a card back to the position recorded at its first layout.
 * exitPlayed is shared across the animators and blocks a new exit while one is running.
 */
package com.valdabex.MatchScreenModule.SwipeViewPac;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SwipeView extends RelativeLayout {

    private static final int SWIPE_RIGHT = 123;
    private static final int SWIPE_LEFT = 312;

    private GeastureEventDetector gestureListener;
    protected ValueAnimator animatorUp;
    protected ValueAnimator animatorLeft;
    protected ValueAnimator animatorRight;

    /*################### Touch Mechanism############################*/
    private GestureDetector mGestureDector;

    /**
     * Makes onLayout capture initX and initY only once, so later layouts after a card has moved do
     * not overwrite the home position.
     */
    private boolean intialized = false;
    private boolean isInitialized;
    /**
     * Set from each animator's start callback and cleared at its end; onSwipe starts no new exit
     * while it is true.
     */
    private boolean exitPlayed;

    /**
     * Position from the first layout; reverse animations end here.
     */
    private float initX, initY;
     float medY ;

    private float screenWidth;
    private float screenHeight;
    private SwipeOutListener swipeOutListener;


    private SwipeViewHolder holder;
    private float swipeViewWidth;
    private float swipeViewHeight;
    private View view;


    public SwipeView(Context context) {
        super(context);
        init();
    }

    public SwipeView(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }

    public void setHolder(SwipeViewHolder holder) {
        this.holder = holder;
    }

    public SwipeViewHolder getHolder() {
        return holder;
    }

    /**
     * The context must be an Activity for the display-metrics cast below.
     */
    private void init(){
        isInitialized = false;
        gestureListener = new GeastureEventDetector();
        mGestureDector = new GestureDetector(getContext(), gestureListener);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
    }

    /**
     * Produced by getDirection from a fling angle; down is recognised but starts no animation.
     */
    public enum Direction {
        up,
        down,
        left,
        right
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the sizes carried by the measure specs rather than the measured size of the
        // view.
        swipeViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        swipeViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Log.e("Swipe View", swipeViewWidth+ " "+swipeViewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(!intialized) {
            initX = getX();
            initY = getY();
            intialized = true;
        }
    }

    private class GeastureEventDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only the first and last points of the fling decide the direction; velocities are
            // ignored.
            return onSwipe(getDirection(getAngle(e1.getX(),e1.getY(),e2.getX(),e2.getY())));
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes onTouchEvent claim the gesture, so the
            // detector keeps receiving moves and can report the fling.
            return true;
        }


        private double getAngle(float x1, float y1,
                                float x2, float y2){
            // Adding PI and then 180 degrees shifts atan2 by a full turn, and the modulo maps the
            // result to [0, 360). Y is flipped so that up is 90: a drag from (100, 500) to (100,
            // 200) gives atan2(300, 0) = 90 degrees, then (90 + 180 + 180) % 360 = 90, which is
            // up.
            double rad = Math.atan2(y1-y2,x2-x1) + Math.PI;
            return(rad*180/Math.PI + 180) % 360;
        }

        private boolean onSwipe(Direction direction){
            // The parent must be a SwipeViewGroup. When its isTouchEnabled is false the fling is
            // reported as not consumed.
            if(((SwipeViewGroup)getParent()).isTouchEnabled) {
                switch (direction) {
                    case up:
                        // A fresh animator is built from the current position on each swipe, and
                        // exitPlayed stops a second one from starting while one runs.
                        if (!exitPlayed) {
                            setupAnimationUp(getX(), getY(), SwipeView.this, false);
                            animatorUp.start();
                        }
                            return true;

                    // Every direction, including down and left after their break, ends at the
                    // return true below, so an enabled parent always consumes the fling.
                    case down:
                        break;
                    case left:
                        if (!exitPlayed) {
                            setupAnimationLeft(getX(), getY(), SwipeView.this, false);
                            animatorLeft.start();
                        }
                        break;

                    case right:
                        if (!exitPlayed) {
                            setupAnimationRight(getX(), getY(), SwipeView.this, false);
                            animatorRight.start();
                        }
                            return true;
                }
                return true;
            }
            return false;
        }
        private boolean inRange(double angle, float init, float end) {
            return (angle >= init) && (angle < end);
        }
        /**
         * Up covers [45, 135), right covers [0, 45) and [315, 360), and down covers [225, 315);
         * everything else, [135, 225), falls through to left.
         */
        private Direction getDirection(double angle){
            if(inRange(angle,45,135)){
                return Direction.up;
            }
            else if (inRange(angle,0,45) || inRange(angle,315,360)){
                return  Direction.right;
            }
            else if (inRange(angle,225,315)){
                return  Direction.down;
            }
            return Direction.left;
        }
    }


     float rotation = 0;
    private class MotionEventLogger{
        float posx,posy,rotation;

        public MotionEventLogger(float posx, float posy, float rotation) {
            this.posx = posx;
            this.posy = posy;
            this.rotation = rotation;
        }

        public float getPosx() {
            return posx;
        }

        public void setPosx(float posx) {
            this.posx = posx;
        }

        public float getPosy() {
            return posy;
        }

        public void setPosy(float posy) {
            this.posy = posy;
        }

        public float getRotation() {
            return rotation;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }
    }

    private ArrayList<MotionEventLogger> motionList;

    private class ReversePlay extends Thread{

        ArrayList<MotionEventLogger> loggers;
        public ReversePlay(ArrayList<MotionEventLogger> loggers){
            this.loggers = loggers;
        }

        @Override
        public void run() {
            for (int i =  loggers.size()-1; i >= 0; i--) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                changePosition( loggers.get(i).getPosx(), loggers.get(i).getPosy(), loggers.get(i).getRotation());
            }
            interrupt();
        }
    }


    float spx = 0;
    float spy = 0;


    /**
     * Each call replaces animatorUp, so listeners attach only to the new animator. Forward runs
     * from start_y to a full screen height above the top; reverse runs from there back to initY.
     * Both take 500 ms.
     */
    protected void setupAnimationUp(float start_x, float start_y, final SwipeView view, final boolean reverse){
        if(!reverse) {
            animatorUp =
                    ValueAnimator.ofFloat(start_y, -screenHeight);
        } else {
            animatorUp =
                    ValueAnimator.ofFloat(-screenHeight, initY);
        }
        medY = screenHeight/2;
        animatorUp.setDuration(500);
        animatorUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Log.e("Animated Scroll", "ANimatiing");
                view.setY((float)valueAnimator.getAnimatedValue());
            }
        });

        animatorUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                exitPlayed = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                exitPlayed = false;
                if(!reverse){
                    // Runs only after a forward exit, so setSwipeOutListener must have been called
                    // before the first swipe finishes.
                    swipeOutListener.onSwipeUp(view);

                }
            }
        });
    }



    protected void setupAnimationLeft(float start_x, float start_y, final SwipeView view, final boolean reverse){
        if(!reverse) {
            // Three keyframes first nudge the card 100 px right and then send it off the left
            // edge: with start_x 40 and a 1080 px wide screen it moves 40 to 140 to -1080 over 500
            // ms.
            animatorLeft =
                    ValueAnimator.ofFloat(start_x, start_x + 100, -screenWidth);
        } else {
            animatorLeft =
                    ValueAnimator.ofFloat(-screenWidth, initX);
        }
        medY = screenHeight/2;
        animatorLeft.setDuration(500);
        animatorLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Log.e("Animated Scroll", "ANimatiing");
                view.setX((float)valueAnimator.getAnimatedValue());
            }
        });

        animatorLeft.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                exitPlayed = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                exitPlayed = false;
                if(!reverse){
                    swipeOutListener.onSwipeLeft(view);
                }
            }
        });
    }


    protected void setupAnimationRight(float start_x, float start_y, final SwipeView view, final boolean reverse){
        if(!reverse) {
            // Mirror of the left exit: a 100 px nudge left, then one screen width past start_x. No
            // duration is set, so the ValueAnimator default applies. Reverse starts one screen
            // width right of initX.
            animatorRight =
                    ValueAnimator.ofFloat(start_x, start_x - 100, start_x + screenWidth);
        } else {
            animatorRight =
                    ValueAnimator.ofFloat(initX+screenWidth, initX);
        }
        medY = screenHeight/2;
        animatorRight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Moves this view itself rather than the view parameter; callers pass
                // SwipeView.this, so the two are the same.
                setX((float)valueAnimator.getAnimatedValue());
            }
        });

        animatorRight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                exitPlayed = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                exitPlayed = false;
                if(!reverse){
                    swipeOutListener.onSwipeRight(view);
                }
            }
        });
    }

    /**
     * Applies a position and rotation in one call, with X, Y and rotation set in that order.
     */
    private void changePosition(float posx, float posy, float rotation){
        setX(posx);
        setY(posy);
        setRotation(rotation);
    }

    private void reversePlay( ArrayList<MotionEventLogger> loggers){
        new ReversePlay(loggers).start();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the gesture detector; its return value decides whether
        // this view keeps the gesture.
        return mGestureDector.onTouchEvent(event);
    }

    private float calculateRotation(float x, float leftX, float leftDiff, float rightDiff){

        if(x > leftX){
            rotation -= (rightDiff)/20;
        }else{
            rotation += (leftDiff)/20;
        }
        return rotation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public float getInitX() {
        return initX;
    }

    public float getInitY() {
        return initY;
    }

    public void setSwipeOutListener(SwipeOutListener swipeOutListener) {
        this.swipeOutListener = swipeOutListener;
    }

    /**
     * Called only at the end of a forward exit animation, with the card that left, so the owner
     * can remove or recycle it.
     */
    public interface  SwipeOutListener{
        void onSwipeUp(SwipeView view);
        void onSwipeLeft(SwipeView view);
        void onSwipeRight(SwipeView view);
    }
}
