/*
 * Checks the phone against a simple mobile-number pattern before either request: a code request
 * needs only that, and registering also needs a non-blank password. register sends login type 1
 * and the password as a lower-case MD5 hex string. When the clipboard text starts with "astro*",
 * the number after the prefix goes with it as the inviter's id. The reply user is saved in
 * UserService in both modes. Only a plain registration clears the clipboard, posts
 * USER_LOGIN_SUCCESS and may open UserCompletedActivity.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.CommonModel;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.LoginRequest;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.model.VerifyCodeRequest;
import com.dormevik.astro.service.ClipboardService;
import com.dormevik.astro.service.UserService;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone + SMS code + password registration, then logged in as after a login. With the "mode"
 * extra true it binds a phone to the logged-in third-party ("T_") account instead.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEditText, codeEditText, passwordEditText;
    private Button codeButton, registerButton;

    /**
     * Read once from the "mode" extra, default false; it switches titles, button text, loading
     * text and the success steps.
     */
    private boolean mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        mode = getIntent().getBooleanExtra("mode", false);

        bindViews();
    }

    private void bindViews() {
        phoneEditText = findViewById(R.id.phone_et);
        codeEditText = findViewById(R.id.code_et);
        passwordEditText = findViewById(R.id.psw_et);
        codeButton = findViewById(R.id.code_bt);
        registerButton = findViewById(R.id.register_bt);
        codeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        kToolbar.setTitle(mode ? "绑定手机号" : "注册");
        registerButton.setText(mode ? "绑定" : "注册");
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every tap, before any check.
        KeyboardUtils.hideSoftInput(this);
        // Trimmed, so spaces around the number neither fail the pattern nor reach the server.
        String phone = phoneEditText.getText().toString().trim();
        switch (v.getId()) {
            case R.id.code_bt:
                if (RegexUtils.isMobileSimple(phone)) {
                    getVerifyCode(phone);
                } else {
                    Toasty.error(this, "请输入正确的手机号", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.register_bt:
                if (RegexUtils.isMobileSimple(phone) && !StringUtils.isEmpty(passwordEditText.getText().toString().trim())) {
                    register(phone);
                } else {
                    Toasty.error(this, "错误", Toast.LENGTH_SHORT, true).show();
                }
                break;
        }
    }

    private void getVerifyCode(String phone) {
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.setPhone(phone);
        ApiManager.getInstance().getApiService().getVerifyCode(request).enqueue(new BaseCallBack<CommonModel>() {
            @Override
            protected void onSuccess(CommonModel data) {
                Toasty.success(RegisterActivity.this, "验证码已发送").show();
            }

            @Override
            protected void onFailed(String msg) {
                Toasty.error(RegisterActivity.this, msg).show();
            }

            @Override
            protected void onLoginLose() {
            }
        });
    }

    private void register(String phone) {
        showLoading(mode ? "绑定中..." : "注册中...");
        LoginRequest request = new LoginRequest();
        request.setLoginType(1);
        request.setPhone(phone);
        // Trimmed, MD5-hashed and lower-cased, so the server gets a 32-character lower-case hex
        // string.
        request.setPassword(EncryptUtils.encryptMD5ToString(passwordEditText.getText().toString().trim()).toLowerCase());
        request.setCode(codeEditText.getText().toString().trim());
        String clip = ClipboardService.getClipContent();
        // "astro*123" gives inviter id 123, parsed from index 6, just past the six-character
        // prefix.
        if (clip.startsWith("astro*")) {
            try {
                // A non-numeric tail such as "astro*abc" throws here and leaves the inviter unset;
                // the request still goes out.
                request.setInviteUid(Integer.parseInt(clip.substring(6)));
            } catch (NumberFormatException ignored) {
                // 剪贴板内容不是有效的邀请码
            }
        }

        ApiManager.getInstance().getApiService().register(request).enqueue(new BaseCallBack<UserModel>() {
            @Override
            protected void onSuccess(UserModel data) {
                dismissLoading();
                // Saved before the mode branch, so a bind also replaces the stored user with the
                // reply.
                UserService.getInstance().saveUser(data);
                if (mode) {
                    Toasty.success(RegisterActivity.this, "绑定成功").show();
                } else {
                    // The clipboard is cleared only after a plain registration succeeds.
                    ClipboardService.clearClipboard();
                    EventBus.getDefault().post(EventBusMessage.USER_LOGIN_SUCCESS.setData(data));
                    // Status 2 opens UserCompletedActivity; this screen still finishes under it.
                    if (data.getStatus() == 2) {
                        startActivity(new Intent(RegisterActivity.this, UserCompletedActivity.class));
                    }
                }
                finish();
            }

            @Override
            protected void onFailed(String msg) {
                dismissLoading();
                Toasty.error(RegisterActivity.this, msg, Toast.LENGTH_SHORT, true).show();
            }

            @Override
            protected void onLoginLose() {
                dismissLoading();
                // A lost session sends the user to login and closes this screen.
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
