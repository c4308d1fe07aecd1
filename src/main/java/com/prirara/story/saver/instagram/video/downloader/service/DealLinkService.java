/*
 * Hosts a bound service whose binder lets a caller change the home list. Depending on
 * service_type, handleCommand refreshes the adapter, deletes a link together with its loading
 * rows, or inserts a loading placeholder. Each branch reloads the adapter's mediaList from the
 * database before notifying it, so row positions match the stored data. The lifecycle methods only
 * defer to the superclass.
 */
package com.prirara.story.saver.instagram.video.downloader.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.prirara.story.saver.instagram.video.downloader.adapter.HomeListAdapter;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ShimmerHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;

import org.litepal.LitePal;

public class DealLinkService extends Service {
    /**
     * One binder instance is created with the service and returned for every bind, so all clients
     * share it.
     */
    public LinkBinder binder = new LinkBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class LinkBinder extends Binder {
        // service_type: 0 refresh items, 1 delete a link, 2 insert a loading placeholder
        public void handleCommand(String id_name, HomeListAdapter homeListAdapter, int service_type) {
            // The type checks are separate ifs, so a type other than 0, 1 or 2 does nothing.
            if (homeListAdapter != null) {
                if (service_type == 0) {
                    if (id_name != null) {
                        homeListAdapter.loadMediaList();
                        for (MediaListBean mediaListBean : homeListAdapter.mediaList) {
                            // Matches by identifier or by link, so the caller may pass either. The
                            // matching row gets id_name as a change payload for a partial rebind,
                            // and every other row gets a full rebind.
                            if ((mediaListBean.getId_name() != null && mediaListBean.getId_name().equals(id_name)) || (mediaListBean.getInstagram_link() != null && mediaListBean.getInstagram_link().equals(id_name))) {
                                homeListAdapter.notifyItemChanged(homeListAdapter.mediaList.indexOf(mediaListBean), id_name);
                            } else {
                                homeListAdapter.notifyItemChanged(homeListAdapter.mediaList.indexOf(mediaListBean));
                            }
                        }
                    } else {
                        // With no id, the whole list is reloaded after 100 ms. The no-argument
                        // Handler binds to the calling thread's Looper, so this branch needs a
                        // thread that has one.
                        new Handler().postDelayed(() -> refreshAdapter(homeListAdapter), 100L);
                    }
                }
                if (service_type == 1) {
                    ShimmerHolder shimmerHolder = homeListAdapter.shimmerMap.get(id_name);
                    if (shimmerHolder != null) {
                        shimmerHolder.cancel();
                    }
                    LitePal.deleteAll(MediaListBean.class, "instagram_link = ?", id_name);
                    // Removes every placeholder row, not only the one for this link.
                    LitePal.deleteAll(MediaListBean.class, "real_name = ?", "story_saver_loading");
                    homeListAdapter.loadMediaList();
                    homeListAdapter.notifyDataSetChanged();
                }
                if (service_type == 2) {
                    // A missing cookie preference gives the default empty string, so the flag
                    // passed below is false when no cookie is stored.
                    String cookie = AppUtils.getStringPref(AppContextHolder.context, "cookie", "");
                    AppUtils.saveMediaList(id_name, id_name, true, 0, "story_saver_loading", "story_saver_loading", "", "", "", System.currentTimeMillis(), false, !TextUtils.isEmpty(cookie), false, -1L, "");
                    homeListAdapter.loadMediaList();
                    homeListAdapter.notifyDataSetChanged();
                }
            }
        }

        public void refreshAdapter(HomeListAdapter homeListAdapter) {
            homeListAdapter.loadMediaList();
            homeListAdapter.notifyDataSetChanged();
        }
    }
}
