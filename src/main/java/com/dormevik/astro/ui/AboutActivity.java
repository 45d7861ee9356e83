/*
 * Shows the about screen: the app version plus four tappable rows. Three rows open WebActivity
 * with a WebModel that carries a page title and link. The fourth opens a confirmation popup that
 * cannot be dismissed; confirming sends the current user to the logoff API. On success it clears
 * the local session and closes the screen. bindViews must run after setContentView, because it
 * looks views up in activity_about.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.WebModel;
import com.dormevik.astro.service.UserService;

import es.dmoral.toasty.Toasty;

/**
 * The activity is its own click listener, so a single onClick handles all four rows, switching on
 * the tapped view's id.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionTextView;
    private TextView userTextView;
    private TextView privacyTextView;
    private TextView disclaimerTextView;
    private TextView logoffTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Colours the status bar and sets fitsSystemWindows, so the layout starts below the bar
        // instead of drawing under it.
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();

        bindViews();
    }

    private void bindViews() {
        versionTextView = findViewById(R.id.version_tv);
        userTextView = findViewById(R.id.user_tv);
        privacyTextView = findViewById(R.id.privacy_tv);
        disclaimerTextView = findViewById(R.id.disclaimer_tv);
        logoffTextView = findViewById(R.id.logoff_tv);

        // The version name gets a "v" prefix; for example, version name 1.2.0 is shown as
        // "v1.2.0".
        versionTextView.setText("v" + AppUtils.getAppVersionName());
        userTextView.setOnClickListener(this);
        privacyTextView.setOnClickListener(this);
        disclaimerTextView.setOnClickListener(this);
        logoffTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All switch cases share one scope, so the webModel declared in the first case is
        // reassigned, not redeclared, in the next two. Each tap still builds a new model.
        switch (v.getId()) {
            case R.id.user_tv:
                WebModel webModel = new WebModel();
                webModel.setTitle("用户协议");
                webModel.setLink("http://www.sample-site.example/userAgreement.html");
                // The model goes to WebActivity as a serializable extra under the "data" key.
                startActivity(new Intent(this, WebActivity.class).putExtra("data", webModel));
                break;
            case R.id.privacy_tv:
                webModel = new WebModel();
                webModel.setTitle("隐私协议");
                webModel.setLink("http://www.sample-site.example/privacyAgreement.html");
                startActivity(new Intent(this, WebActivity.class).putExtra("data", webModel));
                break;
            case R.id.disclaimer_tv:
                webModel = new WebModel();
                webModel.setTitle("免责声明");
                webModel.setLink("http://www.sample-site.example/disclaimer.html");
                startActivity(new Intent(this, WebActivity.class).putExtra("data", webModel));
                break;
            case R.id.logoff_tv:
                // Back presses and outside touches cannot close this popup, so only its confirm
                // and cancel buttons end it.
                new XPopup.Builder(AboutActivity.this)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .setPopupCallback(new SimpleCallback() {
                            @Override
                            public void onCreated() {

                            }

                            @Override
                            public void beforeShow() {
                                super.beforeShow();
                            }

                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public boolean onBackPressed() {
                                // Returning true consumes the back press, which matches
                                // dismissOnBackPressed(false) above.
                                return true;
                            }
                        })
                        .asConfirm("注销提示", "        你在注销账号后所有的信息都将被删除，无法再次被找回，你是否确定要注销账号？。",
                                "", "",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Sends the user held by UserService to the logoff
                                        // endpoint. enqueue is asynchronous, so the callbacks run
                                        // after the request completes.
                                        ApiManager.getInstance().getApiService().logoff(UserService.getInstance().getUser())
                                                .enqueue(new BaseResponseCallBack() {
                                                    @Override
                                                    protected void onSuccess() {
                                                        // Shows the toast first, while the activity is still
                                                        // alive. It then clears the local session and
                                                        // finishes, so the user leaves a screen that
                                                        // belonged to the removed account.
                                                        Toasty.success(AboutActivity.this, "你的账号已注销").show();
                                                        UserService.getInstance().logout();
                                                        finish();
                                                    }

                                                    @Override
                                                    protected void onFailed(String message) {

                                                    }

                                                    @Override
                                                    protected void onLoginLose() {

                                                    }
                                                });
                                    }
                                }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }, false)
                        .bindLayout(R.layout.view_logoff)
                        .show();
                break;
            default:
                break;
        }
    }
}
