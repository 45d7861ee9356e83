/*
 * Shows the user's archives in a swipeable list and reloads them from the API on every resume, so
 * changes made in ArchivesEditActivity appear on return. Tapping a row posts that archive over
 * EventBus as CHOOSE_ARCHIVES_DONE and closes the screen. Swiping a row reveals an edit action,
 * plus a delete action for archives whose tag id is not 1. A tips banner appears on the first
 * three visits, counted in saved settings, and a main-thread ticker hides it after about fifteen
 * seconds. archivesData is shared by the loader, the menu creator and the click handlers, so every
 * position indexes the most recently loaded list.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.ArchivesAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.AppSetting;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.service.PreferencesService;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ArchivesActivity extends BaseActivity {
    /**
     * Each successful load replaces this whole list and hands the same list to the adapter.
     */
    private List<ArchivesModel> archivesData = new ArrayList<>();
    private ArchivesAdapter archivesAdapter;
    private SwipeRecyclerView recyclerView;
    private LinearLayout tipsLinearLayout;
    /**
     * Set from the "chooseMode" extra, and false when the extra is absent.
     */
    private boolean isChoose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();

        bindViews();

        isChoose = getIntent().getBooleanExtra("chooseMode", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the list each time the screen returns to
        // the foreground, for example after saving in the editor.
        loadArchives();
    }

    private void loadArchives() {
        ApiManager.getInstance().getApiService().getArchives().enqueue(new BaseCallBack<List<ArchivesModel>>() {
            @Override
            protected void onSuccess(List<ArchivesModel> data) {
                // An empty result replaces the list too, so deleting the last archive clears its
                // row.
                if (data != null) {
                    archivesData = data;
                    archivesAdapter.setData(archivesData);
                }
            }

            @Override
            protected void onFailed(String message) {
                // Shows the server's failure message as it is.
                Toasty.error(ArchivesActivity.this, message).show();
            }

            @Override
            protected void onLoginLose() {
                // When the session is lost, this opens the login screen and finishes, so Back
                // cannot return to this list.
                startActivity(new Intent(ArchivesActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    private void bindViews() {
        // The toolbar's right button opens the editor with no "data" extra, unlike editArchives,
        // which passes the chosen model.
        kToolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ArchivesActivity.this, ArchivesEditActivity.class));
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds transparent spacing between rows instead of a visible divider.
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.trans), 4, 40));
        archivesAdapter = new ArchivesAdapter(this);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener);

        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Posts the archive at the tapped position; setData attaches it to the
                // CHOOSE_ARCHIVES_DONE message before the post. The screen then closes.
                EventBus.getDefault().post(EventBusMessage.CHOOSE_ARCHIVES_DONE.setData(archivesData.get(position)));
                finish();
            }
        });

        recyclerView.setAdapter(archivesAdapter);

        tipsLinearLayout = findViewById(R.id.tips_ll);

        AppSetting setting = PreferencesService.getSetting(this);
        // The count is persisted, so the banner shows on visits with a count of 0, 1 and 2,
        // raising it to 3. From the fourth visit on, the banner stays hidden.
        if (setting.getArchivesTipsCount() < 3) {
            setting.setArchivesTipsCount(setting.getArchivesTipsCount() + 1);
            PreferencesService.saveSetting(this, setting);
            tipsLinearLayout.setVisibility(View.VISIBLE);
            mCalHandler.post(mTicker);
        } else {
            tipsLinearLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Each tick decrements the counter; the banner hides when it reaches 0. The first tick runs at
     * once on post, so the banner disappears on the fifteenth tick, after fourteen waits of at
     * most one second each.
     */
    int countDown = 15;
    private Handler mCalHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTicker = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Aligns the next tick to the next whole second of uptime. For example, now = 12345
            // gives 12345 % 1000 = 345, so next = 12345 + 655 = 13000.
            long next = now + (1000 - now % 1000);

            countDown--;
            if (countDown > 0) {
                mCalHandler.postAtTime(mTicker, next);
            } else {
                tipsLinearLayout.setVisibility(View.GONE);
                // Also drops any tick still queued, so the countdown stops for good.
                mCalHandler.removeCallbacks(mTicker);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes a pending tick so it cannot run and touch the banner after the activity is
        // destroyed.
        if (mCalHandler != null) {
            mCalHandler.removeCallbacks(mTicker);
        }
    }

    /**
     * 侧滑菜单
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_100);
            // Archives with tag id 1 get no delete item. For them the edit item sits at menu
            // position 0; for all others it sits at position 1. The click listener below relies on
            // this mapping.
            if (archivesData.get(viewType).getTagId() != 1) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(ArchivesActivity.this)
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.icon_archives_delete)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);
            }

            SwipeMenuItem editItem = new SwipeMenuItem(ArchivesActivity.this)
                    .setBackground(R.drawable.selector_green)
                    .setImage(R.mipmap.icon_archives_edit)
                    .setText("编辑")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(editItem);
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(final SwipeMenuBridge menuBridge, final int adapterPosition) {
            // Closes the menu first, then handles the action on a new thread after a 100 ms pause.
            menuBridge.closeMenu();
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int direction = menuBridge.getDirection();
                    int menuPosition = menuBridge.getPosition();
                    // Only the right-side menu is handled, because the creator never adds items to
                    // the left menu.
                    if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                        // Mirrors the menu layout built in onCreateMenu: for tag id 1, position 0
                        // is edit; otherwise, position 0 is delete and position 1 is edit.
                        if (archivesData.get(adapterPosition).getTagId() == 1) {
                            if (menuPosition == 0) {
                                editArchives(archivesData.get(adapterPosition));
                            }
                        } else {
                            if (menuPosition == 0) {
                                deleteArchives(archivesData.get(adapterPosition));
                            } else if (menuPosition == 1) {
                                editArchives(archivesData.get(adapterPosition));
                            }
                        }
                    }
                }
            }.start();
        }
    };

    private void editArchives(ArchivesModel model) {
        Bundle bundle = new Bundle();
        // The archive travels under the "data" key as a Serializable, the same key the About
        // screen uses for its web pages.
        bundle.putSerializable("data", model);
        startActivity(new Intent(this, ArchivesEditActivity.class).putExtras(bundle));
    }

    private void deleteArchives(ArchivesModel model) {
        ApiManager.getInstance().getApiService().deleteArchives(model).enqueue(new BaseResponseCallBack() {
            @Override
            protected void onSuccess() {
                Toasty.success(ArchivesActivity.this, "删除成功").show();
                // Reloads from the server after a delete, so the list and adapter reflect the
                // server's current data rather than a local removal.
                loadArchives();
            }

            @Override
            protected void onFailed(String message) {
                // Shows a fixed failure text here, unlike loadArchives, which shows the server's
                // message.
                Toasty.error(ArchivesActivity.this, "删除失败").show();
            }

            @Override
            protected void onLoginLose() {
                startActivity(new Intent(ArchivesActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
