package com.lantemex.library.utils;

/**
 * Returns true when an image of the given pixel size is acceptable.
 */
public interface SizeFilter {

	/**
	* Checks image size to be satisfied
	*
	 */
	 boolean accept(int imageWidth, int imageHeight);
}
