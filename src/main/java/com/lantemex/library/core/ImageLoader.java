package com.lantemex.library.core;

/** The image loader's name, under which its log lines are written. */
public final class ImageLoader {

	public static final String TAG = "ImageLoader";

	private ImageLoader() {
	}
}
