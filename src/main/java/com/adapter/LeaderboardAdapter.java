/*
 * Binds leaderboard entries to RecyclerView rows showing rank, name, points and a round profile
 * picture, with a trophy on the first row only. Each row's LeaderboardViewHolder is given this
 * adapter so that its share button can reach the adapter's context.
 */
package com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvarex.R;
import com.model.response.LeaderboardResult;

import java.util.ArrayList;
import java.util.List;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public final class LeaderboardAdapter extends RecyclerView.Adapter {

    /**
     * The empty list is replaced by the constructor's argument, so the adapter works on the
     * caller's list directly.
     */
    private List<LeaderboardResult>  leaders = new ArrayList<>();
    Context context;
    private DisplayImageOptions imageOptions;

    public LeaderboardAdapter(List<LeaderboardResult> leaders, Context context)
    {
        this.context = context;
        this.leaders = leaders;
        // Built once and reused for every row. The picture is drawn with corner radius 100. The
        // thumbnail shows while loading, for an empty URL and on failure. Loaded bitmaps are
        // cached in memory.
        imageOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(100)).showImageOnLoading(R.drawable.thumbnail_image).
                showImageForEmptyUri(R.drawable.thumbnail_image) .showImageOnFail(R.drawable.thumbnail_image).cacheInMemory().build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.leader_board_child, parent, false);
        return new LeaderboardViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeaderboardViewHolder viewHolder = (LeaderboardViewHolder) holder;

        LeaderboardResult item = leaders.get(position);
        // The rank is the position plus one, so the row at position 0 shows 1.
        viewHolder.position.setText((position+1) + "");
        viewHolder.name.setText(item.getName());
        viewHolder.subtitle.setText("SweetSweats : "+ item.getSsp());

        // Visibility is set in both branches because a recycled holder may still be showing the
        // trophy from an earlier first row.
        if(position == 0)
        {
            viewHolder.trophy.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.trophy.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(item.getProfilePic(), viewHolder.photo, imageOptions);
    }

    @Override
    public int getItemCount() {
        return leaders.size();
    }
}
