/*
 * Shows one challenge passed in the arguments under "item": its name, total, description, open or
 * private type, header image and up to three participant avatars, with invite, join and
 * leaderboard actions. onCreate reads the challenge and builds the image options. onCreateView
 * binds the views into fields, and onViewCreated then fills them, so the two must run in that
 * order. Invite builds a share chooser from AppConfig.inviteTemplate, and leaderboard starts
 * ChallengeLeaderBoardActivity with the id and activity type. Join posts a request whose reply
 * comes back through onComplete, and a successful join is followed by a fresh challenge-list
 * request.
 */
package com.zalnevan;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.tracking.MimezaTracker;
import com.logging.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvarex.ChallengeLeaderBoardActivity;
import com.talvarex.R;
import com.model.request.ReqChallengesList;
import com.model.request.ReqJoinChallenge;
import com.model.response.RespChallengesList;
import com.model.response.RespInviteChallenge;
import com.model.response.RespJoinChallenge;
import com.model.response.ResultChallengeList;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.util.ServerConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * <h1> Fragment for displaying details of challenges <h1>
 */
public final class ChallengeDetailsFragment extends Fragment implements OnClickListener, CallbackInterface
{

	private TextView messageView;
	private TextView nameView;
	private TextView totalView;
	private Button inviteButton;
	private Button joinButton;
	private Button leaderBoardButton;
	/**
	 * Set once in onCreate from the "item" argument and null when no arguments were given. In that
	 * case onViewCreated disables the three action buttons, and onClick reads it without a null
	 * check because those buttons are then disabled.
	 */
	private ResultChallengeList challenge;
	private DisplayImageOptions imageOptions;
	private ImageView topImage;
	private TextView typeView;
	private ImageView participant1View;
	private ImageView participant2View;
	private ImageView participant3View;
	private RelativeLayout participantsLayout;
	private TextView participantsCountView;


	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments may be absent; challenge then stays null and onViewCreated takes its
		// early-return path.
		if (getArguments() != null)
		{
			challenge = getArguments().getParcelable("item");
		}

