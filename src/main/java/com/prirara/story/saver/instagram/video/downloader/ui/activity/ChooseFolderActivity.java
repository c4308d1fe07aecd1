/*
 * Lets the user browse folders under external storage and save one as the "DefaultPath"
 * preference. The activity's currentPath feeds two lists: a horizontal breadcrumb of path segments
 * headed by "sdcard", and a vertical list of folders. Picking an entry in either list reloads the
 * folder list, stores the new path and posts message 1, which makes the handler rebuild the
 * breadcrumb. Back steps up one directory until it reaches the storage root, and then it leaves.
 * Done saves currentPath only if it differs from the stored value and then finishes. Both adapters
 * are created in initData, and the handler and listeners use them.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.adapter.FolderListAdapter;
import com.prirara.story.saver.instagram.video.downloader.adapter.FolderPathAdapter;
import com.prirara.story.saver.instagram.video.downloader.common.BaseActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.dialog.NewFolderDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppConstants;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ClickEffectHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseFolderActivity extends BaseActivity {

    @BindView(R.id.folder_rv)
    public RecyclerView mFolderRv;

    @BindView(R.id.done_btn)
    public TextView mDoneBtn;

    @BindView(R.id.cancel_btn)
    public TextView mCancelBtn;

    @BindView(R.id.folder_path_rv)
    public RecyclerView mPathRv;
    public FolderPathAdapter folderPathAdapter;
    public FolderListAdapter folderListAdapter;
    /**
     * Holds the absolute path being browsed. initData replaces it with the saved preference, and
     * the listeners, back handling and done all read or write it.
     */
    public String currentPath = AppConstants.DEFAULT_VALUE;
    public InputMethodManager inputMethodManager;
    public EditText folderNameEdit;


    // what == 1: refresh the path bar; what == 2: reload the folder list after a folder was added
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Rebuilds the breadcrumb from currentPath, with "sdcard" as a fixed first entry
                // for the storage root; for example, "<root>/Download/Insta" becomes ["sdcard",
                // "Download", "Insta"].
                List<String> list = splitPath(currentPath);
                folderPathAdapter.pathSegments.clear();
                folderPathAdapter.pathSegments.add("sdcard");
                folderPathAdapter.pathSegments.addAll(list);
                folderPathAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                // Reloads using the adapter's own currentPath, not the activity's field, so the
                // list shows the folder the adapter last loaded, including a newly added folder.
                folderListAdapter.loadFolders(folderListAdapter.currentPath);
                folderListAdapter.notifyDataSetChanged();
                Analytics.logEvent("download_folder", "add_done");
            }
        }
    };


    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Reads the saved folder through the application context holder; if nothing is saved, it
        // uses AppConstants.DEFAULT_VALUE.
        currentPath = AppUtils.getStringPref(AppContextHolder.context, "DefaultPath", AppConstants.DEFAULT_VALUE);
        mPathRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starts the breadcrumb with the bare split segments; the leading "sdcard" entry appears
        // only once message 1 is handled.
        folderPathAdapter = new FolderPathAdapter(splitPath(currentPath));
        mPathRv.setAdapter(folderPathAdapter);
        folderPathAdapter.listener = new FolderPathAdapter.PathSelectListener() {
            @Override
            public void onPathSelected(String path) {
                folderListAdapter.loadFolders(path);
                folderListAdapter.notifyDataSetChanged();
                // The field is updated before the message is posted, because handleMessage later
                // splits whatever currentPath holds when it runs.
                currentPath = path;
                handler.sendEmptyMessage(1);
            }
        };

        mFolderRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        folderListAdapter = new FolderListAdapter(currentPath);
        mFolderRv.setAdapter(folderListAdapter);
        // Does the same steps as the breadcrumb listener: reload the list, record the path, then
        // post the breadcrumb refresh.
        folderListAdapter.listener = new FolderListAdapter.FolderSelectListener() {
            @Override
            public void onFolderSelected(String path) {
                folderListAdapter.loadFolders(path);
                folderListAdapter.notifyDataSetChanged();
                currentPath = path;
                handler.sendEmptyMessage(1);
            }
        };
        ClickEffectHelper.apply(mDoneBtn);
        ClickEffectHelper.apply(mCancelBtn);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_folder;
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen only when the path equals the storage root string exactly; any other
        // path, such as one ending in "/", steps up one level instead.
        if (currentPath.equals(Environment.getExternalStorageDirectory().toString())) {
            Analytics.logEvent("download_folder", "back");
            super.onBackPressed();
        } else {
            // Drops the last segment, so "<root>/Download/Insta" becomes "<root>/Download". The
            // path must contain a "/", or substring is called with -1 and throws.
            String path = currentPath.substring(0, currentPath.lastIndexOf("/"));
            folderListAdapter.loadFolders(path);
            folderListAdapter.notifyDataSetChanged();
            currentPath = path;
            handler.sendEmptyMessage(1);
            // Rebuilds the breadcrumb right away as well, so it is current before the posted
            // message 1 repeats the same rebuild.
            List<String> list = splitPath(path);
            folderPathAdapter.pathSegments.clear();
            folderPathAdapter.pathSegments.add("sdcard");
            folderPathAdapter.pathSegments.addAll(list);
            folderPathAdapter.notifyDataSetChanged();
            currentPath = path;
        }
    }

    // Path segments below the external storage root
    public final List<String> splitPath(String path) {
        // Removes every occurrence of the root string, then splits on "/". The empty pieces left
        // by the leading slash or by doubled slashes are skipped, so "<root>/A//B" yields ["A",
        // "B"].
        String[] split = path.replace(Environment.getExternalStorageDirectory().toString(), "").split("/");
        List<String> list = new ArrayList<>();
        for (String s : split) {
            if (s != null && !s.equals("")) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Add-folder returns without finishing, and so do unknown ids; back, cancel and done break out
     * of the switch and reach finish().
     */
    @OnClick({R.id.add_folder_btn, R.id.back_btn, R.id.cancel_btn, R.id.done_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_folder_btn:
                Analytics.logEvent("download_folder", "add");
                // Passes the dialog a callback that only carries this activity.
                NewFolderDialog.showDialog(this, new ChooseFolderCallback(this) {

                });
                return;
            case R.id.back_btn:
                Analytics.logEvent("download_folder", "back");
                // Chooses result code 44 or 33 from which screen the "FromWhichActivity"
                // preference names; for any other value, no result is set.
                if (AppUtils.getStringPref(AppContextHolder.context, "FromWhichActivity", "").equals("MainActivity")) {
                    setResult(44);
                }
                if (AppUtils.getStringPref(AppContextHolder.context, "FromWhichActivity", "").equals("SettingsActivity")) {
                    setResult(33);
                }
                break;
            case R.id.cancel_btn:
                Analytics.logEvent("download_folder", "back");
                break;
            case R.id.done_btn:
                // Writes only on a real change, and tags "FromWhichActivity" so the caller can
                // tell that the folder changed; an unchanged path just finishes.
                if (!AppUtils.getStringPref(this, "DefaultPath", AppConstants.DEFAULT_VALUE).equals(currentPath)) {
                    AppUtils.putStringPref(this, "DefaultPath", currentPath);
                    Analytics.logEvent("download_folder", "changed");
                    ToastUtil.show(getResources().getString(R.string.folder_change_toast), Toast.LENGTH_SHORT);
                    AppUtils.putStringPref(this, "FromWhichActivity", "ChooseFolderActivity");
                }
                break;
            default:
                return;
        }

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs "back" on every destroy, whichever button closed the screen.
        Analytics.logEvent("download_folder", "back");
    }

    /**
     * What NewFolderDialog and its helpers need of this screen: the screen itself.
     */
    public static class ChooseFolderCallback implements NewFolderDialog.FolderNameCallback {
        /**
         * The screen the dialog works with, fixed at construction.
         */
        public final ChooseFolderActivity activity;

        public ChooseFolderCallback(ChooseFolderActivity activity) {
            this.activity = activity;
        }
    }
}
