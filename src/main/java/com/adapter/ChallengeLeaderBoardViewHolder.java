/*
 * Holds the views of one leaderboard row and lets its share icon open a share chooser. The
 * constructor looks up each view and registers itself only on the share icon, so onClick handles
 * that id alone. On a tap, onClick reads the share text from the adapter's context and asks the
 * PackageManager for every activity that accepts plain-text ACTION_SEND. It keeps those whose
 * package name contains one of five fixed substrings and launches a chooser built from them; with
 * no match it shows a toast. The adapter's context must be set before any tap.
 */
package com.adapter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.R;

import java.util.ArrayList;
import java.util.List;

public final class ChallengeLeaderBoardViewHolder extends
		RecyclerView.ViewHolder implements View.OnClickListener {

	TextView rankText,
			nameText,
			subtitleText;
	ImageView  photoView,  trophyView;
	private ImageView shareButton;
	private ChallengeLeaderBoardAdapter adapter;

	public ChallengeLeaderBoardViewHolder(ChallengeLeaderBoardAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		rankText = (TextView) view.findViewById(R.id.count);
		nameText = (TextView) view.findViewById(R.id.leader_name);
		subtitleText = (TextView) view.findViewById(R.id.leader_sub_name);
		photoView = (ImageView) view.findViewById(R.id.leader_photo);
		trophyView = (ImageView) view.findViewById(R.id.top_trophy);
		shareButton = (ImageView) view.findViewById(R.id.ld_share);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ld_share:
			String userInviteTxt = adapter.context.getResources().getString(
					R.string.share_text);

			// One Intent is created here and reconfigured on every matching iteration, with
			// component, action, type and text set again each time.
			android.content.Intent i = new android.content.Intent();
			PackageManager pm = adapter.context.getPackageManager();

			// Serves only as a query template for finding share targets; it is never started
			// itself.
			android.content.Intent waIntent = new android.content.Intent(
					android.content.Intent.ACTION_SEND);
			waIntent.setType("text/plain");

			// Loop in the list of intent to find a matching packages
			List<ResolveInfo> resInfos = pm.queryIntentActivities(waIntent, 0);
			List<Intent> targetIntents = new ArrayList<Intent>();
			for (int j = 0; j < resInfos.size(); j++) {
				ResolveInfo ri = resInfos.get(j);
				String packageName = ri.activityInfo.packageName;
				// Matching is by substring, so any package whose name merely contains "email",
				// "twitter" or "facebook" qualifies, not one exact app.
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
						// Matches other than the facebook and whatsapp ones also get a mailto:
						// data URI.
						i.setData(Uri.parse("mailto:"));
						i.putExtra(android.content.Intent.EXTRA_TEXT,
								userInviteTxt);
					}

					// The LabeledIntent carries the app's own label and icon so the chooser can
					// show it by name.
					Intent intent = new LabeledIntent(i, packageName,
							ri.loadLabel(pm), ri.icon);
					targetIntents.add(intent);

				}

			}

			if (!targetIntents.isEmpty()) {
				// The first target becomes the chooser's main intent and the rest go in
				// EXTRA_INITIAL_INTENTS; with three matches, one is passed here and two as initial
				// intents.
				Intent chooserIntent = Intent.createChooser(
						targetIntents.remove(0), "Choose app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targetIntents.toArray(new Parcelable[] {}));
				adapter.context.startActivity(chooserIntent);
			} else {
				Toast.makeText(adapter.context, "Do not Have Intent",
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}
}
