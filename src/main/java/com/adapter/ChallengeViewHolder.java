/*
 * Finds each view of a challenges_item card once, so ChallengeListAdapter can bind rows by reading
 * these package-private fields directly. Most text views, including the join, leaderboard and
 * share controls, are cast to CustomTypefaceTextView. The layout must declare those ids with that
 * class or the constructor throws ClassCastException.
 */
package com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvarex.R;
import com.views.CustomTypefaceTextView;

public final class ChallengeViewHolder extends
		RecyclerView.ViewHolder {
	TextView challengeName, descriptionText, privacyText, dateText, totalText,
			joinButton,
			leaderBoardButton;
	ImageView firstParticipantPhoto,
			secondParticipantPhoto,
			thirdParticipantPhoto,
			photo;

	/**
	 * Wraps the avatar slots; the adapter hides it whole when a challenge has no participants.
	 */
	RelativeLayout  participantsLayout;
	TextView participantCountText,
			shareButton;
	View rootView;

	public ChallengeViewHolder(ChallengeListAdapter challengeListAdapter,
			View view) {
		super(view);
		// The whole card, where the adapter attaches its tap listener for the row.
		rootView = view;
		photo = (ImageView) view.findViewById(R.id.challenge_photo);
		challengeName = (CustomTypefaceTextView) view
				.findViewById(R.id.cet_challenge_name);
		descriptionText = (CustomTypefaceTextView) view
				.findViewById(R.id.cet_challenge_desc);
		privacyText = (CustomTypefaceTextView) view
				.findViewById(R.id.cet_type);
		dateText = (CustomTypefaceTextView) view
				.findViewById(R.id.cet_date);
		totalText = (CustomTypefaceTextView) view
				.findViewById(R.id.cet_total);

		joinButton = (CustomTypefaceTextView) view
				.findViewById(R.id.cet_join);
		leaderBoardButton = (CustomTypefaceTextView) view
				.findViewById(R.id.cet_leader_board);

		// Three fixed avatar slots, filled by the adapter from the first three entries of the
		// participant list.
		firstParticipantPhoto = (ImageView) view
				.findViewById(R.id.participant_1);
		secondParticipantPhoto = (ImageView) view
				.findViewById(R.id.participant_2);
		thirdParticipantPhoto = (ImageView) view
				.findViewById(R.id.participant_3);

		view.findViewById(R.id.rl_leader_board);

		participantCountText = (CustomTypefaceTextView) view
				.findViewById(R.id.ctv_total_participants);

		participantsLayout = (RelativeLayout) view
				.findViewById(R.id.rl_participants);

		shareButton = (CustomTypefaceTextView) view
				.findViewById(R.id.iv_share);
	}

}
