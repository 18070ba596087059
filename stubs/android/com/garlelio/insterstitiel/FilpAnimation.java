/*
 * Replaces the ad library's missing FilpAnimation (name as spelt by its caller): a half-turn flip
 * about the vertical axis through (centerX, centerY). The first view shows for the first quarter
 * turn, the second for the last, drawn unmirrored; one second unless the caller sets a duration.
 */
package com.garlelio.insterstitiel;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FilpAnimation extends Animation {

	private final View fromView;
	private final View toView;
	private final float centerX;
	private final float centerY;
	private final boolean reverse;
	private Camera camera;
	private boolean swapped;

	/** reverse: turn the other way. */
	public FilpAnimation(View fromView, View toView, int centerX, int centerY, boolean reverse) {
		this.fromView = fromView;
		this.toView = toView;
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		setDuration(1000);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		swapped = false;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = 180f * interpolatedTime;
		if (degrees > 90f) {
			degrees -= 180f;
			if (!swapped && fromView != toView) {
				swapped = true;
				fromView.setVisibility(View.GONE);
				toView.setVisibility(View.VISIBLE);
			}
		}
		final Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(reverse ? -degrees : degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
