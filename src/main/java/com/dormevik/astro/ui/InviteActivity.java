/*
 * Shows the signed-in user's invite link as a QR code and lets the user share it through a share
 * board. onCreate binds the back and share views, builds the board, then derives shareUrl from the
 * current user's uid and passes it with the logo bitmap to a background QRCodeTask, which places
 * the finished bitmap into the qr_iv image view. Tapping share opens the board. Its click callback
 * sends the two custom copy buttons to toasts, SMS to a plain-text share and every other platform
 * to a web-card share, and both share paths report back through shareListener.
 */
package com.dormevik.astro.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.dormevik.astro.R;
import com.dormevik.astro.service.UserService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private Button shareButton;
    private ShareAction mShareAction;
    public ArrayList<SnsPlatform> platforms = new ArrayList<>();
    /**
     * Set in onCreate before any click can open the board, so both share paths read the full link
     * rather than this empty default.
     */
    private String shareUrl = "";

    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();

        bindViews();

        initPlatforms();

        initShare();

        // The invite marker is astro* followed by the uid, so uid 1234 gives invite=astro*1234;
        // LoginActivity recognises the same astro* prefix in clipboard text. getUser() is
        // dereferenced directly, so a signed-in user is a precondition for opening this screen.
        shareUrl = "http://www.starapp.example/astro/html/downPage.html?invite=astro*" + UserService.getInstance().getUser().getUid();

        // Arguments are positional: doInBackground casts index 0 to String and index 1 to Bitmap,
        // so passing them in the other order fails with a ClassCastException.
        new QRCodeTask(this).execute(
                shareUrl,
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo)
        );

    }

    
    /**
     * Builds the share board once, for reuse by every tap on the share button. The callback tells
     * the two extra buttons apart only by mShowWord, so the first argument of each addButton must
     * match the strings compared below.
     */
    private void initShare(){
        mShareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, 
                        SHARE_MEDIA.MORE)
                .addButton("umeng_sharebutton_copy", "umeng_sharebutton_copy", 
                        "umeng_socialize_copy", "umeng_socialize_copy")
                .addButton("umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl", 
                        "umeng_socialize_copyurl", "umeng_socialize_copyurl").setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {
                            Toast.makeText(InviteActivity.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                            Toast.makeText(InviteActivity.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else if(share_media == SHARE_MEDIA.SMS){
                            new ShareAction(InviteActivity.this).withText("星云欢迎你 " + shareUrl)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        }else {
                            share(share_media);
                        }
                    }
                });
    }

    private void bindViews() {
        shareButton = findViewById(R.id.share_bt);
        backImageView = findViewById(R.id.back);
        shareButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share_bt:
                mShareAction.open();
                break;
        }
    }

    /**
     * Wraps the invite link in a web card with a title, the logo as thumbnail and a description,
     * then sends it to the chosen platform. The outcome arrives in shareListener.
     */
    private void share(SHARE_MEDIA platform) {
        UMWeb umWeb = new UMWeb(shareUrl);
        umWeb.setTitle("星云欢迎你");
        umWeb.setThumb(new UMImage(this, R.drawable.icon_logo));
        umWeb.setDescription("查看你的专属幸运2");
        new ShareAction(this).withMedia(umWeb)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Used by both share paths. onStart does nothing; the other three callbacks only toast the
     * outcome, and onError appends the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(InviteActivity.this, "成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(InviteActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(InviteActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Fills platforms with the same eight entries as the board's display list. The clear() call
     * first keeps a repeated call from adding duplicates.
     */
    private void initPlatforms() {
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_FAVORITE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SMS.toSnsPlatform());
        platforms.add(SHARE_MEDIA.EMAIL.toSnsPlatform());
        platforms.add(SHARE_MEDIA.MORE.toSnsPlatform());
    }

    /**
     * Declared static and holding the activity through a WeakReference, so a pending encode does
     * not keep a closed activity in memory.
     */
    private static class QRCodeTask extends AsyncTask<Object, Void, Bitmap> {

        private WeakReference<BaseActivity> activityReference;

        QRCodeTask(BaseActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Bitmap doInBackground(Object... objects) {
            // 根据需要在后台线程运行生成二维码的耗时代码

            String content = (String) objects[0];
            Bitmap logo = (Bitmap) objects[1];
            // Encodes a 240 dp square, converted to pixels for the current screen density, with
            // black modules and the logo bitmap passed in as the overlay.
            return QRCodeEncoder.syncEncodeQRCode(content, BGAQRCodeUtil.dp2px(activityReference.get(), 240.0F), Color.parseColor("#000000"), logo);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // By the time encoding ends, the activity may have been collected or may be
                // finishing. In either case the bitmap is dropped instead of being set on a dead
                // view.
                if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                    // 在 UI 线程更新 UI
                    ImageView img = activityReference.get().findViewById(R.id.qr_iv);
                    img.setImageBitmap(bitmap);
                }
            }
        }
    }
}
