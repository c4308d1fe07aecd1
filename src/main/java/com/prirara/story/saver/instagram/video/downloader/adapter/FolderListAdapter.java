/*
 * Lists the visible subdirectories of one folder for a RecyclerView, leaving out any recorded as
 * downloads in the LitePal DownloadedDB table and any whose path contains
 * AppConstants.excludedPathPart. loadFolders fills two parallel lists, full paths and bare names,
 * which the binder and item count read by the same position. Calling it again with another path
 * replaces both lists. Each row's click goes to an ItemClickListener built from this adapter and
 * the row's position.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.db.DownloadedDB;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppConstants;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class FolderListAdapter extends RecyclerView.Adapter {
    /**
     * Parallel to folderNames: entry i here is currentPath plus "/" plus entry i there.
     */
    public ArrayList<String> folderPaths = new ArrayList<>();
    public ArrayList<String> folderNames = new ArrayList<>();
    public String currentPath;
    public FolderSelectListener listener;

    public FolderListAdapter(String basePath) {
        loadFolders(basePath);
    }

    /**
     * Clears both lists before scanning, so entries from the previous folder never survive. A
     * missing folder is created and left with an empty listing, and so is a folder whose list()
     * returns null.
     */
    public final void loadFolders(String path) {
        currentPath = path;

        File f = new File(currentPath);
        folderPaths.clear();
        folderNames.clear();
        if (!f.exists()) {
            f.mkdirs();
        } else {
            String[] files = f.list();
            if (files != null) {
                // Reads every download record once per call, so each child is checked against the
                // stored path names with a plain list lookup.
                List<DownloadedDB> all = LitePal.findAll(DownloadedDB.class);
                ArrayList<String> list = new ArrayList<>();
                for (DownloadedDB d : all) {//已下好的列表
                    list.add(d.getPath_name());
                }

                for (int i = 0; i < files.length; i++) {
                    if (!files[i].startsWith(".")) {//排除隐藏文件夹
                        File file = new File(currentPath + "/" + files[i]);
                        // file.toString() is the same string that is added below, so a stored path
                        // excludes the folder only on an exact match.
                        if (file.isDirectory() && !list.contains(file.toString()) &&
                                !file.toString().contains(AppConstants.excludedPathPart)) {//排除已下载的文件夹
                            folderPaths.add(currentPath + "/" + files[i]);
                            folderNames.add(files[i]);
                        }
                    }
                }
                // 根据文件夹名排序
                Collections.sort(folderPaths, (o1, o2) -> o1.compareToIgnoreCase(o2));
                // The two sorts keep the pairs aligned because every path shares the currentPath
                // prefix and so compares like its name: /base/apple comes before /base/Banana,
                // just as apple comes before Banana.
                Collections.sort(folderNames, (o1, o2) -> o1.compareToIgnoreCase(o2));
            }
        }
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return inflateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.folderName.setText(folderNames.get(pos));
        holder.itemView.setOnClickListener(new ItemClickListener(this,pos));

    }

    @Override
    public int getItemCount() {
        return folderPaths != null ? folderPaths.size() : 0;
    }

    public interface FolderSelectListener {
        void onFolderSelected(String path);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView folderName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.folder_name);
        }
    }

}
