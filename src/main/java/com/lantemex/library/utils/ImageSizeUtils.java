/*
 * Computes decode target sizes, sample factors and scale ratios for bitmaps, capped by a maximum
 * bitmap size read once from OpenGL when the class loads. Sample sizes are first chosen from the
 * view's scale type and then raised until the sampled image fits that cap.
 */
package com.lantemex.library.utils;

import android.opengl.GLES10;

import com.lantemex.library.core.assist.ImageSize;
import com.lantemex.library.core.assist.ViewScaleType;
import com.lantemex.library.core.imageaware.ImageAware;

/** Utility for {@link ImageSize} */
public final class ImageSizeUtils {

	private static ImageSize maxBitmapSize;

	public static ImageSize defineImageSize(ImageAware imageAware, ImageSize defaultSize) {
		int width =   imageAware.getWidth();
		// Each dimension falls back on its own to the default when the view reports 0 or less.
		if (width <= 0) width = defaultSize.getWidth();
		int height =   imageAware.getHeight();
		if (height <= 0) height = defaultSize.getHeight();

		 return new ImageSize(width, height);
	}

	public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, int viewScaleType, boolean powerOf2Scale) {
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		int scale = 1;
		switch (viewScaleType) {
			case ViewScaleType.FIT_INSIDE:
				if (powerOf2Scale) {
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					// FIT_INSIDE doubles until both halved sides fit; CROP stops once either does.
					// E.g. 4000x3000 into 500x1000 gives 4 here and 2 for CROP.
					while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) {
						scale *= 2;
					}
				} else {
					// Without power-of-2 rounding the ratios are truncated: 4000x3000 into
					// 500x1000 gives max(8,3)=8 here and min(8,3)=3 for CROP.
					scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
				}
				break;
			case ViewScaleType.CROP:
				 if (powerOf2Scale) {
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
				 	while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) {
						scale *= 2;
					}
				} else {
					scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
				}
				break;
		}

		// A source smaller than the target gives 0 from integer division, and other scale types
		// leave 1, so a factor below 1 is never returned.
		if (scale < 1) {
			scale = 1;
		}
		scale = considerMaxTextureSize(srcWidth, srcHeight, scale, powerOf2Scale);

		return scale;
	}

	private static int considerMaxTextureSize(int srcWidth, int srcHeight, int scale, boolean powerOf2) {
		int maxWidth =  maxBitmapSize.getWidth();
		int maxHeight = maxBitmapSize.getHeight();

		// Grows the factor until both sampled sides fit the cap, e.g. 10000 wide with a 2048 cap:
		// doubling gives 8 (1250), stepping by one gives 5 (2000).
		while ((srcWidth / scale) > maxWidth || (srcHeight / scale) > maxHeight) {
			if (powerOf2) {
				scale *= 2;
			} else {
				scale++;
			}
		}
		return scale;
	}

	public static int computeMaxSampleSize(ImageSize srcSize) {
		int width =  srcSize.getWidth();
		int height =  srcSize.getHeight();
		int maxWidth =  maxBitmapSize.getWidth();
		int maxHeight = maxBitmapSize.getHeight();

		// Ceiling of each ratio, e.g. 5000x1000 with a 2048 cap gives max(3, 1) = 3.
		return    Math.max((int) Math.ceil((float) width / maxWidth), (int) Math.ceil((float) height / maxHeight));
	}

	public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, int viewScaleType, boolean stretch) {
		final int srcWidth =  srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		final float widthScale = (float) srcWidth / targetWidth;
		final float heightScale = (float) srcHeight / targetHeight;

		final int destWidth;
		final int destHeight;
		// Picks which side matches the target. E.g. 1000x500 into 200x200: FIT_INSIDE gives
		// 200x100 and a scale of 0.2; CROP gives 400x200 and 0.4.
		if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale)
				|| (viewScaleType == ViewScaleType.CROP && widthScale < heightScale)) {
			destWidth = targetWidth;
			destHeight = (int) (srcHeight / widthScale);
		} else {
			destWidth = (int) (srcWidth / heightScale);
			destHeight = targetHeight;
		}

		float scale = 1;
		// Without stretch only downscaling is applied, so a smaller source keeps 1; with stretch
		// any change to both sides is applied, enlargement included.
		if ((!stretch && destWidth < srcWidth && destHeight < srcHeight)
				|| (stretch && destWidth != srcWidth && destHeight != srcHeight)) {
			scale = (float) destWidth / srcWidth;
		}

		return scale;
	}
	static    {
		// Maximum texture size supported by OpenGL, at least 2048
		int[] maxTextureSize = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		// An entry left at 0 by the query still yields a 2048x2048 cap.
		int maxSize = Math.max(maxTextureSize[0], 2048);
		maxBitmapSize =  new ImageSize(maxSize, maxSize);

	}

}
