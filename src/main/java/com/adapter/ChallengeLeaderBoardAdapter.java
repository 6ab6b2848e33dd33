/*
 * Shows a list of challenge results as RecyclerView rows built from leader_board_child.
 * onCreateViewHolder hands this adapter to each ChallengeLeaderBoardViewHolder, which reads the
 * package-private context for its share button. onBindViewHolder fills a row's rank, name, points
 * line, trophy and rounded photo from the list entry at that position. The list is held by
 * reference and can be replaced with setChallenges, which notifies nothing, so callers must tell
 * the adapter themselves.
 */
package com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvarex.R;
import com.model.response.ResultLeaderBaordChallenge;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds leaderboard rows from leader_board_child. Each instance keeps its own challenge list.
 */
public final class ChallengeLeaderBoardAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The constructor replaces this empty list, and a null list passed in makes getItemCount
	 * throw.
	 */
	private List<ResultLeaderBaordChallenge> challenges = new ArrayList<>();
	/**
	 * Shared by every row: corners rounded with radius 80, the thumbnail drawable while loading or
	 * on an empty or failed URL, and memory caching.
	 */
	private DisplayImageOptions displayOptions;
	private String pointsLabel;
	/**
	 * Left package-private so the view holder can use it for resources, the package manager and
	 * startActivity.
	 */
	Context context;

	public ChallengeLeaderBoardAdapter(
			List<ResultLeaderBaordChallenge> leaderBoardChallenges,
			Context context, String points) {
		this.context = context;
		pointsLabel = points;
		// setChallenges can swap it later.
		challenges = leaderBoardChallenges;
		displayOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(80))
				.showImageOnLoading(R.drawable.thumbnail_image)
				.showImageForEmptyUri(R.drawable.thumbnail_image)
				.showImageOnFail(R.drawable.thumbnail_image).cacheInMemory(). build();

	}

	public void setChallenges(List<ResultLeaderBaordChallenge> challenges) {
		this.challenges = challenges;
	}

	@Override
	public int getItemCount() {
		return challenges.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		// The cast holds because onCreateViewHolder creates only this holder type.
		ChallengeLeaderBoardViewHolder viewHolder = (ChallengeLeaderBoardViewHolder) holder;
		final ResultLeaderBaordChallenge challenge = challenges.get(position);
		// Appending "" turns the rank into a String, because setText with an int would look it up
		// as a resource id.
		viewHolder.rankText.setText(challenge.getRank() + "");
		viewHolder.nameText.setText(challenge.getName());
		// For example, label "Points", 120 lead points and unit "km" show "Points : 120 km".
		viewHolder.subtitleText.setText((pointsLabel) + " : "
				+ challenge.getLeadPoints() + " " + challenge.getUnit());
		// Only rank 1 shows the trophy. The else branch hides it again on recycled rows.
		if (challenge.getRank() == 1) {
			viewHolder.trophyView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.trophyView.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(challenge.getImage(),
				viewHolder.photoView, displayOptions);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		// Inflating with attachToRoot false lets the RecyclerView add the row itself.
		View view = LayoutInflater.from(context).inflate(
				R.layout.leader_board_child, parent, false);
		return new ChallengeLeaderBoardViewHolder(this, view);
	}

}
