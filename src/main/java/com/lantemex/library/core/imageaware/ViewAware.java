/*
 * Holds a View through a weak reference and answers size, scale type and identity queries from it,
 * so a target can be described without keeping the view alive. Setting an image succeeds only on
 * the main thread and only while the view still exists; the actual assignment is left to
 * subclasses through the two setImageXInto hooks.
 */
package com.lantemex.library.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lantemex.library.core.assist.ViewScaleType;
import com.lantemex.library.utils.ImageLoaderLogger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewAware implements ImageAware {
	/**
	 * Weak so a pending load does not keep the view from being garbage collected; every read must
	 * handle get() returning null.
	 */
	protected Reference<View> viewRef;
	/**
	 * When true, the laid-out size is tried before layout params; the constructor sets it to true.
	 */
	private boolean useViewSize;

	/**
	 * Constructor
	 *
	 * @param view
	 *            {@link View} to work with
	 */
	public ViewAware(View view) {
			useViewSize = true;

		// Rejecting null here means viewRef itself is never null afterwards.
		if (view == null) throw new IllegalArgumentException("view must not be null");

		this.viewRef = new WeakReference<View>(view);
	}

	@Override
	public int getWidth() {
		View view = viewRef.get();
		int width = 0;
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// The laid-out size is skipped for WRAP_CONTENT; a view not yet laid out reports 0 and
			// falls through to params, e.g. params.width 300 with getWidth() 0 gives 300.
			if (useViewSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = view.getWidth();
			}
			// params.width may be MATCH_PARENT (-1) or WRAP_CONTENT (-2), so the result can be
			// negative; defineImageSize treats any value at or below 0 as unknown.
			if (width <= 0 && params != null) width = params.width;
		}
		return width;
	}

	@Override
	public int getHeight() {
		View view = viewRef.get();
		int height = 0;
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (useViewSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = view.getHeight();
			}
			if (height <= 0 && params != null) height = params.height;
		}
		return height;
	}

	@Override
	public int getScaleType() {
		return ViewScaleType.CROP;
	}

	@Override
	public View getWrappedView() {
		return viewRef.get();
	}

	@Override
	public final boolean isCollected() {
		return viewRef.get() == null;
	}

	@Override
	public final int getId() {
		View view = viewRef.get();
		// Once the view is collected, the wrapper's own Object hash is used, so the id no longer
		// matches the view's.
		return view == null ? super.hashCode() : view.hashCode();
	}

	@Override
	public final boolean setImageDrawable(final Drawable drawable) {
		// Off the main thread nothing is set, a warning is logged and false is returned; false
		// also comes back when the view has been collected.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			View view = viewRef.get();
			if (view != null) {
				setImageDrawableInto(drawable, view);
				return true;
			}
		} else {
			ImageLoaderLogger.warn("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
		}
		return false;
	}

	@Override
	public final boolean setImageBitmap(final Bitmap bitmap) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			View view = viewRef.get();
			if (view != null) {
				setImageBitmapInto(bitmap, view);
				return true;
			}
		} else {
			ImageLoaderLogger.warn("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
		}
		return false;
	}

	/**
	 * Should set drawable into incoming view. Incoming view is guarantee non-null.<br />
	 * This method is called on UI thread.
	 */
	protected abstract void setImageDrawableInto(Drawable drawable, View view);

	/**
	 * Should set Bitmap into incoming view. Incoming view is guarantee non-null.<br />
	 * This method is called on UI thread.
	 */
	protected abstract void setImageBitmapInto(Bitmap bitmap, View view);
}
