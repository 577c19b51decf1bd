/*
 * Plays a two-stage entrance animation on an image view. First the view flies in from off-screen
 * to a target spot while growing from scale 0 to 1. When that ends, a second animator holds full
 * size and then shrinks it back to zero. Screen size is read once in the constructor. The target
 * spot is computed only in setFinalWidthHeight, so that must run before any animate call or every
 * entrance ends at translation (0, 0).
 */
package com.valdabex.MatchScreenModule.SwipeViewPac;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

public class AnimImage extends AppCompatImageView {

    private final int BASE_DURATION = 1000;

    /**
     * Pixel size of the default display, set only from the constructors, so later rotation or
     * window changes are not reflected.
     */
    private int screenHeight,screenWidth;
    /**
     * Translation every entrance ends on; both stay 0 until setFinalWidthHeight computes them.
     */
    private  int centroidWidth,centroidHeight;
    private int width,height;


    public AnimImage(Context context) {
        super(context);
        calculateScreenDimensions();
    }

    public AnimImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        calculateScreenDimensions();
    }

    public AnimImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        calculateScreenDimensions();
    }

    /*####################### Centeroid calculated  ##################################################*/

    private void calculateCentroids(){
       // Integer arithmetic: on a 1080x1920 screen with width 200 and height 300 this gives
       // centroidWidth 340 and centroidHeight 660.
       centroidWidth = (screenWidth/2) - width;
       centroidHeight = (screenHeight/2) - height;
    }

    /*######################## Animation from bottom Left  ###############################################################*/
    public void animateLeft(){
        // Translation is relative to the laid-out position, so starting at (-screenWidth,
        // screenHeight) places the view a full screen left of and below where it ends.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(TRANSLATION_X,
                -screenWidth, centroidWidth);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(TRANSLATION_Y,
                screenHeight, centroidHeight);

        // Three evenly spaced keyframes make the view hold full size for the first half of the
        // exit stage and shrink to zero in the second half.
        PropertyValuesHolder pvhSX2 = PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1f, 0f);
        PropertyValuesHolder pvhSY2 = PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1f, 0f);

        // The int 1 is widened to 1f, so the view grows from nothing to full size while it
        // travels.
        PropertyValuesHolder pvhSX1 = PropertyValuesHolder.ofFloat(SCALE_X, 0f,1);
        PropertyValuesHolder pvhSY1 = PropertyValuesHolder.ofFloat(SCALE_Y,0f, 1);

        // Movement and growth share one animator so they stay in step; no duration is set, so
        // ObjectAnimator's default applies.
        ObjectAnimator firstAnim = ObjectAnimator.ofPropertyValuesHolder
                (this, pvhX, pvhY,pvhSX1,pvhSY1);


        final ObjectAnimator seconAnim = ObjectAnimator.ofPropertyValuesHolder
                (this,pvhSX2, pvhSY2);
        // The shrink stage starts only from the end callback, so it never overlaps the fly-in;
        // seconAnim is final because the anonymous listener captures it.
        firstAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                seconAnim.start();
            }
        });
        firstAnim.start();
    }

    /*######################## Animation from bottom Right  ###############################################################*/

    public void animateRight(){
        // Same two stages as animateLeft, but starting a full screen width to the right.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(TRANSLATION_X,
                screenWidth, centroidWidth);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(TRANSLATION_Y,
                screenHeight, centroidHeight);

        PropertyValuesHolder pvhSX2 = PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1f, 0f);
        PropertyValuesHolder pvhSY2 = PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1f, 0f);
        PropertyValuesHolder pvhSX1 = PropertyValuesHolder.ofFloat(SCALE_X, 0f,1);
        PropertyValuesHolder pvhSY1 = PropertyValuesHolder.ofFloat(SCALE_Y,0f, 1);

        ObjectAnimator firstAnim = ObjectAnimator.ofPropertyValuesHolder
                (this, pvhX, pvhY,pvhSX1,pvhSY1);


        final ObjectAnimator seconAnim = ObjectAnimator.ofPropertyValuesHolder
                (this,pvhSX2, pvhSY2);
        firstAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                seconAnim.start();
            }
        });
        firstAnim.start();
    }

    /*######################## Animation from Bottom vertical  ###############################################################*/

    public void animateBottomUp(){
        // Start and end X are both centroidWidth, so the view moves only vertically.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(TRANSLATION_X,
                centroidWidth, centroidWidth);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(TRANSLATION_Y,
                screenHeight, centroidHeight);

        PropertyValuesHolder pvhSX2 = PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1f, 0f);
        PropertyValuesHolder pvhSY2 = PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1f, 0f);
        PropertyValuesHolder pvhSX1 = PropertyValuesHolder.ofFloat(SCALE_X, 0f,1);
        PropertyValuesHolder pvhSY1 = PropertyValuesHolder.ofFloat(SCALE_Y,0f, 1);

        ObjectAnimator firstAnim = ObjectAnimator.ofPropertyValuesHolder
                (this, pvhX, pvhY,pvhSX1,pvhSY1);


        final ObjectAnimator seconAnim = ObjectAnimator.ofPropertyValuesHolder
                (this,pvhSX2, pvhSY2);
        firstAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                seconAnim.start();
            }
        });
        firstAnim.start();
    }
    /*######################## Setting the dimesnion  ##################################################*/

    public void setFinalWidthHeight(int width,int height){
        this.height = height;
        this.width = width;
        // Centroids depend on both the screen size and these dimensions, so they are recomputed
        // every time the dimensions change.
        calculateCentroids();
    }


    private void calculateScreenDimensions(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
    }
}
