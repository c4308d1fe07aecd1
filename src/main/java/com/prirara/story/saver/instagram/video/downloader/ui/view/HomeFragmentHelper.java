/*
 * Switches the home fragment between its main course view and its list with a banner. A visible
 * main course hides the banner and the bottom shadow; otherwise the list is shown and
 * HomeFragment.reloadAdLayout runs.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;

import com.prirara.story.saver.instagram.video.downloader.ui.fragment.HomeFragment;

public class HomeFragmentHelper extends AbstractHolder {

    public final HomeFragment fragment;
    public HomeFragmentHelper(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    public void updateAdVisibility() {
        // A call made before both the banner and the list exist changes nothing.
        if (fragment.mAdAdaptiveBanner != null && fragment.mRvHomeList != null) {
            if (fragment.mMainCourse.getVisibility() == View.VISIBLE) {
                fragment.mAdAdaptiveBanner.setVisibility(View.GONE);
                fragment.mBottomShadowView.setVisibility(View.GONE);
            } else {
                fragment.mRvHomeList.setVisibility(View.VISIBLE);
                HomeFragment.reloadAdLayout(fragment);
            }
        }
    }
}
