/*
 * Signs a user in by phone and password, or through the WEIXIN or QQ platform login, and on first
 * use puts an agreement popup in front of the screen. Every path ends in login(), which builds a
 * LoginRequest and attaches an inviter uid if one is found in the clipboard. It then sends the
 * request through ApiManager, and the returned status decides whether the account is refused, the
 * screen closes, or profile completion opens. Platform logins report to authListener, which
 * depends on onActivityResult forwarding results to UMShareAPI. A successful login is stored in
 * UserService and announced on EventBus.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.AppSetting;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.LoginRequest;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.model.WebModel;
import com.dormevik.astro.service.ClipboardService;
import com.dormevik.astro.service.PreferencesService;
import com.dormevik.astro.service.UserService;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView forgetTextView;
    private Button registerButton;
    private EditText userEditText, passwordEditText;

    private ImageView wxLoginImageView, qqLoginImageView;

    private AppSetting setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();

        forgetTextView = findViewById(R.id.forget_tv);
        registerButton = findViewById(R.id.register_bt);
        forgetTextView.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        userEditText = findViewById(R.id.usr_et);
        passwordEditText = findViewById(R.id.psw_et);

        wxLoginImageView = findViewById(R.id.login_wx_iv);
        qqLoginImageView = findViewById(R.id.login_qq_iv);

        wxLoginImageView.setOnClickListener(this);
        qqLoginImageView.setOnClickListener(this);

        Button loginButton = findViewById(R.id.login_bt);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(LoginActivity.this);
                // The phone must pass a simple mobile-number regex and the trimmed password must
                // be non-empty. Otherwise one generic error toast appears, with no hint about
                // which field failed.
                if (RegexUtils.isMobileSimple(userEditText.getText().toString().trim()) &&
                        !StringUtils.isEmpty(passwordEditText.getText().toString().trim())) {
                    // The phone and password keys are the ones login() reads for type 1.
                    Map<String, String> userData = new HashMap<>();
                    userData.put("phone", userEditText.getText().toString().trim());
                    userData.put("password", passwordEditText.getText().toString().trim());
                    login(1, userData);
                } else {
                    Toasty.error(LoginActivity.this, "错误", Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        setting = PreferencesService.getSetting(this);

        // The popup is shown while the saved setting's isFirst() is false. Confirming sets the
        // flag true and saves it, so the popup returns on every start until it is accepted.
        if (!setting.isFirst()) {
            // Back presses and outside taps cannot close the popup, and onBackPressed below
            // returns true. The only exits are confirm, which saves the flag, and cancel, which
            // finishes the activity.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onCreated() {
                            // Each text view opens WebActivity with a WebModel that carries the
                            // document's title and link under the data extra.
                            TextView tvRule = findViewById(R.id.tv_rule);
                            TextView tvPrivacy = findViewById(R.id.tv_privacy);

                            tvRule.setOnClickListener(v -> {
                                WebModel mWebModel = new WebModel();
                                mWebModel.setTitle("用户协议");
                                mWebModel.setLink("http://www.starapp.example/userAgreement.html");
                                startActivity(new Intent(LoginActivity.this, WebActivity.class).putExtra("data", mWebModel));
                            });

                            tvPrivacy.setOnClickListener(v -> {
                                WebModel mWebModel = new WebModel();
                                mWebModel.setTitle("隐私协议");
                                mWebModel.setLink("http://www.starapp.example/privacyAgreement.html");
                                startActivity(new Intent(LoginActivity.this, WebActivity.class).putExtra("data", mWebModel));
                            });
                        }

                        @Override
                        public void beforeShow() {
                            // 在show前调用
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
                            return true;
                        }
                    })
                    .asConfirm("用户协议和隐私政策", "        " + "欢迎你适用星运APP,在使用本产品前请认真阅读并确认充分理解" + "《用户协议》" + "和" + "《隐私政策》" + "的各条条款，包括但不限于：" + "为了向你提供内容，星盘等服务，我们需要手机你的设备信息，操作日志等个人信息，你可以在设置中查看，变更，删除你的个人信息。在你逐步深入使用本产品过程中，你将根据不同的场景开启相应的设备权限，包括但不限于：位置权限，电话权限等。"
                            , "", "", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    setting.setFirst(true);
                                    PreferencesService.saveSetting(LoginActivity.this, setting);
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            }, false)
                    .bindLayout(R.layout.view_rule)
                    .show();
        }
    }

    /**
     * loginType 1 is phone and password. Types 2 and 3 come from authListener for WEIXIN and QQ,
     * and those requests send only the openid entry of the platform data map.
     */
    private void login(int loginType, Map<String, String> userData) {
        showLoading("登录中...");
        LoginRequest loginRequest = new LoginRequest();
        if (loginType == 1) {
            loginRequest.setLoginType(loginType);
            loginRequest.setPhone(userData.get("phone"));
            // The password is sent as its MD5 hex digest in lower case, not as typed.
            loginRequest.setPassword(EncryptUtils.encryptMD5ToString(userData.get("password")).toLowerCase());
        } else {
            loginRequest.setLoginType(loginType);
            loginRequest.setOpenId(userData.get("openid"));
        }

        // An inviter uid is read from clipboard text of the form astro* plus digits, the same
        // marker InviteActivity puts in its link. For example, astro*1234 gives substring(6) =
        // 1234, since the prefix is six characters. Text after the prefix that is not an int, such
        // as astro*abc or a number above Integer.MAX_VALUE, is ignored, and the login goes ahead
        // without an inviter.
        String clip = ClipboardService.getClipContent();
        if (clip.startsWith("astro*")) {
            try {
                loginRequest.setInviteUid(Integer.parseInt(clip.substring(6)));
            } catch (NumberFormatException ignored) {
                // 剪贴板内容不是有效的邀请码
            }
        }

        ApiManager.getInstance().getApiService().login(loginRequest).enqueue(new BaseCallBack<UserModel>() {
            @Override
            protected void onSuccess(UserModel data) {
                dismissLoading();
                // The clipboard is cleared on every successful response, including a disabled
                // account, so the same invite text is not sent again on a later login.
                ClipboardService.clearClipboard();

                // Status 0 stops here without saving the user or posting an event. Status 1 closes
                // the screen. Status 2 opens UserCompletedActivity while this screen stays open,
                // and for types 2 and 3 it passes the platform data map as userData. Any other
                // status is saved and posted but leaves the screen open.
                if (data.getStatus() == 0) {
                    Toasty.error(LoginActivity.this, "你的账号被禁用", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                UserService.getInstance().saveUser(data);

                EventBus.getDefault().post(EventBusMessage.USER_LOGIN_SUCCESS.setData(data));

                if (data.getStatus() == 1) {
                    finish();
                } else if (data.getStatus() == 2) {
                    Intent intent = new Intent(LoginActivity.this, UserCompletedActivity.class);
                    if (loginType == 2 || loginType == 3) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userData", (Serializable) userData);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }
            }

            @Override
            protected void onFailed(String msg) {
                // Loading is dismissed on both success and failure, so the dialog does not stay up
                // after the server replies.
                dismissLoading();
                Toasty.error(LoginActivity.this, msg, Toast.LENGTH_SHORT, true).show();
            }

            @Override
            protected void onLoginLose() {
            }
        });

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // forget_tv is wired to this listener but takes no action.
            case R.id.forget_tv:
                break;
            case R.id.register_bt:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            case R.id.login_wx_iv:
                // getPlatformInfo starts the platform authorization and user-info fetch; its
                // results arrive in authListener.
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;

            case R.id.login_qq_iv:
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                break;

            default:
                break;
        }
    }

    /**
     * onStart shows a loading message for the platform. Each later callback dismisses it first,
     * then either calls login or shows an error or cancel toast for that platform.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

            if (share_media == SHARE_MEDIA.WEIXIN) {
                showLoading("微信登录中...");
            } else if (share_media == SHARE_MEDIA.QQ) {
                showLoading("QQ登录中...");
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            dismissLoading();
            // Only these two action codes lead to login, with type 2 for WEIXIN and 3 for QQ. Any
            // other action just closes the loading dialog.
            if (action == UMAuthListener.ACTION_DELETE || action == UMAuthListener.ACTION_GETUSERINFO) {
                if (platform == SHARE_MEDIA.WEIXIN) {
                    login(2, data);
                } else if (platform == SHARE_MEDIA.QQ) {
                    login(3, data);
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            dismissLoading();

            if (share_media == SHARE_MEDIA.WEIXIN) {
                Toasty.error(LoginActivity.this, "微信登录失败").show();
            } else if (share_media == SHARE_MEDIA.QQ) {
                Toasty.error(LoginActivity.this, "QQ登录失败").show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            dismissLoading();
            if (share_media == SHARE_MEDIA.WEIXIN) {
                Toasty.warning(LoginActivity.this, "微信登录取消").show();
            } else if (share_media == SHARE_MEDIA.QQ) {
                Toasty.warning(LoginActivity.this, "QQ登录取消").show();
            }

        }
    };

    /**
     * The platform login returns its result to this activity. Forwarding it to UMShareAPI is what
     * delivers that result to authListener; without it the platform login does not complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
