/*
 * Shows the saved media records not yet viewed in a RecyclerView, newest first, loaded from
 * LitePal in loadMediaList. Each bind turns a record into one of several row states: a shimmering
 * loading skeleton, an unavailable notice, a login or follow prompt, or a cover with download
 * progress. While binding, the adapter writes each link's status into linkStatusMap and into the
 * database, and handleItemClick later reads that map to choose between opening WebActivity,
 * starting a download task or opening the preview of downloaded files. Payload binds refresh only
 * the progress widgets. shimmerMap, linkStatusMap and mediaList are shared by all rows.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.WebActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomImageView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.TextRoundProgress;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ToastUtil;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ShimmerHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadPreviewHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ShimmerAnimConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ShimmerTarget;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DetailLaunchCallback;
import com.bumptech.glide.Glide;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MediaItem;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.InstagramDownloadTask;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeViewHolder> {

    /**
     * Used for Glide loads, string and theme lookups, the local broadcast and starting activities;
     * the constructor sets it before loadMediaList runs because the broadcast needs it.
     */
    public Activity activity;

    /**
     * One ShimmerHolder per link, so rows that carry the same link share one animation; this class
     * only adds entries and never removes them.
     */
    public Map<String, ShimmerHolder> shimmerMap = new HashMap<>();

    /**
     * Backing rows, indexed by adapter position in both bind methods; loadMediaList may replace it
     * with a new list object instead of refilling it.
     */
    public List<MediaListBean> mediaList = new ArrayList<>();
    /**
     * getLinkIndex searches this list; nothing else in this class reads or writes it.
     */
    public ArrayList<String> linkList = new ArrayList<>();
    // Link status per link: 7 unavailable, 8 login needed, 9 follow needed, 10 has cover
    public ArrayMap<String, Integer> linkStatusMap = new ArrayMap<>();

    /**
     * Returns the position of the first equal link, or 88 when the link is absent; with ["a",
     * "b"], "b" gives 1 and "c" gives 88.
     */
    public int getLinkIndex(String itemLink) {
        if (linkList.contains(itemLink)) {
            return linkList.indexOf(itemLink);
        }
        return 88;
    }

    /**
     * Clears the current list, then, only when the table holds at least one row, replaces it with
     * rows whose has_looked is "0", ordered by create_time descending. With an empty table the
     * list stays empty. It does not notify the adapter itself; it only sends the local broadcast
     * so that a receiver can react.
     */
    public final void loadMediaList() {
        mediaList.clear();
        if (LitePal.findAll(MediaListBean.class).size() > 0) {
            mediaList = LitePal.where("has_looked = ?", "0").order("create_time desc").find(MediaListBean.class);
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.prirara.story.saver.instagram.video.downloader.receiver.adapter"));
    }

    /**
     * There is a single view type, so viewType is ignored and every holder comes from the same
     * layout.
     */
    @Override
    @NonNull
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    @NonNull
    public HomeViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_home, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeViewHolder holder, int position) {

        // Reset because a recycled holder may carry the clickable, selectable background of a
        // finished row; only download status 4 turns these back on.
        holder.itemView.setClickable(false);
        holder.itemView.setFocusable(false);
        // Reused by each resolveAttribute call below to get the theme's selectable item
        // background.
        TypedValue typedValue = new TypedValue();
        holder.itemView.setBackground(null);

        MediaListBean bean = mediaList.get(position);

        // There is one ShimmerHolder per link, reused across binds. Stopping it, and the shimmer of
        // any other link still on this holder's views, before rebinding keeps an earlier shimmer
        // from running on views that now show another row. Rows with the same link share one
        // holder.
        for (ShimmerHolder other : shimmerMap.values()) {
            // The cover image is compared with the first target because the loading branch always
            // adds holder.coverImg as its first target.
            if (!other.targets.isEmpty() && other.targets.get(0).view == holder.coverImg) {
                other.stop();
            }
        }
        // The first time a link is seen, a new holder is created and stored. Otherwise it is
        // stopped before it is reused.
        ShimmerHolder shimmerHolder = shimmerMap.get(bean.getInstagram_link());
        if (null == shimmerHolder) {
            shimmerHolder = new ShimmerHolder();
            shimmerMap.put(bean.getInstagram_link(), shimmerHolder);
        } else {
            shimmerHolder.stop();
        }

        // A row whose user name and real name both equal "story_saver_loading" is a loading
        // placeholder. Both names must be non-null, since equals is called on them.
        if (bean.getUser_name().equals("story_saver_loading") && bean.getReal_name().equals("story_saver_loading")) {

            // The skeleton shows the three placeholder bars, cover, avatar and message area, and
            // hides all real text, icons, the lock view and the progress ring.
            holder.placeholder1.setVisibility(View.VISIBLE);
            holder.placeholder2.setVisibility(View.VISIBLE);
            holder.placeholder3.setVisibility(View.VISIBLE);
            holder.coverImg.setVisibility(View.VISIBLE);
            holder.avatarImg.setVisibility(View.VISIBLE);
            holder.msgView.setVisibility(View.VISIBLE);
            holder.describeTv.setVisibility(View.INVISIBLE);
            holder.usernameTv.setVisibility(View.INVISIBLE);
            holder.nameTv.setVisibility(View.INVISIBLE);
            holder.typeImg.setVisibility(View.INVISIBLE);
            holder.statusImg.setVisibility(View.INVISIBLE);
            holder.finishImg.setVisibility(View.INVISIBLE);
            holder.lockView.setVisibility(View.INVISIBLE);
            holder.circleProgress.setVisibility(View.INVISIBLE);
            // A mask color of 0 leaves the cover without its overlay while the placeholder image
            // shimmers.
            holder.coverImg.setMaskColor(0);
            Glide.with(activity).load(R.drawable.bg_place_holder).error(R.drawable.bg_place_holder).into(holder.avatarImg);
            Glide.with(activity).load(R.drawable.bg_place_holder).error(R.drawable.bg_place_holder).into(holder.coverImg);

            // Each of the five targets gets its own config object with the same values. The cover
            // target is added first, which the stop loop above depends on.
            ShimmerTarget shimmerTarget1 = new ShimmerTarget(null);
            shimmerTarget1.view = holder.coverImg;
            shimmerTarget1.config = new ShimmerAnimConfig(Color.parseColor("#EAEAEA"), Color.parseColor("#DEDEDE"), 0f, 1000, new LinearInterpolator());
            shimmerHolder.addTarget(shimmerTarget1);
            ShimmerTarget shimmerTarget2 = new ShimmerTarget(null);
            shimmerTarget2.view = holder.avatarImg;
            shimmerTarget2.config = new ShimmerAnimConfig(Color.parseColor("#EAEAEA"), Color.parseColor("#DEDEDE"), 0f, 1000, new LinearInterpolator());
            shimmerHolder.addTarget(shimmerTarget2);
            ShimmerTarget shimmerTarget3 = new ShimmerTarget(null);
            shimmerTarget3.view = holder.placeholder1;
            shimmerTarget3.config = new ShimmerAnimConfig(Color.parseColor("#EAEAEA"), Color.parseColor("#DEDEDE"), 0f, 1000, new LinearInterpolator());
            shimmerHolder.addTarget(shimmerTarget3);
            ShimmerTarget shimmerTarget4 = new ShimmerTarget(null);
            shimmerTarget4.view = holder.placeholder2;
            shimmerTarget4.config = new ShimmerAnimConfig(Color.parseColor("#EAEAEA"), Color.parseColor("#DEDEDE"), 0f, 1000, new LinearInterpolator());
            shimmerHolder.addTarget(shimmerTarget4);
            ShimmerTarget shimmerTarget5 = new ShimmerTarget(null);
            shimmerTarget5.view = holder.placeholder3;
            shimmerTarget5.config = new ShimmerAnimConfig(Color.parseColor("#EAEAEA"), Color.parseColor("#DEDEDE"), 0f, 1000, new LinearInterpolator());
            shimmerHolder.addTarget(shimmerTarget5);
            // Started only after all five targets are added.
            shimmerHolder.start();

        } else {
            // A real record: its link's shimmer is stopped so no skeleton animation keeps running
            // over loaded content.
            shimmerHolder.stop();

            // The placeholder drawable goes in before any URL load, so a recycled view doesn't
            // keep showing the previous row's image while the new one loads.
            Glide.with(activity).load(R.drawable.bg_place_holder).error(R.drawable.bg_place_holder).into(holder.avatarImg);
            Glide.with(activity).load(R.drawable.bg_place_holder).error(R.drawable.bg_place_holder).into(holder.coverImg);
            holder.placeholder1.setVisibility(View.INVISIBLE);
            holder.placeholder2.setVisibility(View.INVISIBLE);
            holder.placeholder3.setVisibility(View.INVISIBLE);
            holder.lockView.setVisibility(View.INVISIBLE);
            holder.finishImg.setVisibility(View.INVISIBLE);
            holder.statusImg.setVisibility(View.INVISIBLE);

            // An empty cookie, which is also the default when none is stored, selects the login
            // prompt in the private branch below.
            final String cookie = AppUtils.getStringPref(AppContextHolder.context, "cookie", "");
            holder.coverImg.setMaskColor(0x67000000);
            holder.coverImg.setVisibility(View.VISIBLE);
            holder.avatarImg.setVisibility(View.VISIBLE);
            holder.usernameTv.setVisibility(View.VISIBLE);
            holder.nameTv.setVisibility(View.VISIBLE);

            // An empty real name removes the name view from the layout. An empty user name only
            // clears the text, so its space stays.
            if (!bean.getReal_name().equals("")) {
                holder.nameTv.setText(bean.getReal_name());
            } else {
                holder.nameTv.setVisibility(View.GONE);
            }

            if (!bean.getUser_name().equals("")) {
                holder.usernameTv.setText(bean.getUser_name());
            } else {
                holder.usernameTv.setText("");
            }

            // Without an avatar URL the avatar is hidden and the message area is removed; the
            // cover branch below can show that area again.
            if (!bean.getUser_photo_url().equals("")) {
                holder.avatarImg.setVisibility(View.VISIBLE);
                Glide.with(activity).load(bean.getUser_photo_url()).error(R.drawable.bg_place_holder).into(holder.avatarImg);
            } else {
                holder.avatarImg.setVisibility(View.INVISIBLE);
                holder.msgView.setVisibility(View.GONE);
            }

            if (!bean.getCover_photo_url().equals("")) {
                holder.coverImg.setVisibility(View.VISIBLE);
                Glide.with(activity).load(bean.getCover_photo_url()).error(R.drawable.bg_place_holder).into(holder.coverImg);
            } else {
                holder.coverImg.setVisibility(View.INVISIBLE);
            }

            // The default description; every state branch below either replaces this text or keeps
            // it, in the cover branch when it is not empty.
            holder.describeTv.setText(bean.getText());

            // The order matters: unavailability wins even when a cover exists. The next two
            // branches split coverless rows by is_private, and the last one catches every
            // available row that has a cover, so each available row gets exactly one status.
            if (!bean.is_available()) {
                holder.coverImg.setMaskColor(0);

                holder.msgView.setVisibility(View.GONE);
                holder.coverImg.setVisibility(View.INVISIBLE);
                holder.circleProgress.setVisibility(View.INVISIBLE);
                holder.typeImg.setVisibility(View.INVISIBLE);

                holder.lockView.setVisibility(View.VISIBLE);
                holder.lockImg.setVisibility(View.VISIBLE);
                holder.loginTv.setVisibility(View.VISIBLE);

                holder.lockImg.setImageResource(R.drawable.ic_link);
                holder.loginTv.setText(R.string.error);
                holder.loginTv.setTextColor(0xFF929292);

                holder.describeTv.setVisibility(View.VISIBLE);
                holder.describeTv.setTextColor(0xFF929292);
                holder.describeTv.setText(activity.getString(R.string.unavailable_tips));

                if (linkStatusMap.containsKey(bean.getInstagram_link())) {
                    linkStatusMap.remove(bean.getInstagram_link());
                }
                // Status 7 goes into the map and, via updateAll, onto every stored row with the
                // same id_name, not only this instance.
                linkStatusMap.put(bean.getInstagram_link(), 7);
                bean.setLink_status(7);
                bean.updateAll("id_name = ?", bean.getId_name());

            } else if (bean.getCover_photo_url().equals("") && bean.is_private()) {

                // Prompt rows get the theme's selectable background so a tap gives press feedback
                // before handleItemClick opens login or follow.
                activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                holder.itemView.setBackgroundResource(typedValue.resourceId);

                holder.coverImg.setMaskColor(0);
                holder.coverImg.setVisibility(View.INVISIBLE);

                holder.lockView.setVisibility(View.VISIBLE);
                holder.lockImg.setVisibility(View.VISIBLE);

                holder.describeTv.setVisibility(View.VISIBLE);
                holder.describeTv.setTextColor(0xFF4088FF);

                holder.typeImg.setVisibility(View.INVISIBLE);
                holder.circleProgress.setVisibility(View.INVISIBLE);
                holder.lockImg.setImageResource(R.drawable.ic_lock);

                if (linkStatusMap.containsKey(bean.getInstagram_link())) {
                    linkStatusMap.remove(bean.getInstagram_link());
                }

                // Without a cookie, the tip text depends on the link type: "post" and "IGTV" use
                // private_login_tips, others use login_tips. The chosen string is formatted with
                // the type as its argument, so a "post" link fills private_login_tips with "post".
                if (TextUtils.isEmpty(cookie)) {

                    holder.loginTv.setVisibility(View.VISIBLE);
                    holder.loginTv.setText(R.string.log_in_text);

                    String originTips;
                    String type = AppConstants.getLinkType(bean.getInstagram_link());
                    if (type.equals("post") || type.equals("IGTV")) {
                        originTips = activity.getString(R.string.private_login_tips);
                    } else {
                        originTips = activity.getString(R.string.login_tips);
                    }
                    String newTips = String.format(originTips, type);
                    holder.describeTv.setText(newTips);

                    Analytics.logEventWithParam("download", "login_show");
                    linkStatusMap.put(bean.getInstagram_link(), 8);
                    bean.setLink_status(8);
                    bean.updateAll("id_name = ?", bean.getId_name());

                } else {

                    // With a cookie the row asks to follow instead, so the login label and the
                    // message area are removed and status 9 is stored.
                    holder.msgView.setVisibility(View.GONE);
                    holder.loginTv.setVisibility(View.GONE);
                    holder.describeTv.setText(activity.getString(R.string.follow_tips));

                    Analytics.logEventWithParam("download", "follow_show");
                    linkStatusMap.put(bean.getInstagram_link(), 9);
                    bean.setLink_status(9);
                    bean.updateAll("id_name = ?", bean.getId_name());

                }

            } else if (bean.getCover_photo_url().equals("") && !bean.is_private()) {

                activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                holder.itemView.setBackgroundResource(typedValue.resourceId);

                holder.coverImg.setMaskColor(0);
                holder.coverImg.setVisibility(View.INVISIBLE);

                holder.lockView.setVisibility(View.VISIBLE);
                holder.lockImg.setVisibility(View.VISIBLE);
                holder.loginTv.setVisibility(View.VISIBLE);

                holder.describeTv.setVisibility(View.VISIBLE);
                holder.describeTv.setTextColor(0xFF4088FF);
                holder.circleProgress.setVisibility(View.INVISIBLE);
                holder.typeImg.setVisibility(View.INVISIBLE);

                String originTips = activity.getString(R.string.login_tips);
                String type = AppConstants.getLinkType(bean.getInstagram_link());
                String newTips = String.format(originTips, type);
                holder.describeTv.setText(newTips);

                Analytics.logEventWithParam("download", "login_show");

                if (linkStatusMap.containsKey(bean.getInstagram_link())) {
                    linkStatusMap.remove(bean.getInstagram_link());
                }

                linkStatusMap.put(bean.getInstagram_link(), 8);
                bean.setLink_status(8);
                bean.updateAll("id_name = ?", bean.getId_name());

            } else if (!bean.getCover_photo_url().equals("")) {

                // Cover present: status 10 is stored, and the download status below decides how
                // the progress ring, status icon and click state look.
                holder.coverImg.setMaskColor(0x67000000);
                holder.msgView.setVisibility(View.VISIBLE);
                holder.describeTv.setVisibility(View.VISIBLE);
                holder.describeTv.setTextColor(0xFF000000);
                holder.describeTv.setAlpha(0.8f);
                holder.typeImg.setVisibility(View.VISIBLE);
                // With a maximum of 100, download_progress reads as a percent; a progress of 45
                // shows "45%" and fills 45 of 100 steps of the ring.
                holder.circleProgress.setMax(100);

                if (!bean.getText().equals("")) {
                    holder.describeTv.setText(bean.getText());
                } else {
                    holder.describeTv.setVisibility(View.GONE);
                }

                // An id_type of 1 is a video; 0 (one image) and 2 (a carousel) show the picture
                // icon. Any other value hides the type icon.
                if (bean.getId_type() == 1) {
                    holder.typeImg.setImageResource(R.drawable.ic_video);
                } else if (bean.getId_type() == 0 || bean.getId_type() == 2) {
                    holder.typeImg.setImageResource(R.drawable.ic_picture);
                } else {
                    holder.typeImg.setVisibility(View.INVISIBLE);
                }

                holder.circleProgress.setVisibility(View.VISIBLE);

                linkStatusMap.remove(bean.getInstagram_link());
                linkStatusMap.put(bean.getInstagram_link(), 10);
                bean.setLink_status(10);
                bean.updateAll("id_name = ?", bean.getId_name());

                // Download status: 2 loading, 3 waiting, 4 finished, 5 failed
                if (bean.getDownload_status() == 3) {
                    holder.statusImg.setVisibility(View.VISIBLE);
                    holder.circleProgress.setText(bean.getDownload_progress() + "%");
                    holder.circleProgress.setProgress(bean.getDownload_progress());
                    holder.statusImg.setImageResource(R.drawable.ic_wait);
                } else if (bean.getDownload_status() == 2) {
                    holder.statusImg.setVisibility(View.INVISIBLE);
                    holder.circleProgress.setText(bean.getDownload_progress() + "%");
                    holder.circleProgress.setProgress(bean.getDownload_progress());
                } else if (bean.getDownload_status() == 5) {
                    holder.statusImg.setVisibility(View.VISIBLE);
                    holder.statusImg.setImageResource(R.drawable.ic_wrong);
                    holder.circleProgress.setText(bean.getDownload_progress() + "%");
                    holder.circleProgress.setProgress(bean.getDownload_progress());
                } else if (bean.getDownload_status() == 4) {
                    activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    holder.itemView.setBackgroundResource(typedValue.resourceId);
                    holder.itemView.setClickable(true);
                    holder.itemView.setFocusable(true);
                    holder.coverImg.setMaskColor(0);
                    holder.statusImg.setVisibility(View.INVISIBLE);
                    holder.circleProgress.setVisibility(View.INVISIBLE);
                    holder.finishImg.setVisibility(View.VISIBLE);
                    // When the files are marked deleted, the cover is replaced by the missing-file
                    // image, bypassing Glide's memory cache so an earlier cover isn't reused.
                    if (bean.hasDeleted()) {
                        Glide.with(activity).load(R.drawable.no_exisst_cover).error(R.drawable.bg_place_holder).skipMemoryCache(true).into(holder.coverImg);
                    }
                }
            }
        }

        // Set for every row, including loading ones; what a tap does is decided in handleItemClick
        // from linkStatusMap. An IndexOutOfBoundsException thrown there is printed instead of
        // ending the app.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    handleItemClick(HomeListAdapter.this, holder, bean);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, and driven by the status that the last bind stored in linkStatusMap for this link,
     * not by the bean's own link_status. A link with status 7, or with no status, does nothing on
     * tap. The cookie is read again on each tap, so logging in after the bind changes the outcome.
     */
    public static void handleItemClick(final HomeListAdapter adapter, final HomeViewHolder holder, final MediaListBean
            bean) {
        String cookie = AppUtils.getStringPref(AppContextHolder.context, "cookie", "");

        // Status 8: without a cookie, every link currently at status 8 is sent to WebActivity with
        // LOGIN_OR_FOLLOW 1 and request code 6, so one login can cover them all. With a cookie,
        // this link is downloaded directly.
        if (adapter.linkStatusMap.get(bean.getInstagram_link()) != null && adapter.linkStatusMap.get(bean.getInstagram_link()).equals(8)) {

            Analytics.logEventWithParam("download", "login_click");
            if (TextUtils.isEmpty(cookie)) {
                ArrayList<String> list = new ArrayList<>();
                for (String key : adapter.linkStatusMap.keySet()) {
                    if (adapter.linkStatusMap.get(key).equals(8)) {
                        list.add(key);
                    }
                }
                Analytics.logEvent("enter_login");
                Intent intent = new Intent(adapter.activity, WebActivity.class);
                intent.putExtra("LOGIN_OR_FOLLOW", 1);
                intent.putStringArrayListExtra("InstagramLinks", list);

                adapter.activity.startActivityForResult(intent, 6);
            } else {
                new InstagramDownloadTask(adapter.activity).execute(bean.getInstagram_link());
            }

        } else if (adapter.linkStatusMap.get(bean.getInstagram_link()) != null && adapter.linkStatusMap.get(bean.getInstagram_link()).equals(9)) {

            ArrayList<String> list = new ArrayList<>();
            for (String key : adapter.linkStatusMap.keySet()) {
                if (adapter.linkStatusMap.get(key).equals(8) || adapter.linkStatusMap.get(key).equals(9)) {
                    list.add(key);
                }
            }

            if (TextUtils.isEmpty(cookie)) {
                Intent intent = new Intent(adapter.activity, WebActivity.class);
                intent.putStringArrayListExtra("InstagramLinks", list);
                adapter.activity.startActivityForResult(intent, 6);
            } else if (!bean.is_follow()) {
                Analytics.logEvent("enter_follow");
                Analytics.logEventWithParam("download", "follow_click");
                Intent intent = new Intent(adapter.activity, WebActivity.class);
                intent.putExtra("UserName", bean.getUser_name());
                intent.putExtra("LOGIN_OR_FOLLOW", 2);
                intent.putStringArrayListExtra("InstagramLinks", list);
                adapter.activity.startActivityForResult(intent, 6);
            } else {
                new InstagramDownloadTask(adapter.activity).execute(bean.getInstagram_link());
            }
        } else if (adapter.linkStatusMap.get(bean.getInstagram_link()) != null && adapter.linkStatusMap.get(bean.getInstagram_link()).equals(10)) {
            // The database is queried twice with the same condition: once to check for a match and
            // once to take the first row.
            if (LitePal.where("id_name = ?", bean.getId_name()).find(MediaListBean.class).size() > 0) {
                MediaListBean mediaListBean = LitePal.where("id_name = ?", bean.getId_name()).find(MediaListBean.class).get(0);
                if (mediaListBean.getDownload_status() == 4) {
                    final ArrayList<MediaItem> mediaItems = new ArrayList<>();
                    // The timestamp is unboxed with longValue below, so a null taken_at_timestamp
                    // would throw there.
                    final Long timestamp = bean.getTaken_at_timestamp();
                    final String text = bean.getText();
                    final List<LocalMediaDetailBean> detailBeanList = LitePal.where("id_name = ?", bean.getId_name()).find(LocalMediaDetailBean.class);
                    boolean mediaExist = true;

                    // One missing file marks the whole set as missing. An empty detail list keeps
                    // mediaExist true, so the preview opens with no items.
                    for (LocalMediaDetailBean detailBean : detailBeanList) {
                        File file = new File(detailBean.getUrl());
                        if (!file.exists()) {
                            mediaExist = false;
                            break;
                        }
                    }

                    // The media items are published through DownloadPreviewHolder before the ad
                    // call, and DetailLaunchCallback receives the same detail list.
                    if (mediaExist) {
                        for (LocalMediaDetailBean detailBean : detailBeanList) {
                            MediaItem mediaItem = new MediaItem(detailBean.getUrl(), timestamp.longValue(), text, detailBean.getInstagram_type());
                            mediaItems.add(mediaItem);
                        }
                        DownloadPreviewHolder.setMediaItems(mediaItems);
                        Analytics.logEvent("home_detail");
                        Analytics.logEventWithParam("downloads_menu", "detail_home");
                        AdUtils.showAdSix(adapter.activity, new DetailLaunchCallback(adapter, detailBeanList));
                    } else {

                        // Missing files: a toast is shown, the cover becomes the missing-file
                        // image and has_deleted is saved, so later binds show that image too.
                        Analytics.logEventWithParam("downloads_menu", "error");
                        ToastUtil.show(adapter.activity.getString(R.string.file_no_exist), Toast.LENGTH_SHORT);
                        Glide.with(AppContextHolder.context).load(R.drawable.no_exisst_cover).error(R.drawable.bg_place_holder).skipMemoryCache(true).into(holder.coverImg);
                        bean.setHas_deleted(true);
                        bean.updateAll("id_name = ?", bean.getId_name());
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 instead of throwing when mediaList is null.
        if (mediaList != null) {
            return mediaList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. Any payload, whatever it contains, refreshes
        // only the download status widgets, and only for rows with a cover.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {

            // Partial update: only the download progress state is refreshed
            MediaListBean bean = mediaList.get(position);
            // Unlike the full bind, nothing is reset first. Statuses 3, 2 and 5 leave the click
            // state as the last full bind set it, and status 4 enables it.
            if (!bean.getCover_photo_url().equals("")) {
                TypedValue typedValue = new TypedValue();
                if (bean.getDownload_status() == 3) {
                    holder.statusImg.setVisibility(View.VISIBLE);
                    holder.circleProgress.setText(bean.getDownload_progress() + "%");
                    holder.circleProgress.setProgress(bean.getDownload_progress());
                    holder.statusImg.setImageResource(R.drawable.ic_wait);
                } else if (bean.getDownload_status() == 2) {
                    holder.statusImg.setVisibility(View.INVISIBLE);
                    holder.circleProgress.setText(bean.getDownload_progress() + "%");
                    holder.circleProgress.setProgress(bean.getDownload_progress());
                } else if (bean.getDownload_status() == 5) {
                    holder.statusImg.setVisibility(View.VISIBLE);
                    holder.statusImg.setImageResource(R.drawable.ic_wrong);
                    holder.circleProgress.setText(bean.getDownload_progress() + "%");
                    holder.circleProgress.setProgress(bean.getDownload_progress());
                } else if (bean.getDownload_status() == 4) {
                    activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    holder.itemView.setBackgroundResource(typedValue.resourceId);
                    holder.itemView.setClickable(true);
                    holder.itemView.setFocusable(true);
                    holder.coverImg.setMaskColor(0);
                    holder.statusImg.setVisibility(View.INVISIBLE);
                    holder.circleProgress.setVisibility(View.INVISIBLE);
                    holder.finishImg.setVisibility(View.VISIBLE);
                    if (bean.hasDeleted()) {
                        // This load goes through Glide's memory cache, unlike the full bind's load
                        // of the same image.
                        Glide.with(activity).load(R.drawable.no_exisst_cover).error(R.drawable.bg_place_holder).into(holder.coverImg);
                    }
                }
            }
        }
    }

    /**
     * The activity is assigned first because loadMediaList sends its broadcast through it.
     */
    public HomeListAdapter(Activity activity) {
        this.activity = activity;
        loadMediaList();
    }

    /**
     * Looks up every view of item_rv_home once by id, so binds can set them without searching the
     * view tree.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {

        public CustomImageView coverImg;
        public CircleImageView avatarImg;
        public View placeholder1;
        public View placeholder2;
        public View placeholder3;
        public TextView usernameTv;
        public TextView nameTv;
        public TextView describeTv;
        public ConstraintLayout msgView;
        public ImageView typeImg;
        public ImageView statusImg;
        public ImageView finishImg;
        public ImageView lockImg;
        public ConstraintLayout lockView;
        public TextView loginTv;
        public TextRoundProgress circleProgress;

        public HomeViewHolder(@NonNull View itemView) {
            // The layout must contain every id looked up below; a missing id leaves its field
            // null, and the first bind that uses it would throw.
            super(itemView);
            coverImg = itemView.findViewById(R.id.cover_img);
            avatarImg = itemView.findViewById(R.id.avatar_img);
            placeholder1 = itemView.findViewById(R.id.placeholder_1);
            placeholder2 = itemView.findViewById(R.id.placeholder_2);
            placeholder3 = itemView.findViewById(R.id.placeholder_3);
            usernameTv = itemView.findViewById(R.id.username_tv);
            nameTv = itemView.findViewById(R.id.name_tv);
            describeTv = itemView.findViewById(R.id.describe_tv);
            msgView = itemView.findViewById(R.id.msg_view);
            typeImg = itemView.findViewById(R.id.type_img);
            statusImg = itemView.findViewById(R.id.status_img);
            finishImg = itemView.findViewById(R.id.finish_img);
            lockImg = itemView.findViewById(R.id.lock_img);
            lockView = itemView.findViewById(R.id.lock_view);
            loginTv = itemView.findViewById(R.id.login_tv);
            circleProgress = itemView.findViewById(R.id.circle_progress);
        }
    }
}
