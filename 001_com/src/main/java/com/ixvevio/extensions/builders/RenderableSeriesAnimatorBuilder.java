/*
 * Wraps one ValueAnimator from 0 to 1 whose interpolator, duration and delay the chain sets
 * directly. start() wires the series to it only when a sweep transformation was chosen: each
 * update pushes the animated value into the transformation and invalidates the series.
 */
package com.ixvevio.extensions.builders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.transformation.SweepRenderPassDataTransformation;

/**
 * Animates a series by a render pass data transformation whose progress goes from 0 to 1. The
 * transformation is set on the series when the animation starts and removed when it ends, so the
 * series is then drawn in full.
 */
public class RenderableSeriesAnimatorBuilder {
    private final IRenderableSeries renderableSeries;
    /**
     * Created with the builder and returned by start(), so changes the caller makes to it
     * afterwards act on the same running animation.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Null unless withSweepTransformation was called; start() then runs the animator without
     * touching the series.
     */
    private SweepRenderPassDataTransformation transformation;

    RenderableSeriesAnimatorBuilder(IRenderableSeries renderableSeries) {
        this.renderableSeries = renderableSeries;
    }

    public RenderableSeriesAnimatorBuilder withSweepTransformation() {
        transformation = new SweepRenderPassDataTransformation();
        return this;
    }

    public RenderableSeriesAnimatorBuilder withInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public RenderableSeriesAnimatorBuilder withDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public RenderableSeriesAnimatorBuilder withStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
        return this;
    }

    public ValueAnimator start() {
        final SweepRenderPassDataTransformation transformation = this.transformation;
        if (transformation != null) {
            renderableSeries.setRenderPassDataTransformation(transformation);
            animator.addUpdateListener(animation -> {
                // With a linear interpolator, halfway through the duration this sets progress to
                // 0.5.
                transformation.setProgress((Float) animation.getAnimatedValue());
                renderableSeries.invalidateElement();
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // ValueAnimator also calls onAnimationEnd after cancel, so a cancelled sweep
                    // still leaves the series fully drawn.
                    renderableSeries.setRenderPassDataTransformation(null);
                }
            });
        }
        // Calling start() again adds a second update listener and end listener to the same
        // animator.
        animator.start();
        return animator;
    }
}
