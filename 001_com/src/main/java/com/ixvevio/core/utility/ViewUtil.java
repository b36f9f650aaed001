/*
 * Geometry helpers for Android views that move points and rectangles between coordinate spaces by
 * comparing each view's top-left location in the window. The overloads that take an IHitTestable
 * unwrap it with getView and delegate to the View versions.
 */
package com.ixvevio.core.utility;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;

public final class ViewUtil {

	/**
	 * Tests a point that is already in the view's own coordinates; the right and bottom edges are
	 * excluded, so an x equal to the width is outside.
	 */
	public static boolean isPointWithinBounds(View view, float x, float y) {
		return x >= 0 && x < view.getWidth() && y >= 0 && y < view.getHeight();
	}

	/**
	 * x and y are in parent coordinates. For example, a parent at window (100, 50) and a point
	 * (10, 10) give the window point (110, 60); a 20x20 view at (105, 55) spans up to (125, 75),
	 * so the point is inside.
	 */
	public static boolean isPointWithinBounds(View view, float x, float y, View parent) {
		int[] parentLocation = new int[2];
		parent.getLocationInWindow(parentLocation);

		// Convert the point from parent coordinates to window coordinates
		float oldXPosition = x + parentLocation[0];
		float oldYPosition = y + parentLocation[1];

		// The same array is reused for the view, since the parent's offsets have already been
		// folded into the point.
		view.getLocationInWindow(parentLocation);

		int left = parentLocation[0];
		int top = parentLocation[1];
		int right = left + view.getWidth();
		int bottom = top + view.getHeight();

		return oldXPosition >= left && oldXPosition < right && oldYPosition >= top && oldYPosition < bottom;
	}

	public static boolean isPointWithinBounds(View view, float x, float y, IHitTestable parent) {
		return isPointWithinBounds(view, x, y, parent.getView());
	}

	/**
	 * Moves the point in place from view's coordinates into relativeToView's coordinates. With
	 * view at (40, 30), relativeToView at (10, 10) and point (5, 5), the result is (35, 25).
	 * Always returns true.
	 */
	public static boolean translatePoint(View view, PointF point, View relativeToView) {
		int[] location = new int[2];

		view.getLocationInWindow(location);

		point.x += location[0];
		point.y += location[1];

		relativeToView.getLocationInWindow(location);

		point.x -= location[0];
		point.y -= location[1];

		return true;
	}

	public static boolean translatePoint(View view, PointF point, IHitTestable relativeToView) {
		return translatePoint(view, point, relativeToView.getView());
	}

	public static boolean getBoundsRelativeTo(View view, View relativeToView, Rect bounds) {
		int[] viewWindowLocation = new int[2];
		view.getLocationInWindow(viewWindowLocation);

		int[] relativeToViewWindowLocation = new int[2];
		relativeToView.getLocationInWindow(relativeToViewWindowLocation);

		// This is the offset of view's origin from relativeToView's origin; the rectangle keeps
		// view's width and height.
		final int dx = viewWindowLocation[0] - relativeToViewWindowLocation[0];
		final int dy = viewWindowLocation[1] - relativeToViewWindowLocation[1];

		bounds.set(dx, dy, dx + view.getWidth(), dy + view.getHeight());

		return true;
	}

	public static boolean getBoundsRelativeTo(View view, IHitTestable relativeToView, Rect bounds) {
		return getBoundsRelativeTo(view, relativeToView.getView(), bounds);
	}

	/**
	 * Same computation as the Rect overload, written into a float rectangle.
	 */
	public static boolean getBoundsRelativeTo(View view, View relativeToView, RectF bounds) {
		int[] viewWindowLocation = new int[2];
		view.getLocationInWindow(viewWindowLocation);

		int[] relativeToViewWindowLocation = new int[2];
		relativeToView.getLocationInWindow(relativeToViewWindowLocation);

		final int dx = viewWindowLocation[0] - relativeToViewWindowLocation[0];
		final int dy = viewWindowLocation[1] - relativeToViewWindowLocation[1];

		bounds.set(dx, dy, dx + view.getWidth(), dy + view.getHeight());

		return true;
	}

	public static boolean getBoundsRelativeTo(View view, IHitTestable relativeToView, RectF bounds) {
		return getBoundsRelativeTo(view, relativeToView.getView(), bounds);
	}
}
