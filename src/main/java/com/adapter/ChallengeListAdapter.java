/*
 * Feeds a RecyclerView of challenge cards, creating ChallengeViewHolder rows and binding text,
 * images and button handlers for each position. Images load through the shared ImageLoader with
 * one set of rounded, memory-cached options built in the constructor. Button taps read the row's
 * position back from the view tag and look up the challenge in the current list. They then open
 * the leaderboard screen, ask the fragment to join, or build a share chooser. A tap on the whole
 * card goes to the fragment as a ChallengeActionListener.
 */
package com.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mimeza.tracking.MimezaTracker;
import com.util.ServerConfig;
import com.talvarex.ChallengeLeaderBoardActivity;
import com.talvarex.R;
import com.util.AppConfig;
import com.zalnevan.ChallengesListFragment;
import com.model.response.ResultChallengeList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.logging.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Binds challenge cards from challenges_item. Each instance keeps its own list, which both the
 * constructor and setChallenges replace.
 */
public final class ChallengeListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The constructor overwrites this empty list; getItemCount and every click handler read
	 * whichever list the field holds at call time.
	 */
	List<ResultChallengeList> challenges = new ArrayList<ResultChallengeList>();
	private DisplayImageOptions displayOptions;
	Context context;
	ChallengeActionListener listener;
	Fragment fragment;

	/**
	 * Only swaps the list; rows change on screen after the RecyclerView is told the data changed.
	 */
	public void setChallenges(List<ResultChallengeList> challenges) {
		this.challenges = challenges;
	}

	public ChallengeListAdapter(List<ResultChallengeList> challenges,
			Context context, Fragment fragment) {
		this.context = context;
		this.challenges = challenges;
		// One option set serves every image in the adapter: corners rounded with radius 100, the
		// same thumbnail while loading, for an empty URI and on failure, and bitmaps kept in
		// memory.
		displayOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(100))
				.showImageOnLoading(R.drawable.thumbnail_image)
				.showImageForEmptyUri(R.drawable.thumbnail_image)
				.showImageOnFail(R.drawable.thumbnail_image).cacheInMemory()
				.build();
		this.fragment = fragment;
		// When the fragment does not implement ChallengeActionListener the cast fails, the trace
		// is printed and listener stays null, so card taps then do nothing.
		try {
			listener = (ChallengeActionListener) fragment;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return challenges.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ChallengeViewHolder viewHolder = (ChallengeViewHolder) holder;
		final ResultChallengeList challenge = challenges.get(position);
		// The challenge image path is appended to ServerConfig.baseUrl, while participant images
		// below are loaded from their values as given.
		ImageLoader.getInstance().displayImage(
				ServerConfig.baseUrl + challenge.getImage(),
				viewHolder.photo, displayOptions);

		viewHolder.challengeName.setText(challenge.getName());
		// Only an exactly empty description hides the view; any other value, even blank spaces, is
		// shown.
		if (!("".equals(challenge.getDescription()))) {
			viewHolder.descriptionText.setVisibility(View.VISIBLE);
			viewHolder.descriptionText.setText(challenge.getDescription());
		} else {
			viewHolder.descriptionText.setVisibility(View.GONE);
		}
		// Privacy type "1" shows Open; every other value shows Private.
		viewHolder.privacyText.setText(challenge.getPrivacyType().equals("1") ? "Open"
				: "Private");
		String totalVal = challenge.getLeaderboardTotal();
		String totalUnits = challenge.getLeaderboardTotalUnit();

		// Value and unit are joined without a space and followed by one, so "12" and "km" show as
		// "12km ".
		viewHolder.totalText.setText(totalVal + totalUnits + " ");

		// Positions are stored as tags so the handlers below look up the challenge by the index
		// most recently bound to this recycled holder.
		viewHolder.leaderBoardButton.setTag(position);
		viewHolder.shareButton.setTag(position);
		viewHolder.joinButton.setTag(position);

		int totalParticipants = challenge.getTotalParticipants();
		// The card shows up to three avatars, so only the remainder is counted: 7 participants
		// gives "+ 4 Participants", while 3 or fewer leave a single space. The count comes from
		// getTotalParticipants, not from the participant list's size.
		if (totalParticipants > 3) {
			int extraParticipants = totalParticipants - 3;
			viewHolder.participantCountText
					.setText("+ " + extraParticipants + " Participants");
		} else {
			viewHolder.participantCountText.setText(" ");
		}

		if (challenge.getParticipants().size() > 0) {
			viewHolder.participantsLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(challenge
					.getParticipants().get(0).getImage(),
					viewHolder.firstParticipantPhoto, displayOptions);

			// Hidden first because the holder may be recycled from a card with more avatars; each
			// is shown again only when the list has that many entries.
			viewHolder.secondParticipantPhoto.setVisibility(View.GONE);
			viewHolder.thirdParticipantPhoto.setVisibility(View.GONE);

			if (challenge.getParticipants().size() > 1) {
				ImageLoader.getInstance().displayImage(challenge
						.getParticipants().get(1).getImage(),
						viewHolder.secondParticipantPhoto, displayOptions);
				viewHolder.secondParticipantPhoto.setVisibility(View.VISIBLE);
			}
			if (challenge.getParticipants().size() > 2) {
				viewHolder.thirdParticipantPhoto.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(challenge
						.getParticipants().get(2).getImage(),
						viewHolder.thirdParticipantPhoto, displayOptions);
			}
		} else {
			viewHolder.participantsLayout.setVisibility(View.GONE);
		}

		// An empty end date hides the date line and clears its text; otherwise the line reads the
		// date label, a colon and the end date.
		if (!challenge.getEndDate().equalsIgnoreCase("")) {
			viewHolder.dateText.setVisibility(View.VISIBLE);
			viewHolder.dateText.setText(challenge.getDateText() + ": "
					+ challenge.getEndDate());
		} else {
			viewHolder.dateText.setText("");
			viewHolder.dateText.setVisibility(View.GONE);
		}

		viewHolder.leaderBoardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag, not the bound parameter, gives the index, so the lookup uses the list
				// as it stands when the button is pressed.
				int position = (Integer) v.getTag();
				final ResultChallengeList currentChallenge = challenges
						.get(position);
				// The fragment is cast to ChallengesListFragment here and in the join handler, so
				// any other fragment type throws ClassCastException on these taps.
				ChallengesListFragment challengesFragment = (ChallengesListFragment) fragment;
				String challengeId = currentChallenge.getId();
				String activityType = currentChallenge.getActivityType();
				Hashtable eventParams = new Hashtable();
				// Tracks the view with an empty parameter table and a label joining "challenge_id"
				// and the id with no separator, so id 42 gives "challenge_id42".
				MimezaTracker.trackViewName(challengesFragment.getActivity(),
						"Open Leader Board", "challenge_id" + challengeId, "",
						eventParams);
				Intent intent = new Intent(challengesFragment.getActivity(),
						ChallengeLeaderBoardActivity.class);
				intent.putExtra("Challenge_id", challengeId);
				intent.putExtra("Activity_type", activityType);
				challengesFragment.startActivity(intent);
			}
		});

		viewHolder.joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				final ResultChallengeList currentChallenge = challenges.get(position);
				((ChallengesListFragment) fragment).joinChallenge(currentChallenge
						.getId());
			}
		});

		viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();
				final ResultChallengeList currentChallenge = challenges
						.get(position);

				String name = currentChallenge.getName();
				String id = currentChallenge.getId();
				// Every occurrence of challenge_name and challenge_link in the template is
				// replaced, the link being AppConfig.challengeUrl followed by the challenge id.
				String userInviteTxt = AppConfig.inviteTemplate.replace("challenge_name",
						name).replace("challenge_link",
						AppConfig.challengeUrl + id);

				Logger.log(" invite text---" + userInviteTxt);
				ChallengeListAdapter.this.context.getResources();

				// Builds share targets as ChallengeLeaderBoardViewHolder.onClick does: one reused
				// Intent, packages matched by substring, mailto data for matches other than
				// facebook and whatsapp, each wrapped in a LabeledIntent.
				android.content.Intent i = new android.content.Intent();
				PackageManager pm = ChallengeListAdapter.this.context
						.getPackageManager();

				android.content.Intent waIntent = new android.content.Intent(
						android.content.Intent.ACTION_SEND);
				waIntent.setType("text/plain");

				// Loop in the list of intent to find a matching packages
				List<ResolveInfo> resInfos = pm.queryIntentActivities(waIntent,
						0);
				List<Intent> targetIntents = new ArrayList<Intent>();
				for (int j = 0; j < resInfos.size(); j++) {
					ResolveInfo ri = resInfos.get(j);
					String packageName = ri.activityInfo.packageName;
					if (packageName.contains("facebook")
							|| packageName.contains("com.google.android.gm")
							|| packageName.contains("twitter")
							|| packageName.contains("email")
							|| packageName.contains("com.whatsapp")) {

						if (packageName.contains("facebook")) {
							i.setComponent(new ComponentName(packageName,
									ri.activityInfo.name));
							i.setAction(Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(android.content.Intent.EXTRA_TEXT,
									userInviteTxt);
						} else if (packageName.contains("whatsapp")) {
							i.setComponent(new ComponentName(packageName,
									ri.activityInfo.name));
							i.setAction(Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(android.content.Intent.EXTRA_TEXT,
									userInviteTxt);
						} else {

							i.setComponent(new ComponentName(packageName,
									ri.activityInfo.name));
							i.setAction(Intent.ACTION_SEND);
							i.setType("text/plain");
							i.setData(Uri.parse("mailto:"));
							i.putExtra(android.content.Intent.EXTRA_TEXT,
									userInviteTxt);
						}

						Intent intent = new LabeledIntent(i, packageName,
								ri.loadLabel(pm), ri.icon);
						targetIntents.add(intent);

					}

				}

				// The first target is the chooser's main intent and the remaining ones are added
				// as initial intents; no match shows a toast instead.
				if (!targetIntents.isEmpty()) {
					Intent chooserIntent = Intent.createChooser(
							targetIntents.remove(0), "Choose app to share");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetIntents.toArray(new Parcelable[] {}));
					ChallengeListAdapter.this.context.startActivity(chooserIntent);
				} else {
					Toast.makeText(ChallengeListAdapter.this.context,
							"Do not Have Intent", Toast.LENGTH_LONG).show();
				}

			}
		});

		viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured when this row was bound rather than a tag, and does
				// nothing when the fragment is not a ChallengeActionListener.
				if(listener != null)
				listener.onItemAction(position);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		// attachToRoot is false so the RecyclerView attaches the row itself, while the parent
		// still supplies layout parameters.
		View view = LayoutInflater.from(context).inflate(
				R.layout.challenges_item, parent, false);
		return new ChallengeViewHolder(this, view);
	}
}
