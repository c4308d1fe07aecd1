/*
 * Supplies a three-page pager with its fragments and builds the custom view for each tab. Titles,
 * icons and cached tab views sit in parallel arrays indexed by page position, so getCount, getItem
 * and getTabView all assume positions 0 to 2. getTabView inflates a tab once; later calls reuse
 * that view and only refresh its red-dot image.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.DownloadFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.HomeFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.StoryFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;

public class MainAdapter extends FragmentPagerAdapter {
    /**
     * Selector drawables per tab, in the same order as tabTitles and the cases in getItem.
     */
    public int[] tabIcons = new int[]{R.drawable.selector_tab_home, R.drawable.selector_tab_download, R.drawable.selector_tab_story};
    /**
     * Index 0 is used when the red dot should show, and index 1 when it should not.
     */
    public int[] redPointIcons = new int[]{R.drawable.red_point_msg,R.drawable.red_point_no_msg};
    /**
     * Caches each inflated tab by position; its length must match tabTitles, or getTabView fails
     * for any extra page.
     */
    public View[] tabViews = new View[3];
    /**
     * Resolved once, when the adapter is built, from the application context, so the titles follow
     * the resources in effect at that moment.
     */
    public String[] tabTitles = new String[]{
            AppUtils.getAppContext().getResources().getString(R.string.home),
            AppUtils.getAppContext().getResources().getString(R.string.download),
            AppUtils.getAppContext().getResources().getString(R.string.story)
    };

    public MainActivity activity;

    public MainAdapter(MainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    /**
     * Returns the cached tab when there is one. For example, a second call for position 0 with
     * showRedPoint false only swaps the dot to redPointIcons[1]. Once position 2 is cached it is
     * returned untouched, so its dot keeps the state it got when first inflated.
     */
    public View getTabView(int position, boolean showRedPoint) {
        if (tabViews[position] != null) {
            if (position == 2) {
                return tabViews[position];
            }
            ImageView redPoint = tabViews[position].findViewById(R.id.red_point);
            redPoint.setImageResource(showRedPoint ?  redPointIcons[0] : redPointIcons[1]);
            return tabViews[position];
        }
        // Inflated with no parent, so the layout params written on the root element in XML are not
        // applied here.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_tab_main, null);
        ImageView tabIcon = view.findViewById(R.id.iv_tab_icon);
        TextView tabText = view.findViewById(R.id.tv_tab_text);

        ImageView redPoint = view.findViewById(R.id.red_point);
        redPoint.setImageResource(showRedPoint ?  redPointIcons[0] : redPointIcons[1]);

        tabIcon.setImageResource(tabIcons[position]);
        tabText.setText(tabTitles[position]);
        tabViews[position] = view;
        return view;
    }

    @Override
    public int getCount() {
        // Page count comes from the title array, so it is 3.
        return tabTitles.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment; FragmentPagerAdapter asks for one only when the
        // manager has none for that position. Any position above 2 falls back to a home page.
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new DownloadFragment();
                break;
            case 2:
                fragment = new StoryFragment();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        return fragment;
    }
}
