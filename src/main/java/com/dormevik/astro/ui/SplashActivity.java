/*
 * Launch screen that may first ask the user to accept the user and privacy agreements, then
 * fetches the base configuration from the server and decides where to go. On a successful fetch it
 * stores the ads and compares the installed version code with the server's. An up-to-date app
 * records the auditing channel and opens MainActivity, while an older one shows an update dialog.
 * The update path runs from that dialog's confirm button through a storage permission request to a
 * download and APK install. The downComplete and appPath fields carry a finished download from one
 * tap to the next, and a failed fetch still opens MainActivity.
 */
package com.dormevik.astro.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.AppSetting;
import com.dormevik.astro.model.BaseModel;
import com.dormevik.astro.model.WebModel;
import com.dormevik.astro.service.AdService;
import com.dormevik.astro.service.AuditingService;
import com.dormevik.astro.service.PreferencesService;
import com.dormevik.astro.update.DownloadListener;
import com.dormevik.astro.update.DownloadUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class SplashActivity extends BaseActivity {

    /**
     * Loaded from preferences in onCreate. Its first flag becomes true only when the agreement
     * dialog is confirmed, and a true value skips the dialog on later launches.
     */
    private AppSetting setting;
    private DownloadUtil downloadUtil;

    /**
     * Both are set together in the download's onFinish. While downComplete is true, a later
     * confirm tap installs the file at appPath instead of downloading again.
     */
    private boolean downComplete;
    private String appPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // views inflated below.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
        setting = PreferencesService.getSetting(this);
        if (setting.isFirst()) {
            getBase();
        } else {
            // Agreement not yet confirmed: a modal confirm dialog built on the view_rule layout.
            // It can't be closed by back or by touching outside, and its back handler returns
            // true, so only its two buttons continue the launch.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onCreated() {
                            // Wires the two agreement links. Each opens WebActivity with a
                            // WebModel, carrying a page title and link, passed under the "data"
                            // extra.
                            TextView tvRule = findViewById(R.id.tv_rule);
                            TextView tvPrivacy = findViewById(R.id.tv_privacy);
                            tvRule.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebModel model = new WebModel();
                                    model.setTitle("用户协议");
                                    model.setLink("http://app-site.example/userAgreement.html");
                                    startActivity(new Intent(SplashActivity.this, WebActivity.class).putExtra("data", model));
                                }
                            });
                            tvPrivacy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebModel model = new WebModel();
                                    model.setTitle("隐私协议");
                                    model.setLink("http://app-site.example/privacyAgreement.html");
                                    startActivity(new Intent(SplashActivity.this, WebActivity.class).putExtra("data", model));
                                }
                            });
                        }

                        @Override
                        public void beforeShow() {
                            super.beforeShow();
                        }

                        @Override
                        public boolean onBackPressed() {
                            return true;
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onShow() {

                        }
                    })
                    .asConfirm("用户协议和隐私政策", "        欢迎你适用星运APP,在使用本产品前请认真阅读并确认充分理解《用户协议》和《隐私政策》的各条条款，包括但不限于：为了向你提供内容，星盘等服务，我们需要手机你的设备信息，操作日志等个人信息，你可以在设置中查看，变更，删除你的个人信息。在你逐步深入使用本产品过程中，你将根据不同的场景开启相应的设备权限，包括但不限于：位置权限，电话权限等。",
                            "", "",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Confirming stores the flag before fetching, so this dialog
                                    // is not shown again.
                                    setting.setFirst(true);
                                    PreferencesService.saveSetting(SplashActivity.this, setting);
                                    getBase();
                                }
                            }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Declining still continues into the app but saves nothing, so the
                            // dialog appears again on the next launch.
                            getBase();
                        }
                    }, false)
                    .bindLayout(R.layout.view_rule)
                    .show();
        }

    }

    private void getBase() {
        // Fetches the base data once. The callback either opens MainActivity and finishes this
        // activity, or leaves it open behind the update dialog.
        ApiManager.getInstance().getApiService().base()
                .enqueue(new BaseCallBack<BaseModel>() {
                    @Override
                    protected void onSuccess(BaseModel data) {
                        // Ads are stored before the version check, so they are saved whether or
                        // not an update is needed.
                        AdService.saveAds(data.getAdModels());
                        // An equal or newer installed code counts as current: installed 12 against
                        // server 12 opens MainActivity, and installed 12 against server 13 shows
                        // the update dialog. The auditing channel is recorded only on this
                        // up-to-date branch.
                        if (AppUtils.getAppVersionCode() >= data.getVersion().getCode()) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            AuditingService.setAuditingChannel(data.getVersion().getAuditing());
                            startActivity(intent);
                            finish();
                        } else {
                            show(data.getVersion());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        // A failed fetch shows the error but still opens MainActivity, skipping
                        // both the version check and the ad update.
                        Toasty.error(SplashActivity.this, msg).show();
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    protected void onLoginLose() {

                    }
                });
    }

    /**
     * Starts the APK download, using the update dialog's confirm button as a progress display.
     * Each listener method looks up that button or the cancel button by id and rewrites its state.
     */
    private void updateAPK(final BaseModel.VersionBean version) {
        downloadUtil = new DownloadUtil();
        downloadUtil.downloadFile(version.getUrl(), 0, new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {
                // Progress is written onto the confirm button itself; for example, 42 gives "42%"
                // followed by the wait message.
                TextView mTextViewProgress = findViewById(R.id.tv_confirm);
                mTextViewProgress.setText(progress + "%" + "完成，请稍后...");
            }

            @Override
            public void onFinish(final String path) {
                // Recording the path and the flag lets checkPermissions install this file on a
                // later tap without downloading again. Installation is also started right away.
                appPath = path;
                downComplete = true;
                TextView mTextViewProgress = findViewById(R.id.tv_confirm);
                mTextViewProgress.setText("点击安装");
                mTextViewProgress.setEnabled(true);
                downloadUtil.installApk(SplashActivity.this, new File(path));
            }

            @Override
            public void onFailure() {
                // On failure the cancel button comes back unless the update is forced. The confirm
                // button is re-enabled with its original label so the user can retry.
                Toasty.error(SplashActivity.this, "更新失败，请稍后重试").show();
                findViewById(R.id.tv_cancel).setVisibility(version.isIsForce() ? View.GONE : View.VISIBLE);
                TextView mTextViewProgress = findViewById(R.id.tv_confirm);
                mTextViewProgress.setText("立即更新");
                mTextViewProgress.setEnabled(true);
            }
        });
    }

    /**
     * Shows the update dialog, with the version as its title and the description as its body.
     * autoDismiss(false) keeps it open after confirm, which the download needs because progress
     * and the install prompt are written into this dialog's confirm button.
     */
    private void show(final BaseModel.VersionBean version) {
        new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .autoDismiss(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onCreated() {
                        // A forced update hides the cancel button, leaving confirm as the only way
                        // out.
                        findViewById(R.id.tv_cancel).setVisibility(version.isIsForce() ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void beforeShow() {
                        super.beforeShow();
                    }

                    @Override
                    public boolean onBackPressed() {
                        return true;
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onShow() {

                    }
                })
                .asConfirm("Ver " + version.getVersion()
                        , version.getDesc(),
                        "", "立即更新",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                checkPermissions(version);
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Skipping an optional update opens MainActivity without recording the
                        // auditing channel.
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }, false)
                .bindLayout(R.layout.view_update)
                .show();
    }

    /**
     * Asks for external storage write permission before every download or install attempt; the
     * answer arrives in onNext.
     */
    private void checkPermissions(final BaseModel.VersionBean version) {
        new RxPermissions(SplashActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    // The first grant starts the download and locks the dialog: cancel is hidden
                    // and confirm stays disabled until onFinish or onFailure re-enables it.
                    if (!downComplete) {
                        updateAPK(version);
                        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                        TextView mTextViewProgress = findViewById(R.id.tv_confirm);
                        mTextViewProgress.setText("正在更新,请稍后...");
                        mTextViewProgress.setEnabled(false);
                    } else {
                        // The download has already finished, so the saved file is installed again
                        // instead of being downloaded again.
                        downloadUtil.installApk(SplashActivity.this, new File(appPath));
                    }
                } else {
                    // On denial only a toast is shown, and the dialog stays open so confirm can
                    // ask again.
                    Toasty.error(SplashActivity.this, "拒绝内存卡读取权限将无法更新", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // If the permission request errors, the splash activity closes.
                finish();
            }

            @Override
            public void onComplete() {

            }
        });
    }


}
