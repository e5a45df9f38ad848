/*
 * Rotates a front/back pair about the vertical axis by animating their common parent, swapping
 * which side is shown halfway through. flip() starts a run and toggles the flipped state. The
 * class listens to its own start and end callbacks to keep the flipping flag, so flip() ignores
 * calls while a run is in progress.
 */
package com.welrenia.ticket.fw.ticket.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation implements Animation.AnimationListener {

    private View front;
    private View back;
    private Camera camera;
    private float centerX;
    private float centerY;
    private boolean flipped = false;
    private boolean flipping = false;
    private boolean visibilitySwapped = false;

    public FlipAnimation(View from, View to) {
        front = from;
        back = to;
        setDuration(700);
        setFillAfter(false);
        setInterpolator(new LinearInterpolator());
        setAnimationListener(this);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        // Both halves use integer division before the float assignment, so a 301-pixel width gives
        // a centre of 150, not 150.5.
        this.centerX = width / 2;
        this.centerY = height / 2;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Degrees equal 180 × interpolatedTime. Time 0.25 gives 45°, and time 0.75 gives 135 − 180
        // = −45°. The view turns to edge-on and then comes back from the other edge, so it never
        // shows its mirror side.
        final double radians = Math.PI * interpolatedTime;
        float degrees = (float) (180.0 * radians / Math.PI);
        if (interpolatedTime >= 0.5f) {
            degrees -= 180.f;
            // The swap runs once per run. flip() has already toggled flipped, so this shows the
            // side being flipped to.
            if (visibilitySwapped == false) {
                front.setVisibility(flipped ? View.GONE : View.VISIBLE);
                back.setVisibility(flipped ? View.VISIBLE : View.INVISIBLE);
                visibilitySwapped = true;
            }
        }

        Matrix matrix = transformation.getMatrix();
        camera.save();
        // Pushing the camera far back keeps the perspective mild during the rotation.
        camera.setLocation(0, 0, -50);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the origin to the centre and back makes the rotation pivot on the view's middle
        // instead of its left edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    public void flip() {
        if (flipping) {
            return;
        }

        // Resetting the flag lets this run swap visibility again. The toggle after startAnimation
        // still happens before the first frame is drawn.
        visibilitySwapped = false;
        ((View) front.getParent()).startAnimation(this);
        flipped = !flipped;
    }

    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        flipping = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        flipping = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
