/*
 * ImageView-specific target built on ViewAware: it adds the ImageView's maximum width and height
 * as a size fallback, maps the ImageView's own scale type, and puts drawables and bitmaps straight
 * into the view. The base class holds the weak reference and does the main-thread check before it
 * calls the two setImageXInto hooks here.
 */
package com.lantemex.library.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lantemex.library.core.assist.ViewScaleType;
import com.lantemex.library.utils.ImageLoaderLogger;

import java.lang.reflect.Field;

public final class ImageViewAware extends ViewAware {

	/**
	 * Constructor.
	 *
	 * @param imageView
	 *            ImageView to work with
	 */
	public ImageViewAware(ImageView imageView) {
		super(imageView);
	}

	@Override
	public final int getWidth() {
		int width = super.getWidth();
		// When the base class finds no positive size (view not laid out, or layout params holding
		// the negative MATCH_PARENT or WRAP_CONTENT constants), the ImageView's max width is read
		// instead; 0 comes back if that is unset or unreadable.
		if (width <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				width = getImageViewFieldValue(imageView, "mMaxWidth");
			}
		}
		return width;
	}

	@Override
	public final int getHeight() {
		int height = super.getHeight();
		// Same fallback as getWidth, using the max height.
		if (height <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				height = getImageViewFieldValue(imageView, "mMaxHeight");
			}
		}
		return height;
	}

	@Override
	public final int getScaleType() {
		ImageView imageView = (ImageView) viewRef.get();
		if (imageView != null) {
			return ViewScaleType.fromImageView(imageView);
		}
		// Only reached once the view has been collected; the base class then answers CROP.
		return super.getScaleType();
	}

	@Override
	protected final void setImageDrawableInto(Drawable drawable, View view) {
		((ImageView) view).setImageDrawable(drawable);
		// Frame animations are started here so they play once the drawable is shown.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	@Override
	protected final void setImageBitmapInto(Bitmap bitmap, View view) {
		((ImageView) view).setImageBitmap(bitmap);
	}

	/**
	 * @param imageView
	 *            ImageView
	 * @param fieldName
	 *            Field fieldName
	 * @return Field value
	 */
	private static int getImageViewFieldValue(Object imageView, String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(imageView);
			// Values of 0 or less and Integer.MAX_VALUE are both treated as no usable limit and
			// leave the result at 0.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			// Reflection failures, such as an absent or inaccessible field, are logged and yield
			// 0, which callers treat as size unknown.
			ImageLoaderLogger.error(e);
		}
		return value;
	}
}
