package com.lantemex.library.core.assist;

import android.widget.ImageView;

/** How a view scales its image: the whole image fits inside the view, or the image fills it and is cropped. */
public final class ViewScaleType {

	public static final int FIT_INSIDE = 0;
	public static final int CROP = 1;

	private ViewScaleType() {
	}

	public static int fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				return FIT_INSIDE;
			default:
				return CROP;
		}
	}
}
