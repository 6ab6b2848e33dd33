package com.lantemex.library.core.listener;

/** Interface for image loading progress listener */
public interface LoadingListener {

	/**
	 * Is called when image loading task has just started.
	 *
	 */
	void onLoadingStarted();

	/**
	 * Is called when an error was occurred during image loading.
	 *
	 */

	void onLoadingFailed();

	/**
	 * Is called when image is loaded successfully.
	 *
	 */
	void onLoadingComplete();

	/**
	 * Is called when image loading task was cancelled.
	 *
	 */
	void onLoadingCancelled();
}
