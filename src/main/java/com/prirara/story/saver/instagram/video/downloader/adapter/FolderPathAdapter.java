/*
 * Shows a breadcrumb of folder names that starts with a fixed "sdcard" label, and turns a click on
 * any crumb into an absolute path under external storage for the PathSelectListener. The
 * constructor puts the given segments after the label, so position 0 stands for the storage root
 * and position k for the k-th given segment.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.ChooseFolderActivity;

import java.util.ArrayList;
import java.util.List;

public class FolderPathAdapter extends RecyclerView.Adapter {
    /**
     * Holds the label plus the caller's segments in a new list, so later changes to the caller's
     * list do not appear here.
     */
    public List<String> pathSegments;
    public PathSelectListener listener;

    public FolderPathAdapter(List<String> pathSegments) {
        this.pathSegments = new ArrayList<>();
        this.pathSegments.add("sdcard");
        this.pathSegments.addAll(pathSegments);
    }

    @NonNull
    public ViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_folder_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return inflateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ViewHolder viewHolder=(ViewHolder)holder;
        viewHolder.folderName.setText(pathSegments.get(pos));
        viewHolder.folderName.setOnClickListener(view -> {
            // Rebuild the absolute path up to the clicked segment; index 0 is the storage root
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(Environment.getExternalStorageDirectory());
            if(pos != 0) {
                // Appends segments 1 through pos in order: with segments [sdcard, Download, Pics],
                // a click at position 2 gives the external storage path plus /Download/Pics. A
                // failed lookup stops the loop, and the path built so far is used.
                for (int i = 1; i <= pos; i++) {
                    try {
                        pathBuilder.append("/").append(pathSegments.get(i));
                    } catch (Exception e) {
                        break;
                    }
                }
            }
            // listener must be set before any crumb is clicked, because it is called here without
            // a null check.
            listener.onPathSelected(pathBuilder.toString());
        });
    }

    @Override
    public int getItemCount() {
        return pathSegments.size();
    }

    public interface PathSelectListener {
        void onPathSelected(String path);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.folder_name)
        public TextView folderName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
