/*
 * Receives the adapter position of a tapped challenge card row.
 */
package com.adapter;

public interface ChallengeActionListener {
	void onItemAction(int itemPosition);
}
