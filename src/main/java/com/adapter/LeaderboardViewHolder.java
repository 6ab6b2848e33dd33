/*
 * Holds one leaderboard row's views and handles its share button. A tap looks up every activity
 * that accepts plain-text ACTION_SEND and keeps those whose package name contains one of a few
 * fixed substrings. Each kept activity is wrapped in a LabeledIntent carrying the app's label and
 * icon, and a chooser is opened from these entries. The share text comes from the share_text
 * string and is the same for every app. When no package matches, a toast is shown instead.
 */
package com.adapter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.R;

import java.util.ArrayList;
import java.util.List;

public final class LeaderboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * These fields are package-visible so that LeaderboardAdapter can fill them in
     * onBindViewHolder.
     */
    TextView position;
    TextView name;
    TextView subtitle;
    ImageView photo;
    ImageView trophy;
    /**
     * Kept so that the adapter's context can be reached when the share button is tapped.
     */
    private LeaderboardAdapter adapter;
    private ImageView shareButton;

    public LeaderboardViewHolder(LeaderboardAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        position = (TextView) view.findViewById(R.id.count);
        name = (TextView) view.findViewById(R.id.leader_name);
        subtitle = (TextView) view.findViewById(R.id.leader_sub_name);
        photo = (ImageView) view.findViewById(R.id.leader_photo);
        trophy = (ImageView) view.findViewById(R.id.top_trophy);
        shareButton = (ImageView) view.findViewById(R.id.ld_share);
        // Only the share button gets this holder as its listener, so onClick is reached only from
        // that view.
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.ld_share)
        {

            adapter.context.getResources();

            Intent lIntent = new Intent();
            final PackageManager packageManager = adapter.context.getPackageManager();
            final List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            final Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            // With flags 0, the query is not limited to activities in the default category.
            final List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);

            for (int i = 0; i < resInfo.size(); i++) {
                // Extract the label, append it, and repackage it in a LabeledIntent
                final ResolveInfo ri = resInfo.get(i);
                final String packageName = ri.activityInfo.packageName;
                    // Matching is by substring, so any package whose name contains, for example,
                    // "email" or "twitter" is kept.
                    if (packageName.contains("facebook") || packageName.contains("com.google.android.gm") ||packageName.contains("twitter")||
                            packageName.contains("email")||packageName.contains("com.whatsapp")) {
                        // Facebook and WhatsApp get a plain text send. The other matches also get
                        // a mailto: data URI.
                        if (packageName.contains("facebook")) {
                            lIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            lIntent.setAction(Intent.ACTION_SEND);
                            lIntent.setType("text/plain");
                            lIntent.putExtra(android.content.Intent.EXTRA_TEXT, adapter.context.getResources().getString(R.string.share_text));
                        } else if (packageName.contains("whatsapp")) {
                            lIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            lIntent.setAction(Intent.ACTION_SEND);
                            lIntent.setType("text/plain");
                            lIntent.putExtra(android.content.Intent.EXTRA_TEXT, adapter.context.getResources().getString(R.string.share_text));

                        }
                        else {
                            lIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            lIntent.setAction(android.content.Intent.ACTION_SEND);
                            lIntent.setType("text/plain");
                            lIntent.setData(Uri.parse("mailto:"));
                            lIntent.putExtra(android.content.Intent.EXTRA_TEXT, adapter.context.getResources().getString(R.string.share_text));
                        }

                        // The package name is the source for the icon resource id, and the label
                        // comes from the resolved activity.
                        LabeledIntent li = new LabeledIntent(lIntent, packageName, ri.loadLabel(packageManager), ri.icon);
                        intentList.add(li);
                    }
            }
                /* convert intent list to array */
            if (!intentList.isEmpty()) {
                // The first entry becomes the chooser's main intent and the rest are added as
                // initial intents. With three matches, one becomes the target and two go into the
                // array.
                Intent openInChooser = Intent.createChooser(intentList.remove(0), "Choose app to share");
                LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
                openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                adapter.context.startActivity(openInChooser);
            }
            else
            {
                Toast.makeText(adapter.context, "Do not Have Intent",
                        Toast.LENGTH_LONG).show();
            }
        }

    }
}