		// The header image and all three avatars share these options: a RoundedBitmapDisplayer
		// with radius 100, the thumbnail drawable while loading, for an empty URI and on failure,
		// and in-memory caching of loaded bitmaps.
		imageOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(100))
				.showImageOnLoading(R.drawable.thumbnail_image).showImageForEmptyUri(R.drawable.thumbnail_image)
				.showImageOnFail(R.drawable.thumbnail_image).cacheInMemory().build();
	}

	@Override
	@Nullable
	public final View onCreateView(final LayoutInflater inflater,
	                               @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.challenge_details_screen,
				container, false);

		// Each view is kept in a field because onViewCreated and onClick use them after this
		// method returns.
		messageView = (TextView) view.findViewById(R.id.txtChallengeMsg);
		nameView = (TextView) view.findViewById(R.id.txtChallengeName);
		totalView = (TextView) view.findViewById(R.id.txtChallengeTotal);
		inviteButton = (Button) view.findViewById(R.id.btnInvite);
		joinButton = (Button) view.findViewById(R.id.btnJoin);
		leaderBoardButton = (Button) view.findViewById(R.id.btnLeaderBoard);
		topImage = (ImageView) view.findViewById(R.id.imgTop);
		typeView = (TextView) view.findViewById(R.id.txtChallengeType);
		participant1View = (ImageView) view.findViewById(R.id.participant_1);
		participant2View = (ImageView) view.findViewById(R.id.participant_2);
		participant3View = (ImageView) view.findViewById(R.id.participant_3);
		participantsCountView = (TextView) view.findViewById(R.id.ctv_total_participants);
		participantsLayout = (RelativeLayout) view.findViewById(R.id.rl_participants);
		// The toolbar menu icon acts as a back button; onClick sends it to the activity's
		// onBackPressed.
		view.findViewById(R.id.iv_menu_toolbar).setOnClickListener(this);

		leaderBoardButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		return view;
	}

	@Override
	public final void onViewCreated(final View view,
	                                @Nullable final Bundle savedInstanceState)
	{

		super.onViewCreated(view, savedInstanceState);
		// Prevents touch events from passing through to lower screens
		getView().setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{

			}
		});

		// The header fields are filled only when a challenge exists; the null case is handled just
		// below.
		if (challenge != null)
		{
			nameView.setText(challenge.getName());
			String total = challenge.getLeaderboardTotal();
			String unit = challenge.getLeaderboardTotalUnit();

			// Total and unit are joined with no space, so total "12" and unit "km" give "Total:
			// 12km ".
			totalView.setText("Total: " + total + unit + " ");
			messageView.setText(challenge.getDescription());
			String challengeType = challenge.getPrivacyType();

			// Privacy type "1", compared ignoring case, reads as Open; any other value reads as
			// Private.
			String type = challengeType.equalsIgnoreCase("1") ? "Open"
					: "Private";

			typeView.setText("Type: " + type);

			// The challenge image is a path appended to ServerConfig.baseUrl, whereas participant
			// images below are loaded from their value as given.
			ImageLoader.getInstance().displayImage(
					ServerConfig.baseUrl + challenge.getImage(),
					topImage, imageOptions);
		}

		// Without arguments there is no challenge to show, invite to, join or rank.
		if (challenge == null)
		{
			inviteButton.setEnabled(false);
			joinButton.setEnabled(false);
			leaderBoardButton.setEnabled(false);
			return;
		}
		// Three avatars are shown, so the label counts only the rest: 7 participants give "+ 4
		// Participants". With 3 or fewer, the label is set to a single space.
		if (challenge.getTotalParticipants() > 3)
		{
			int remainingCount = challenge.getTotalParticipants() - 3;
			participantsCountView.setText("+ " + remainingCount + " Participants");
		} else
		{
			participantsCountView.setText(" ");
		}

		// Avatars come from the participants list, which can be shorter than the total count.
		// Avatars 2 and 3 are hidden first and shown only when the list reaches that size, so with
		// one participant only the first avatar appears.
		if (challenge.getParticipants().size() > 0)
		{
			participantsLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(challenge.getParticipants().get(0).getImage(), participant1View, imageOptions);

			participant2View.setVisibility(View.GONE);
			participant3View.setVisibility(View.GONE);
			if (challenge.getParticipants().size() > 1)
			{
				ImageLoader.getInstance().displayImage(challenge.getParticipants().get(1).getImage(), participant2View, imageOptions);
				participant2View.setVisibility(View.VISIBLE);
			}
			if (challenge.getParticipants().size() > 2)
			{
				participant3View.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(challenge.getParticipants().get(2).getImage(), participant3View, imageOptions);
			}
		} else
		{
			participantsLayout.setVisibility(View.GONE);

		}
	}

	@Override
	public final void onClick(final View view)
	{

		switch (view.getId())
		{
			case R.id.btnInvite:
				// Show invite dialog
				String challengeName = challenge.getName(), challengeId = challenge.getId();

				// The invite template is AppConfig.inviteTemplate, set from the invite response's
				// message. Its "challenge_name" and "challenge_link" placeholders are replaced,
				// the link being AppConfig.challengeUrl followed by the id, so id "42" gives
				// challengeUrl + "42".
				String inviteMessage = AppConfig.inviteTemplate.replace("challenge_name", challengeName);
				inviteMessage = inviteMessage.replace("challenge_link", AppConfig.challengeUrl + challengeId);
				Logger.log(" invite text---" + inviteMessage);

				getContext().getResources();
				String packageName;

				// This one Intent is refilled for every matching app before being wrapped in a
				// LabeledIntent.
				Intent shareIntent = new Intent();
				PackageManager packageManager = getContext().getPackageManager();

				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// Every activity that accepts a plain-text ACTION_SEND is listed; only those whose
				// package name contains one of the five fragments tested below are kept for the
				// chooser.
				final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(sendIntent, 0);
				List<LabeledIntent> intentList = new ArrayList<>();

				for (int i = 0; i < resolveInfos.size(); i++)
				{
					ResolveInfo ri = resolveInfos.get(i);
					packageName = ri.activityInfo.packageName;
					if (packageName.contains("facebook") || packageName.contains("com.google.android.gm") || packageName.contains("twitter") || packageName.contains("email") || packageName.contains("com.whatsapp"))
					{
						// The first two branches are identical; the remaining one differs only by
						// also setting a mailto: data URI.
						if (packageName.contains("facebook"))
						{
							shareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, inviteMessage);
						} else if (packageName.contains("whatsapp"))
						{
							shareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, inviteMessage);
						} else
						{
							shareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.setData(Uri.parse("mailto:"));
							shareIntent.putExtra(Intent.EXTRA_TEXT, inviteMessage);
						}
						// Each entry carries the app's package name, label and icon, which the
						// chooser uses to present it.
						intentList.add(new LabeledIntent(shareIntent, packageName, ri.loadLabel(packageManager), ri.icon));
					}

				}
				if (!intentList.isEmpty())
				{
					// The first matched app becomes the chooser's target, and the rest go in as
					// EXTRA_INITIAL_INTENTS, so three matches give one target plus two extra
					// entries. When none match, a toast is shown instead.
					Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Choose app to share");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));

					getContext().startActivity(chooserIntent);
				} else
				{
					Toast.makeText(getContext(), "Do not Have Intent", Toast.LENGTH_LONG).show();
				}


				break;
			case R.id.btnJoin:
				// Join challenge
				challengeId = challenge.getId();

				// The tracker gets an empty map and a label that joins "challenge_id" and the id
				// with no separator, e.g. "challenge_id42".
				Hashtable<String, Object> data = new Hashtable<>();
				MimezaTracker.trackViewName(getActivity(), "Join Challenge", "challenge_id"  + challengeId, "", data);

				// The method name goes into the constructor and is set again. The request carries
				// the user id from shared preferences and this challenge's id.
				ReqJoinChallenge join = new ReqJoinChallenge(
						MethodFactory.REQ_JOIN_CHALLENGE.getMethod());
				join.setMethodName(MethodFactory.REQ_JOIN_CHALLENGE.getMethod());
				join.setChallenge_participant_user_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
				join.setChallenge_id(challengeId);

				// The request is posted on the thread pool, and the reply reaches onComplete as a
				// RespJoinChallenge; the app name and please-wait strings are handed to the task
				// as well.
				new RestExecAsyncTask<Object>(getActivity(), this, URLFactory.REQ_JOIN_CHALLENGE.getURL(), Rest.MethodType.POST, join,
						RespJoinChallenge.class, false, getString(R.string.app_name), getString(R.string.please_wait),
						true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			case R.id.btnLeaderBoard:
				// Open leader board
				challengeId = challenge.getId();
				String activityType = challenge.getActivityType();
				Hashtable<String, Object> datamap = new Hashtable<>();
				MimezaTracker.trackViewName(getActivity(), "Open Leader Board", "challenge_id" + challengeId, "", datamap);
				Intent leaderIntent = new Intent(getActivity(), ChallengeLeaderBoardActivity.class);

				leaderIntent.putExtra("Challenge_id", challengeId);
				leaderIntent.putExtra("Activity_type", activityType);
				startActivity(leaderIntent);
				break;
			case R.id.iv_menu_toolbar:
				getActivity().onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * Replies from the tasks started here are told apart by their class. A join reply whose error
	 * is "false" shows its message and requests the challenge list again; any other join reply
	 * only shows its message. An invite reply whose error is "false" replaces the shared
	 * AppConfig.inviteTemplate that the invite button reads.
	 */
	@Override
	public final void onComplete(final Object data)
	{
		if (data instanceof RespJoinChallenge)
		{
			RespJoinChallenge joinChallenge = (RespJoinChallenge) data;
			if (joinChallenge.getError().equalsIgnoreCase("false"))
			{
				Toast.makeText(getActivity(), joinChallenge.getMessage(), Toast.LENGTH_SHORT).show();
				// Builds the same list request as ChallengesListFragment.loadChallenges, for the
				// stored user id.
				ReqChallengesList req = new ReqChallengesList(MethodFactory.CHALLENGES_LIST.getMethod());
				req.setMethodName("listChallenge");
				req.setUser_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());

				new RestExecAsyncTask<Object>(getActivity(), this, URLFactory.CHALLENGES_LIST.getURL(), Rest.MethodType.POST, req,
						RespChallengesList.class, false, getString(R.string.app_name), getString(R.string.please_wait),
						true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else
			{
				Toast.makeText(getActivity(), joinChallenge.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if (data instanceof RespInviteChallenge)
		{
			RespInviteChallenge invite = (RespInviteChallenge) data;
			if (invite.getError().equalsIgnoreCase("false"))
			{
				AppConfig.inviteTemplate = invite.getMessage();

			}
		}
	}

	/**
	 * Failures are ignored here: nothing is shown and no state changes.
	 */
	@Override
	public final void onError(final int errorNo, final String errorMsg,
	                          final Object data)
	{


	}

}
