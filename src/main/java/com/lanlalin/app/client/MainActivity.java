/*
 * Builds the main screen: a view pager with one GenericNewsFragment per category, tied to a tab
 * indicator. Tab changes are reported to AnalyticsTask unless a TabSelectTask made them. On create
 * it also starts an update check when the cache directory is ready, and starts FocusedNewsService
 * polling with a Messenger back to NoticeHandler. It opens VerifyActivity until a verified flag is
 * stored and shows any push notice that the launching intent or a later intent carries. Notices
 * from the service and from intents both end in showNotice, whose open button posts an
 * OpenArticleTask.
 */
package com.lanlalin.app.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanlalin.app.client.bean.PushNotice;
import com.lanlalin.app.client.net.AnalyticsTask;
import com.lanlalin.app.client.net.FocusedNewsService;
import com.lanlalin.app.client.net.UpdateTask;
import com.lanlalin.app.client.storage.CacheDirectory;
import com.lanlalin.app.client.task.OpenArticleTask;
import com.lanlalin.app.client.task.TabSelectTask;
import com.lanlalin.app.client.view.BrowserActivity;
import com.lanlalin.app.client.view.GenericNewsFragment;
import com.lanlalin.app.client.view.VerifyActivity;
import com.lanlalin.app.client.view.base.tabpageindicator.TabPageIndicator;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The main screen: one tab per category.
 */
public class MainActivity extends BrowserActivity {

    // The request code of the verification screen.
    private static final int REQUEST_VERIFY = 1;

    private TabPageIndicator tabPageIndicator;
    private CacheDirectory cacheDirectory;
    // The intent that started the push polling.
    private Intent pollingIntent;
    // Whether a TabSelectTask, which reports its own click, is selecting the tab.
    private boolean selectingByTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // app is inherited from BrowserActivity and must be set before the adapter and listeners
        // below read categories.
        app = (App) getApplicationContext();
        // Registering here lets other code reach this screen through App.getMainActivity.
        app.setMainActivity(this);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager()));
        tabPageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Report a tap on a tab or a swipe.
                if (!selectingByTask) {
                    // Reports the link of the newly shown category.
                    new AnalyticsTask(app).execute(new String[]{app.getCategories().get(position).getLink()});
                }
            }
        });
        // Check for an update.
        cacheDirectory = new CacheDirectory();
        // Without a usable cache directory there is nowhere to put an update, so no check runs.
        if (cacheDirectory.initCacheDirectory(getPackageName())) {
            new UpdateTask(this).execute(new String[]{cacheDirectory.getPath()});
        }
        // Poll for push notices.
        pollingIntent = new Intent(this, FocusedNewsService.class)
                .setAction("com.lanlalin.app.client.net.action.DEFAULT")
                .putExtra("handler", new Messenger(new NoticeHandler(this)))
                .putExtra("idd", app.getImei());
        // The Messenger carries NoticeHandler to the service, and the same intent is kept so
        // onDestroy stops what this started; idd is the IMEI.
        startService(pollingIntent);
        // Verify the phone number until a verification has succeeded.
        if (!getSharedPreferences("client_pref", MODE_PRIVATE).getBoolean("verified", false)) {
            // The flag stays false until onActivityResult stores it, so every launch before a
            // success opens VerifyActivity again.
            startActivityForResult(new Intent(this, VerifyActivity.class).putExtra("imei", app.getImei()),
                    REQUEST_VERIFY);
        }
        // A launch from a push notification carries the notice in its intent.
        showPushNotice(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A screen that is already running receives later push notices here instead of through
        // onCreate.
        showPushNotice(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code from VerifyActivity marks the phone as verified; any other result
        // leaves the flag false, so verification is asked for again on the next launch.
        if (requestCode == REQUEST_VERIFY && resultCode == 0x0100) {
            getSharedPreferences("client_pref", MODE_PRIVATE).edit().putBoolean("verified", true).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling with the intent that started it.
        stopService(pollingIntent);
    }

    public final TabPageIndicator getTabPageIndicator() {
        return tabPageIndicator;
    }

    /**
     * Run a tab selection on the UI thread.
     *
     * @param task The task.
     */
    public final void selectTab(final TabSelectTask task) {
        // Runs on the UI thread, where onPageSelected also runs, so page changes made
        // synchronously during task.run see the flag set and are not reported again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectingByTask = true;
                task.run();
                selectingByTask = false;
            }
        });
    }

    @Override
    public final void postUiTask(OpenArticleTask task) {
        // OpenArticleTask is a Runnable, run here on the UI thread.
        runOnUiThread(task);
    }

    @Override
    public final void onClientEvent(TabSelectTask task) {
        selectTab(task);
    }

    /**
     * Offer to install a downloaded update.
     *
     * @param available Whether a downloaded update is available.
     */
    public final void onUpdateChecked(boolean available) {
        if (!available) {
            return;
        }
        // The update is read from updated_app.apk in the cache directory that onCreate set up.
        final File apk = new File(cacheDirectory.getPath() + "/updated_app.apk");
        new AlertDialog.Builder(this)
                .setTitle(R.string.update_title)
                .setPositiveButton(R.string.update_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // This MIME type makes the system package installer handle the file.
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    // Show the push notice that an intent from MessageReceiver carries.
    private void showPushNotice(Intent intent) {
        // Only intents with this action carry a notice; any other intent, including a normal
        // launch, is ignored.
        if (intent != null && "com.lanlalin.app.client.PUSHNOTIFY".equals(intent.getAction())) {
            showNotice(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    intent.getStringExtra("uri"));
        }
    }

    /**
     * Show a push notice that opens its article on request.
     */
    final void showNotice(String title, String summary, final String uri) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(summary)
                .setPositiveButton(R.string.notice_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passed as a weak reference, so the task holds this screen only weakly.
                        postUiTask(new OpenArticleTask(new WeakReference<BrowserActivity>(MainActivity.this), uri));
                    }
                })
                .setNegativeButton(R.string.notice_close, null)
                .show();
    }

    /**
     * The pages of the categories.
     */
    private final class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its FragmentManager has no fragment for
            // the position yet.
            GenericNewsFragment fragment = new GenericNewsFragment();
            fragment.setHost(MainActivity.this);
            fragment.setTabIndicator(tabPageIndicator);
            fragment.setUrl(app.getCategories().get(position).getLink());
            fragment.enableLoadOnCreate(true);
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count and the titles follow App's category list, in its order.
            return app.getCategories().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return app.getCategories().get(position).getTitle();
        }
    }

    /**
     * Shows the push notices that FocusedNewsService sends.
     */
    private static final class NoticeHandler extends Handler {

        /**
         * Weak, so messages arriving after the screen is gone do not keep it alive and are
         * dropped.
         */
        private WeakReference<MainActivity> activityRef;

        NoticeHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            // Only messages with this what value carry a PushNotice in obj.
            if (msg.what == 0x0101 && activity != null) {
                PushNotice notice = (PushNotice) msg.obj;
                activity.showNotice(notice.getTitle(), notice.getSummary(), notice.getUri());
            }
        }
    }

}
