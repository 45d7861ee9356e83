/*
 * Presents a set of buttons that each open another screen of the app, plus two buttons that toggle
 * third-party authorization for SHARE_MEDIA.QQ and SHARE_MEDIA.WEIXIN through UMShareAPI. Each
 * login button takes its label from the authorization state read in onCreate. On click it either
 * deletes the existing authorization or requests platform info, and both paths report through the
 * shared authListener, which relabels the matching button. onActivityResult forwards results to
 * UMShareAPI so those callbacks can fire. A GeoCoder is created in onCreate with a listener that
 * only logs forward results, and it is released in onDestroy.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dormevik.astro.R;

import es.dmoral.toasty.Toasty;

import java.util.Map;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Assigned on every pass through onCreate, because onDestroy calls destroy on it
        // unconditionally.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // Only forward-geocode results are logged; reverse-geocode results are received
                // and dropped.
                Log.d("", "onGetGeoCodeResult: " + geoCodeResult);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            }
        });
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TestActivity.this, ConstellationMatchingActivity.class));
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TestActivity.this, LoginActivity.class));
            }
        });
        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TestActivity.this, NewsActivity.class));
            }
        });

        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TestActivity.this, UserCompletedActivity.class));
            }
        });

        // The initial label reflects authorization at creation time; after that only authListener
        // callbacks change it.
        qqButton = findViewById(R.id.button7);
        qqButton.setText(UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.QQ) ? "QQ登录（已授权）" : "QQ登录");
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Authorization is re-read on each click rather than cached, so the button
                // toggles: an authorized platform has its authorization deleted (an ACTION_DELETE
                // callback), otherwise getPlatformInfo runs (an ACTION_GETUSERINFO callback).
                if (UMShareAPI.get(TestActivity.this).isAuthorize(TestActivity.this, SHARE_MEDIA.QQ)) {
                    UMShareAPI.get(TestActivity.this).deleteOauth(TestActivity.this, SHARE_MEDIA.QQ, authListener);
                }else {
                    UMShareAPI.get(TestActivity.this).getPlatformInfo(TestActivity.this, SHARE_MEDIA.QQ, authListener);
                }
            }
        });

        wxButton = findViewById(R.id.button6);
        wxButton.setText(UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.WEIXIN) ? "微信登录（已授权）" : "微信登录");
        wxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UMShareAPI.get(TestActivity.this).isAuthorize(TestActivity.this, SHARE_MEDIA.WEIXIN)) {
                    UMShareAPI.get(TestActivity.this).deleteOauth(TestActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }else {
                    UMShareAPI.get(TestActivity.this).getPlatformInfo(TestActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }
            }
        });
    }

    boolean isAuth;
    GeoCoder mSearch;
    Button qqButton;
    Button wxButton;

    /**
     * Shared by both login buttons, with share_media telling which button to relabel. onStart
     * shows a loading dialog and each of onComplete, onError and onCancel dismisses it, so a
     * request that reaches any of these ends with the dialog hidden.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading("微信登录中...");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            dismissLoading();
            // ACTION_AUTHORIZE and ACTION_GETUSERINFO both set the authorized label and
            // ACTION_DELETE restores the plain label; a platform other than WEIXIN or QQ leaves
            // both buttons unchanged.
            if (action == UMAuthListener.ACTION_AUTHORIZE) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    wxButton.setText(share_media.getName() + "微信登录（已授权）");
                } else if (share_media == SHARE_MEDIA.QQ) {
                    qqButton.setText(share_media.getName() + "QQ登录（已授权）");
                }
            } else if (action == UMAuthListener.ACTION_DELETE) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    wxButton.setText(share_media.getName() + "微信登录");
                } else if (share_media == SHARE_MEDIA.QQ) {
                    qqButton.setText(share_media.getName() + "QQ登录");
                }
            } else if (action == UMAuthListener.ACTION_GETUSERINFO) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    wxButton.setText(share_media.getName() + "微信登录（已授权）");
                } else if (share_media == SHARE_MEDIA.QQ) {
                    qqButton.setText(share_media.getName() + "QQ登录（已授权）");
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            dismissLoading();
            Toasty.error(TestActivity.this, "微信登录失败").show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            dismissLoading();
            Toasty.warning(TestActivity.this, "微信登录取消").show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK completes its authorization flow from this result; without forwarding it,
        // authListener would not hear back from the returned activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSearch.destroy();
    }
}
