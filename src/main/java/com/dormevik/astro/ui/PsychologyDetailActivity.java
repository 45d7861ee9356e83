/*
 * Reads the test model once in onCreate and fills the views from it. It then asks the server
 * whether the logged-in user has already collected the test. The check and a toolbar tap both send
 * a request built by collectModel(). The isCollect flag and the toolbar icon change together, and
 * only in setCollect after a successful reply, so a tap asks for the opposite of the last
 * confirmed state. A user who is not logged in is sent to LoginActivity instead of calling the
 * server.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.CollectModel;
import com.dormevik.astro.model.PsychologicalModel;
import com.dormevik.astro.service.UserService;

import es.dmoral.toasty.Toasty;

/**
 * One psychological test from the "data" extra: its picture, title, date and text. The toolbar's
 * right icon collects or un-collects it (collection type 2), as NewsDetailActivity does for news.
 */
public class PsychologyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "data" extra in onCreate; every view and request reads it, so it must be set
     * before bindViews and checkCollect run.
     */
    private PsychologicalModel model;
    /**
     * False until the server confirms a collection; a tap sends its negation, e.g. false leads to
     * collect(true).
     */
    private boolean isCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psychology_detail);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        model = (PsychologicalModel) getIntent().getSerializableExtra("data");
        bindViews();
        // Runs after bindViews, so the toolbar is ready when a reply reaches setCollect.
        checkCollect();
    }

    private void bindViews() {
        kToolbar.setTitle("心测");
        findViewById(R.id.ktoolbar_right_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText(model.getTitle());
        ((TextView) findViewById(R.id.time_tv)).setText(model.getCreateTime());
        ((TextView) findViewById(R.id.desc_tv)).setText(model.getDesc());
        Glide.with(this).load(model.getPic()).into((ImageView) findViewById(R.id.pic_iv));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ktoolbar_right_iv) {
            if (UserService.getInstance().isLogin()) {
                // Asks for the opposite of the confirmed state; isCollect itself moves only when
                // the reply succeeds.
                collect(!isCollect);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    /**
     * Built fresh on each call from the current model and used for collect, cancel and check
     * alike: the id as a string plus the whole model as Gson JSON.
     */
    private CollectModel collectModel() {
        CollectModel collectModel = new CollectModel();
        collectModel.setType(2);
        collectModel.setTargetId(String.valueOf(model.getId()));
        collectModel.setTargetObject(new Gson().toJson(model));
        return collectModel;
    }

    /**
     * Collects the test when add is true, otherwise cancels its collection.
     */
    private void collect(final boolean add) {
        (add ? ApiManager.getInstance().getApiService().collect(collectModel())
                : ApiManager.getInstance().getApiService().cancelCollect(collectModel())).enqueue(new BaseResponseCallBack() {
            @Override
            protected void onSuccess() {
                // Only a successful reply moves the flag and icon, so a failed call leaves the
                // previous state on screen.
                setCollect(add);
                Toasty.success(PsychologyDetailActivity.this, add ? "收藏成功" : "已取消收藏").show();
            }

            @Override
            protected void onLoginLose() {
                startActivity(new Intent(PsychologyDetailActivity.this, LoginActivity.class));
            }

            @Override
            protected void onFailed(String message) {
                Toasty.error(PsychologyDetailActivity.this, message).show();
            }
        });
    }

    private void setCollect(boolean collect) {
        isCollect = collect;
        kToolbar.setRightRes(collect ? R.mipmap.icon_like_red_on : R.mipmap.icon_like_gray);
    }

    private void checkCollect() {
        // Logged-out users skip the check, which leaves isCollect false.
        if (!UserService.getInstance().isLogin()) return;
        ApiManager.getInstance().getApiService().checkCollect(collectModel()).enqueue(new BaseResponseCallBack() {
            @Override
            protected void onSuccess() {
                // Success means the test is already collected; the empty failure handlers leave
                // the not-collected state.
                setCollect(true);
            }

            @Override
            protected void onLoginLose() {

            }

            @Override
            protected void onFailed(String message) {

            }
        });
    }
}
