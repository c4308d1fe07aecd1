/*
 * Bottom-sheet exit dialog that carries a native ad and routes the user's exit through an
 * ExitCallback. The constructor inflates the layout, binds the ad views to public fields, and
 * requests an ad through an AdLoadListener that is given this dialog. show() displays the sheet
 * only when ready is true; otherwise it calls the callback at once, so exiting is never blocked
 * waiting for an ad. A back press dismisses the sheet and also calls the callback. A click on the
 * exit view is handled by an ExitClickListener that is likewise given this dialog.
 */
package magic.mobile.tech;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdLoadListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ExitClickListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PolicyAndAdHelper;

public class PromoteExitDialog extends BottomSheetDialog {
    /**
     * These view and ad fields are public and the dialog itself is handed to AdLoadListener and
     * ExitClickListener.
     */
    public TextView exitView, headlineView, headline2View, ratingNumView, body2View, bodyView,
            downloadView;
    public RatingBar ratingBar;
    public Activity activity;
    public UnifiedNativeAdView adView;
    public MediaView mediaView;
    public ImageView iconView;
    public ExitCallback callback;
    public boolean ready;
    public AdConfig adConfig;
    public UnifiedNativeAd nativeAd;


    public PromoteExitDialog(Activity activity, ExitCallback callback, AdConfig adConfig) {
        super(activity);
        setContentView(R.layout.view_exit_dialog);
        this.activity = activity;
        this.adConfig = adConfig;
        // Let the sheet open to 80% of the screen height
        if (getWindow() != null) {
            // design_bottom_sheet is the Material bottom-sheet container id; the height is set
            // only when that view is found.
            View view = getWindow().findViewById(R.id.design_bottom_sheet);
            if (view != null) {
                // For a screen height of 2000 px this gives a peek height of 1600.
                int peekHeight = (int) (AppUtils.getScreenHeight(this.activity) * 0.8f);
                BottomSheetBehavior.from(view).setPeekHeight(peekHeight);
            }
        }

        adView = findViewById(R.id.ad_view);
        mediaView = findViewById(R.id.media_view);
        iconView = findViewById(R.id.iv_icon);
        headlineView = findViewById(R.id.tv_headline1);
        bodyView = findViewById(R.id.tv_body1);
        headline2View = findViewById(R.id.tv_headline2);
        body2View = findViewById(R.id.tv_body2);
        ratingBar = findViewById(R.id.rating_star2);
        ratingNumView = findViewById(R.id.rating_num2);
        downloadView = findViewById(R.id.tv_download);
        exitView = findViewById(R.id.tvExit);
        // AdLoadListener sets ready to true once it has filled the ad. Until then, show() skips the sheet.
        ready = false;
        PolicyAndAdHelper.requestAd(this.activity, this.adConfig,
                1, new AdLoadListener(this),
                1);

        this.callback = callback;
        exitView.setOnClickListener(new ExitClickListener(this));
    }

    @Override
    public void show() {
        if (!ready) {
            // With no ad loaded, the exit goes ahead immediately and the sheet is never shown.
            callback.onExitRequested();
            return;
        }
        super.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the sheet and still reports the exit, so it behaves the same as the exit
        // request path.
        dismiss();
        callback.onExitRequested();
    }



    /**
     * Implemented by the caller to carry out the exit once the dialog is skipped or left.
     */
    public interface ExitCallback {
        void onExitRequested();
    }

}
