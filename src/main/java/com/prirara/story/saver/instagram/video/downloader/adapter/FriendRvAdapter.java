/*
 * Renders a list of FriendInfo rows, each with a Glide-loaded cover image from coverUrl and a user
 * name, and reports row taps to an optional FriendClickListener. The adapter reads the list it was
 * built with, and replaceData refills that same list and redraws every row.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import de.hdodenhof.circleimageview.CircleImageView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ClickEffectHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FriendInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FriendRvAdapter extends RecyclerView.Adapter {
    public FriendClickListener listener;
    public ArrayList<FriendInfo> friends = new ArrayList<>();

    /**
     * Keeps the caller's list object rather than a copy, so replaceData clears and refills the
     * caller's list as well.
     */
    public FriendRvAdapter(ArrayList<FriendInfo> items) {
        this.friends = items;
    }

    @NonNull
    public ViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final FriendInfo bean = friends.get(position);

        Glide.with(AppContextHolder.context).load(bean.coverUrl).into(viewHolder.friendCover);
        viewHolder.userName.setText(bean.userName);
        // ClickEffectHelper.apply runs on every bind, including rebinds of recycled views.
        ClickEffectHelper.apply(holder.itemView);
        // position and bean are captured at bind time, so a tap reports the row as it was when
        // last bound. With no listener set, the tap is ignored.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onFriendClick(position, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }


    /**
     * Copies items into the existing list and calls notifyDataSetChanged, which rebinds all
     * visible rows instead of animating changes item by item.
     */
    public void replaceData(ArrayList<FriendInfo> items) {
        friends.clear();
        friends.addAll(items);
        notifyDataSetChanged();
    }

    public interface FriendClickListener {
        void onFriendClick(int pos, FriendInfo bean);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.friend_cover)
        public CircleImageView friendCover;
        @BindView(R.id.name_tv)
        public TextView userName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
