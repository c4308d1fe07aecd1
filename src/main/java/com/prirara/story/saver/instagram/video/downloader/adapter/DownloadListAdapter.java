/*
 * Feeds a RecyclerView with saved download entries: an entry whose instagram_type is "IS_AD_VIEW"
 * becomes a native-ad row (view type 1), and any other entry becomes a media row. Media rows show
 * cover and avatar files through Glide, blurred and dimmed when the entry is deleted, and behave
 * according to MultiSelectEvent.isSelectMode. Outside select mode a tap opens a preview and the
 * menu button opens a popup of repost, share, copy and delete. Inside it a tap toggles the entry
 * in selectedMap and deletableMap, which are passed to selectionListener. The inner ADViewHolder
 * shares adLoaded, adLoadStarted and nativeAd with the adapter. Per-entry files are read from
 * LitePal by id_name.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.billing.pay.BillingPayManager;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaListBean;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.dialog.DeleteDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomImageView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ImageTransformHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ToastUtil;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadPreviewHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.OpenDetailAction;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DeleteConfirmListener;
import com.bumptech.glide.Glide;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MediaItem;
import org.greenrobot.eventbus.EventBus;
import com.prirara.story.saver.instagram.video.downloader.ui.view.NativeAdLoadListener;
import com.bumptech.glide.RequestBuilder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DbChangeEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PolicyAndAdHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MultiSelectEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Context for inflating, Glide, LitePal-backed actions and window dimming. showItemMenu and
     * onMenuDismissed change this activity's window alpha.
     */
    public MainActivity activity;
    /**
     * Rows in display order, ad placeholders included. Positions passed to the menu and the delete
     * dialog index into this list.
     */
    public List<LocalMediaListBean> items = new ArrayList<>();
    /**
     * Receives both maps after each selection change. Select-all binds call it without a null
     * check, so it must be set before select mode starts.
     */
    public SelectionListener selectionListener;
    /**
     * While it is 1, each bind of a media row in select mode marks every non-ad entry selected.
     * While it is 2, each such bind marks every one unselected. Any other value leaves the maps
     * alone.
     */
    public int selectAllState = 0;
    /**
     * Selection by id_name. An absent key and FALSE both draw the unselected icon.
     */
    public ArrayMap<String, Boolean> selectedMap = new ArrayMap<>();
    /**
     * For each id_name, holds the entry's hasDeleted value while it is selected and FALSE once it
     * is unselected.
     */
    public ArrayMap<String, Boolean> deletableMap = new ArrayMap<>();
    /**
     * Written by showItemMenu from the extension of the entry's single file and read by its repost
     * action, so it holds the value from the most recently opened menu.
     */
    public String mimeType = null;
    /**
     * True once a loaded ad has been placed in an ad view. It is reset at the start of each load
     * and on failure, and it is checked by binds and by new ad holders.
     */
    public boolean adLoaded;
    /**
     * Lets only the first created ad holder start a load from onCreateViewHolder.
     */
    public boolean adLoadStarted;
    /**
     * Ad currently shown. The previous one is destroyed when a new one arrives.
     */
    public UnifiedNativeAd nativeAd;

    public DownloadListAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public interface SelectionListener {
        void onSelectionChanged(ArrayMap<String, Boolean> selectedMap, ArrayMap<String, Boolean> deletableMap);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new ADViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_native_ad, parent, false));
            // Once adLoadStarted is set, later ad holders skip this load and get their ads from
            // the bind path instead.
            if (!adLoadStarted) {
                adLoadStarted = true;
                ((ADViewHolder) viewHolder).loadNativeAd(activity, AdConfig.defaultConfig);
            }
        } else {
            viewHolder = new MediaViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_dowmload, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fetched for both row types, so ad rows also need a bean in items at their position.
        LocalMediaListBean bean = items.get(position);
        if (!(holder instanceof MediaViewHolder)) {
            ADViewHolder viewHolder = (ADViewHolder) holder;
            // setAdHidden(true) collapses the row to height 0 and setAdHidden(false) shows
            // it. VIP users get a collapsed row and no ad request.
            if (BillingPayManager.getInstance().isVip()) {
                viewHolder.setAdHidden(true, viewHolder.itemView);
            } else if (!adLoaded) {
                // For non-VIP users, a bind of an ad row requests an ad until one has loaded, so
                // the reload that a loaded ad triggers does not request another.
                viewHolder.loadNativeAd(activity, AdConfig.defaultConfig);
            }
        } else {
            MediaViewHolder viewHolder = (MediaViewHolder) holder;
            viewHolder.typeImg.setVisibility(View.VISIBLE);
            // new File throws NullPointerException on a null path. An entry missing its cover or
            // avatar path therefore lands in the catch and gets blurred placeholders for both
            // images.
            try {
                File imgFile = new File(bean.getCover_photo_url());
                File userPhotoImg = new File(bean.getUser_photo_url());
                RequestBuilder<Drawable> avatarRequest;
                // Deleted entries get a radius-50 blur on both the cover and the avatar. The
                // avatar request is built here and started after the branch.
                if (bean.hasDeleted()) {
                    Glide.with(activity).load(imgFile.getAbsolutePath())
                            .apply(ImageTransformHelper.createOptions(new BlurTransformation(50)))
                            .into(viewHolder.coverImg);
                    avatarRequest = Glide.with(activity)
                            .load(userPhotoImg.getAbsolutePath())
                            .apply(ImageTransformHelper.createOptions(new BlurTransformation(50)));
                } else {
                    Glide.with(activity).load(imgFile.getAbsolutePath()).into(viewHolder.coverImg);
                    avatarRequest = Glide.with(activity).load(userPhotoImg.getAbsolutePath());
                }

                avatarRequest.into(viewHolder.avatarImg);
            } catch (NullPointerException exception) {
                Glide.with(activity).load(R.drawable.bg_place_holder)
                        .apply(ImageTransformHelper.createOptions(new BlurTransformation(50)))
                        .into(viewHolder.coverImg);
                Glide.with(activity).load(R.drawable.bg_place_holder)
                        .apply(ImageTransformHelper.createOptions(new BlurTransformation(50)))
                        .into(viewHolder.avatarImg);
            }
            //Set the media_button related layout according to whether it has been deleted.
            if (bean.hasDeleted()) {
                // A white mask at 0.2 alpha over the blurred cover, plus grey text, marks the
                // entry as no longer on disk.
                viewHolder.coverImg.setMaskColor(Color.WHITE);
                viewHolder.coverImg.setMaskAlpha(0.2f);
                viewHolder.typeImg.setImageResource(R.drawable.download_invalid);
                viewHolder.usernameTv.setTextColor(0xFF929292);
                viewHolder.nameTv.setTextColor(0xFF929292);
                viewHolder.describeTv.setTextColor(0xFF929292);
            } else {
                // A fully transparent mask colour, so the cover shows unmasked.
                viewHolder.coverImg.setMaskColor(0x00FFFFFF);
                viewHolder.typeImg.setVisibility(View.VISIBLE);
                int idType = bean.getId_type();
                // id_type 0 (one image) and 2 (a carousel) show the picture icon and 1 means
                // video. Any other value hides the icon but keeps its space (INVISIBLE, not GONE).
                if (idType == 0 || idType == 2) {
                    viewHolder.typeImg.setImageResource(R.drawable.ic_picture);
                } else if (idType == 1) {
                    viewHolder.typeImg.setImageResource(R.drawable.ic_video);
                } else {
                    viewHolder.typeImg.setVisibility(View.INVISIBLE);
                }
                viewHolder.usernameTv.setTextColor(Color.BLACK);
                viewHolder.nameTv.setTextColor(0xFF929292);
                viewHolder.describeTv.setTextColor(Color.BLACK);
            }
            viewHolder.usernameTv.setText(items.get(position).getUser_name());
            // An empty real name removes the line (GONE) rather than leaving a blank one.
            if (items.get(position).getReal_name().equals("")) {
                viewHolder.nameTv.setVisibility(View.GONE);
            } else {
                viewHolder.nameTv.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setText(items.get(position).getReal_name());
            }
            if (items.get(position).getText() == null || items.get(position).getText().equals("")) {
                viewHolder.describeTv.setVisibility(View.GONE);
            } else {
                viewHolder.describeTv.setVisibility(View.VISIBLE);
                viewHolder.describeTv.setText(items.get(position).getText());
            }
            // Outside select mode the select icon is hidden and reset to unselected, so it starts
            // clean when select mode is entered.
            if (!MultiSelectEvent.isSelectMode) {
                viewHolder.menuImg.setVisibility(View.VISIBLE);
                viewHolder.selectImg.setVisibility(View.GONE);
                viewHolder.selectImg.setImageResource(R.drawable.download_selecting);
            } else {
                viewHolder.menuImg.setVisibility(View.GONE);
                viewHolder.selectImg.setVisibility(View.VISIBLE);
                viewHolder.selectImg.setImageResource(Boolean.TRUE.equals(selectedMap.get(bean.getId_name()))
                        ? R.drawable.download_selected : R.drawable.download_selecting);

                // Runs on every bind while the state is 1, so each bound media row re-marks the
                // whole list and notifies the listener again. The deletable value copies
                // hasDeleted for each entry.
                if (selectAllState == 1) {
                    for (LocalMediaListBean item : items) {
                        if (!item.getInstagram_type().equals("IS_AD_VIEW")) {
                            selectedMap.put(item.getId_name(), true);
                            deletableMap.put(item.getId_name(), item.hasDeleted());
                        }
                    }
                    viewHolder.selectImg.setImageResource(R.drawable.download_selected);
                    selectionListener.onSelectionChanged(selectedMap, deletableMap);
                }
                // State 2 sets every non-ad entry to FALSE in both maps and shows the unselected
                // icon.
                if (selectAllState == 2) {
                    for (LocalMediaListBean item : items) {
                        if (!item.getInstagram_type().equals("IS_AD_VIEW")) {
                            selectedMap.put(item.getId_name(), false);
                            deletableMap.put(item.getId_name(), Boolean.FALSE);
                        }

                    }
                    viewHolder.selectImg.setImageResource(R.drawable.download_selecting);
                    selectionListener.onSelectionChanged(selectedMap, deletableMap);
                }
            }
            viewHolder.itemView.setOnClickListener(view -> onItemClick(bean, viewHolder, view));
            // A hidden select icon means select mode is off, so the press enters it and is
            // consumed. Otherwise the press posts an exit event and returns false, so Android can
            // still deliver the click to onItemClick.
            viewHolder.itemView.setOnLongClickListener(view -> {
                if (viewHolder.selectImg.getVisibility() == View.GONE) {
                    Analytics.logEventParam("multiselect", "longpress");
                    EventBus.getDefault().post(new MultiSelectEvent(true));
                    return true;
                } else {
                    EventBus.getDefault().post(new MultiSelectEvent(false));
                    return false;
                }
            });
            // position is captured at bind time, so the menu acts on the row's index as of its
            // last bind.
            viewHolder.menuImg.setOnClickListener(view -> showItemMenu(position, view));
        }
    }

    /**
     * Opens the entry's popup beside view, dims the window until the popup closes, and wires each
     * button to the entry at position in items.
     */
    public void showItemMenu(final int position, View view) {

        Analytics.logEventParam("downloads_menu", "menu");
        if (items.get(position) == null) {
            return;
        }
        Analytics.logEvent("click_more_download");

        View contentView = activity.getLayoutInflater().inflate(R.layout.menu_download_item, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // The upward offset depends on the room below the view's top edge. Under 200dp of room
        // lifts the popup 200dp, under 250dp lifts it 70dp, and anything more lifts it 30dp.
        // Example at density 3 on a 2000px screen with the view at y=1500: the room is 500px,
        // which is below 600px (200dp), so yShift is 600px.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int screenHeight = AppUtils.getRealScreenSize(activity).y;
        int yShift;
        if (screenHeight - location[1] < AppUtils.dpToPx(activity, 200.0F)) {
            yShift = AppUtils.dpToPx(activity, 200.0F);
        } else if (screenHeight - location[1] < AppUtils.dpToPx(activity, 250.0F)) {
            yShift = AppUtils.dpToPx(activity, 70.0F);
        } else {
            yShift = AppUtils.dpToPx(activity, 30.0F);
        }
        // Shifted 124dp left of the anchor and yShift up from its drop-down position.
        popupWindow.showAsDropDown(view, -AppUtils.dpToPx(activity, 124.0F), -yShift);

        // Dims the activity window to half alpha. onMenuDismissed, set as the dismiss listener
        // below, puts it back to 1.
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.5f;
        window.setAttributes(params);
        // Every detail row sharing this entry's id_name, one per saved file.
        List<LocalMediaDetailBean> mediaDetailBeanList = LitePal.where("id_name = ?", items.get(position).getId_name()).find(LocalMediaDetailBean.class);
        ArrayList<Uri> uriList = new ArrayList<>();
        for (LocalMediaDetailBean bean : mediaDetailBeanList) {
            Uri imgUri;
            String filepath = bean.getUrl();
            File file = new File(filepath);
            // From API 24 (N) on, sharing uses a content URI through the app's FileProvider
            // authority. Older versions fall back to a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (activity == null) {
                    break;
                }
                imgUri = FileProvider.getUriForFile(activity,
                        "com.prirara.story.saver.instagram.video.downloader.fileprovider", file);
            } else {
                imgUri = Uri.fromFile(file);
            }
            uriList.add(imgUri);
        }
        ArrayList<Uri> imageUris = new ArrayList<>(uriList);
        popupWindow.setOnDismissListener(this::onMenuDismissed);

        View repostBtn = contentView.findViewById(R.id.repost_btn);
        View shareBtn = contentView.findViewById(R.id.share_btn);
        View copyBtn = contentView.findViewById(R.id.copy_btn);
        View deleteBtn = contentView.findViewById(R.id.delete_btn);

        ConstraintLayout vRepost = contentView.findViewById(R.id.repost_view);
        ConstraintLayout vShare = contentView.findViewById(R.id.share_view);
        ConstraintLayout vCopy = contentView.findViewById(R.id.copy_view);
        ConstraintLayout vDelete = contentView.findViewById(R.id.delete_view);

        List<LocalMediaDetailBean> media_detail_list = LitePal.where("id_name = ?", items.get(position).getId_name()).find(LocalMediaDetailBean.class);
        // With no detail rows, no button gets a listener, so the popup's buttons do nothing.
        if (media_detail_list != null && media_detail_list.size() > 0) {
            if (media_detail_list.size() == 1) {
                repostBtn.setVisibility(View.VISIBLE);
                vRepost.setVisibility(View.VISIBLE);
                if (media_detail_list.get(0).getUrl().toLowerCase().endsWith("mp4") ||
                        media_detail_list.get(0).getUrl().toLowerCase().endsWith("mkv")) {
                    mimeType = "video/*";
                } else if (media_detail_list.get(0).getUrl().toLowerCase().endsWith("jpeg") ||
                        media_detail_list.get(0).getUrl().toLowerCase().endsWith("gif") ||
                        media_detail_list.get(0).getUrl().toLowerCase().endsWith("png") ||
                        media_detail_list.get(0).getUrl().toLowerCase().endsWith("jpg")) {
                    mimeType = "image/*";
                } else {
                    repostBtn.setVisibility(View.GONE);
                    vRepost.setVisibility(View.GONE);
                }
            } else {
                repostBtn.setVisibility(View.GONE);
                vRepost.setVisibility(View.GONE);
            }

            if (items.get(position).getText() == null || items.get(position).getText().equals("")) {
                copyBtn.setVisibility(View.GONE);
                vCopy.setVisibility(View.GONE);
            }
            // A deleted entry keeps only delete among the four actions.
            if (items.get(position).hasDeleted()) {
                repostBtn.setVisibility(View.GONE);
                vRepost.setVisibility(View.GONE);
                shareBtn.setVisibility(View.GONE);
                vShare.setVisibility(View.GONE);
                copyBtn.setVisibility(View.GONE);
                vCopy.setVisibility(View.GONE);
            }
            repostBtn.setOnClickListener(clickedView -> {
                if (activity == null) {
                    return;
                }
                Analytics.logEventParam("click_download_more", "click_download_repost");
                Analytics.logEventParam("downloads_menu", "repost");
                // Reposts the first and only file with the mimeType picked above.
                AppUtils.shareToInstagram(activity, mimeType, media_detail_list.get(0).getUrl());
                popupWindow.dismiss();
            });

            shareBtn.setOnClickListener(clickedView -> {
                Analytics.logEventParam("click_download_more", "click_download_share");
                Analytics.logEventParam("downloads_menu", "share");
                AppUtils.shareFiles(activity, imageUris);
                popupWindow.dismiss();
            });

            copyBtn.setOnClickListener(clickedView -> {
                Analytics.logEventParam("click_download_more", "click_download_copy");
                Analytics.logEventParam("downloads_menu", "copy");
                // The clipboard text is "#repost @" plus the user name, a newline, then "---" plus
                // the caption.
                ClipData clipData = ClipData.newPlainText("text",
                        "#repost" + " @" + items.get(position).getUser_name() + "\n" + "---" + items.get(position).getText());
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clipData);
                ToastUtil.showToast(activity.getString(R.string.copy_to_clip));
                popupWindow.dismiss();
            });

            deleteBtn.setOnClickListener(clickedView -> {
                Analytics.logEventParam("click_download_more", "click_download_delete");
                Analytics.logEventParam("downloads_menu", "delete");
                // The confirm listener gets this adapter and position to remove the entry. The
                // popup closes right after the dialog is shown.
                DeleteDialog.showDialog(activity, new DeleteConfirmListener(this, position));
                popupWindow.dismiss();
            });
        }
    }

    /**
     * Outside select mode, opens a preview of the entry's files or reports that they no longer
     * exist. In select mode, flips the entry's selection.
     */
    public void onItemClick(LocalMediaListBean bean, MediaViewHolder viewHolder, View view) {
        if (!MultiSelectEvent.isSelectMode) {
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            // Each MediaItem carries the list entry's timestamp and caption, together with the url
            // and type of its own detail row.
            Long timeStamp = bean.getTaken_at_timestamp();
            String text = bean.getText();
            List<LocalMediaDetailBean> beans = LitePal.where("id_name = ?", bean.getId_name()).find(LocalMediaDetailBean.class);
            if (!bean.hasDeleted()) {
                int beanSize = beans.size();
                for (int i = 0; i < beanSize; i++) {
                    mediaItems.add(new MediaItem(beans.get(i).getUrl(), timeStamp, text, beans.get(i).getInstagram_type()));
                }
                DownloadPreviewHolder.show(mediaItems);
                Analytics.logEvent("enter_download_detail");
                Analytics.logEventParam("downloads_menu", "detail_downloads");
                // The detail screen opens through showAdFour with OpenDetailAction only when at
                // least one file row exists.
                if (beans.size() > 0) {
                    AdUtils.showAdFour(activity, new OpenDetailAction(this, beans));
                }
            } else {
                Analytics.logEventParam("downloads_menu", "error");
                ToastUtil.show(activity.getString(R.string.file_no_exist), Toast.LENGTH_SHORT);
            }
        } else {
            try {
                // An item without an entry in the map throws here and is ignored below.
                if (selectedMap.get(bean.getId_name())) {
                    selectedMap.put(bean.getId_name(), Boolean.FALSE);
                    deletableMap.put(bean.getId_name(), Boolean.FALSE);
                    viewHolder.selectImg.setImageResource(R.drawable.download_selecting);
                } else {
                    selectedMap.put(bean.getId_name(), Boolean.TRUE);
                    // Selecting records whether the entry is deleted, while unselecting stores
                    // FALSE in both maps.
                    deletableMap.put(bean.getId_name(), bean.hasDeleted());
                    viewHolder.selectImg.setImageResource(R.drawable.download_selected);
                }
                // The listener gets the full maps after each toggle.
                selectionListener.onSelectionChanged(selectedMap, deletableMap);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any other type gives 0, the media layout.
        return items != null && items.get(position).getInstagram_type().equals("IS_AD_VIEW") ? 1 : 0;
    }

    /**
     * Undoes the 0.5 dim that showItemMenu applies, once the popup closes.
     */
    public void onMenuDismissed() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1f;
        window.setAttributes(params);
    }

    /**
     * Static holder whose eight views are filled by ButterKnife.bind through the generated
     * MediaViewHolder binding.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.select_img)
        public ImageView selectImg;

        @BindView(R.id.cover_img)
        public CustomImageView coverImg;

        @BindView(R.id.type_img)
        public ImageView typeImg;

        @BindView(R.id.menu_img)
        public ImageView menuImg;

        @BindView(R.id.avatar_img)
        public CircleImageView avatarImg;

        @BindView(R.id.username_tv)
        public TextView usernameTv;

        @BindView(R.id.name_tv)
        public TextView nameTv;

        @BindView(R.id.describe_tv)
        public TextView describeTv;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Inner and non-static, so its load callbacks read and write the adapter's adLoaded, nativeAd
     * and activity.
     */
    public class ADViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.native_ad_view_item)
        public ConstraintLayout nativeAdViewItem;
        @BindView(R.id.iv_icon)
        public ImageView ivIcon;
        @BindView(R.id.tv_headline)
        public TextView tvHeadline;
        @BindView(R.id.tv_body)
        public TextView tvBody;
        @BindView(R.id.rating_bar)
        public RatingBar ratingBar;
        @BindView(R.id.rating_num)
        public TextView ratingNum;
        @BindView(R.id.tv_download)
        public TextView tvDownload;
        @BindView(R.id.ad_view)
        public UnifiedNativeAdView adView;

        /**
         * Counts the failed loads for this holder.
         */
        public int retryCount;

        public ADViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // setAdHidden posts its work, so these calls run in order on the view's queue and the
            // later one wins. The row starts collapsed unless an ad has already loaded.
            setAdHidden(false, itemView);
            if (!adLoaded) {
                setAdHidden(true, itemView);
            } else {
                setAdHidden(false, itemView);
            }
        }

        /**
         * The change is posted so it applies from the view's message queue. hidden true collapses
         * the row (GONE, height 0) and false shows it at 100dp. VIP users
         * always get a collapsed row.
         */
        public void setAdHidden(boolean hidden, View holder) {
            holder.post(() -> {
                // Width is forced to MATCH_PARENT on every call, before the height is chosen.
                holder.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (BillingPayManager.getInstance().isVip()) {
                    holder.setVisibility(View.GONE);
                    holder.getLayoutParams().height = 0;
                    return;
                }
                if (!hidden) {
                    holder.setVisibility(View.VISIBLE);
                    // 100dp converted to pixels with the activity's density.
                    holder.getLayoutParams().height = AppUtils.dpToPx(activity, 100.0F);
                } else {
                    holder.setVisibility(View.GONE);
                    holder.getLayoutParams().height = 0;
                }
            });
        }

        public void loadNativeAd(MainActivity activity, AdConfig adConfig) {
            // Cleared first, so binds that arrive while this request is pending also see no ad and
            // request one.
            adLoaded = false;
            // Passed both to the ad helper and to the DbChangeEvent posted after a load.
            final int pos = 1;
            PolicyAndAdHelper.loadAd(activity, adConfig, pos,
                    new NativeAdLoadListener() {

                        @Override
                        public void onAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Only a holder with a bound ad view records the ad and sets adLoaded.
                            // Without one, the row is still shown and the event still posted.
                            if (adView != null) {
                                // The ad being replaced is destroyed before the reference moves to
                                // the new one.
                                if (nativeAd != null) {
                                    nativeAd.destroy();
                                }
                                nativeAd = unifiedNativeAd;
                                if (unifiedNativeAd != null) {
                                    NativeAd.Image icon = unifiedNativeAd.getIcon();
                                    if (icon != null) {
                                        adView.setIconView(ivIcon);
                                        ivIcon.setImageDrawable(icon.getDrawable());
                                    } else {
                                        ivIcon.setVisibility(View.GONE);
                                    }
                                    String headline = unifiedNativeAd.getHeadline();
                                    Double stars = unifiedNativeAd.getStarRating();
                                    String body = unifiedNativeAd.getBody();
                                    // A null or non-positive rating hides both rating views. A
                                    // rating of 4.5 sets the bar to 4.5 and the text to "4.5".
                                    if (stars != null && stars > 0) {
                                        adView.setStarRatingView(ratingBar);
                                        ratingBar.setRating(stars.floatValue());
                                        ratingNum.setText(String.valueOf(stars));
                                    } else {
                                        ratingBar.setVisibility(View.GONE);
                                        ratingNum.setVisibility(View.GONE);
                                    }
                                    adView.setHeadlineView(tvHeadline);
                                    tvHeadline.setText(headline);
                                    if (body != null) {
                                        adView.setBodyView(tvBody);
                                        tvBody.setText(body);
                                    } else {
                                        tvBody.setVisibility(View.GONE);
                                    }

                                    String cta = unifiedNativeAd.getCallToAction();
                                    if (cta != null) {
                                        adView.setCallToActionView(tvDownload);
                                        tvDownload.setText(cta);
                                    }
                                    adView.setNativeAd(unifiedNativeAd);
                                }
                                adLoaded = true;
                            }
                            // Shows the row at 100dp (collapsed instead for VIP users) and posts
                            // DbChangeEvent(pos) for subscribers.
                            setAdHidden(false, itemView);
                            EventBus.getDefault().post(new DbChangeEvent(pos));
                        }

                        @Override
                        public void onAdFailed() {
                            adLoaded = false;
                            retryCount++;
                            // retryCount belongs to this holder. The first two failures retry at
                            // once with the same config, and the third or any later one (two
                            // loads can run for one holder) collapses the row instead of retrying.
                            if (retryCount >= 3) {
                                setAdHidden(true, itemView);
                            } else {
                                loadNativeAd(activity, adConfig);
                            }
                        }
                    },0);
        }
    }


}
