/*
 * Abstraction over an image display target: it reports size, scale type and an identity, and takes
 * a drawable or bitmap, returning whether it was applied.
 */
package com.lantemex.library.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Represents an aware image view */
public interface ImageAware {
	int getWidth();

	int getHeight();

	int getScaleType();

	View getWrappedView();

	boolean isCollected();

	int getId();

	boolean setImageDrawable(Drawable drawable);

	boolean setImageBitmap(Bitmap bitmap);
}
