/*
 * Shows one news article. It reads the NewsModel passed as "data", fetches the full detail by its
 * id, fills the title, source and time, and loads the HTML body into the WebView. The toolbar's
 * right icon toggles the favourite: a logged-out user is sent to login, and otherwise collect or
 * cancelCollect runs depending on newsModel.isCollect(). The flag and icon change only after the
 * server succeeds. At start, checkCollect marks the article as collected if the server confirms
 * it, but only for a logged-in user.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.CollectModel;
import com.dormevik.astro.model.IdRequest;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.service.UserService;

import es.dmoral.toasty.Toasty;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTextView, fromTextView, timeTextView;
    private WebView webView;
    /**
     * Taken from the intent; its collect flag decides what the toolbar icon does when tapped.
     */
    private NewsModel newsModel;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_news_detail);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        Intent intent = getIntent();
        // Views are bound first, because the detail callback writes into them.
        bindViews();
        newsModel = (NewsModel) intent.getSerializableExtra("data");
        // Needs the caller to pass a NewsModel under "data", as NewsActivity does.
        getData(newsModel.getId());
        checkCollect();
    }

    private void getData( int id ) {
        IdRequest request = new IdRequest();
        request.setId(id);
        ApiManager.getInstance().getApiService().getNewsDetail(request).enqueue(new BaseCallBack<NewsModel>() {
            @Override
            protected void onSuccess( NewsModel model ) {
                titleTextView.setText(model.getTitle());
                fromTextView.setText(model.getSource());
                // The time field holds seconds as text. It is multiplied by TimeConstants.SEC to
                // give milliseconds, so "120" becomes 120000 before formatting. Text that is not a
                // number makes Long.parseLong throw NumberFormatException.
                timeTextView.setText(TimeUtils.millis2String(Long.parseLong(model.getTime()) * TimeConstants.SEC));
                // A null base URL; the article body is loaded as UTF-8 HTML.
                webView.loadDataWithBaseURL(null, model.getContent(), "text/html", "utf-8", null);
            }

            @Override
            protected void onLoginLose() {

            }

            @Override
            protected void onFailed( String message ) {

            }
        });
    }

    private void bindViews() {
        titleTextView = findViewById(R.id.title_tv);
        fromTextView = findViewById(R.id.from_tv);
        timeTextView = findViewById(R.id.time_tv);
        findViewById(R.id.ktoolbar_right_iv).setOnClickListener(this);
        webView = findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        WebSettings settings = webView.getSettings();
        // SINGLE_COLUMN lays the content out to fit the view's width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
    }

    @Override
    public void onClick( View v ) {
        if (v.getId() == R.id.ktoolbar_right_iv) {
            if (UserService.getInstance().isLogin()) {
                if (newsModel.isCollect()) {
                    cancelCollect();
                } else {
                    collect();
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    private void cancelCollect() {
        CollectModel collectModel = new CollectModel();
        // Type 1 plus the news id as text identifies the favourite. The same fields are sent by
        // collect and checkCollect.
        collectModel.setType(1);
        collectModel.setTargetId(String.valueOf(newsModel.getId()));
        collectModel.setTargetObject(new Gson().toJson(newsModel));
        ApiManager.getInstance().getApiService().cancelCollect(collectModel).enqueue(new BaseResponseCallBack() {
            @Override
            protected void onSuccess() {
                // The local flag and icon change only here, so a failed request leaves both as
                // they were.
                newsModel.setCollect(false);
                kToolbar.setRightRes(R.mipmap.icon_like_gray);
                Toasty.success(NewsDetailActivity.this, "已取消收藏").show();
            }

            @Override
            protected void onLoginLose() {

            }

            @Override
            protected void onFailed( String message ) {
                // Shows the server's failure message as an error toast.
                Toasty.error(NewsDetailActivity.this, message).show();
            }
        });
    }

    private void collect() {
        CollectModel collectModel = new CollectModel();
        collectModel.setType(1);
        collectModel.setTargetId(String.valueOf(newsModel.getId()));
        collectModel.setTargetObject(new Gson().toJson(newsModel));
        ApiManager.getInstance().getApiService().collect(collectModel).enqueue(new BaseResponseCallBack() {
            @Override
            protected void onSuccess() {
                // From now on, a tap on the icon runs cancelCollect instead of collect.
                newsModel.setCollect(true);
                kToolbar.setRightRes(R.mipmap.icon_like_red_on);
                Toasty.success(NewsDetailActivity.this, "收藏成功").show();
            }

            @Override
            protected void onLoginLose() {

            }

            @Override
            protected void onFailed( String message ) {
                Toasty.error(NewsDetailActivity.this, message).show();
            }
        });
    }

    /**
     * Success of this check means the article is already collected. Failure leaves the flag and
     * icon untouched.
     */
    private void checkCollect() {
        if (!UserService.getInstance().isLogin()) return;
        CollectModel collectModel = new CollectModel();
        collectModel.setType(1);
        collectModel.setTargetId(String.valueOf(newsModel.getId()));
        ApiManager.getInstance().getApiService().checkCollect(collectModel).enqueue(new BaseResponseCallBack() {
            @Override
            protected void onSuccess() {
                newsModel.setCollect(true);
                kToolbar.setRightRes(R.mipmap.icon_like_red_on);
            }

            @Override
            protected void onLoginLose() {

            }

            @Override
            protected void onFailed( String message ) {

            }
        });
    }
}
