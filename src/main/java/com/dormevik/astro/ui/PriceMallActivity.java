/*
 * Shows the current user's avatar, nickname and star-coin balance above a two-column grid of
 * exchangeable products fetched from the server. The balance first comes from the locally stored
 * user and is replaced by the starPrice in each product response. Tapping a product compares its
 * price with the stored balance, then opens an account input dialog whose confirmation sends the
 * exchange request with the product id and the account. A successful exchange asks UserService to
 * sync user info and reloads the products, which also refreshes the balance text.
 */
package com.dormevik.astro.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.InputParams;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.ProductAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.ExchangeProductRequest;
import com.dormevik.astro.model.PriceMallModel;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.utils.DensityUtil;
import com.dormevik.astro.utils.RecycleGridDivider;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class PriceMallActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private ProductAdapter adapter;

    /**
     * Products currently shown; the click handler reads it with the adapter position, so it must
     * always hold the same list the adapter was given.
     */
    private List<PriceMallModel.PriceProductsBean> priceProductsData = new ArrayList<>();

    private ImageView avatarImageView;
    private TextView nameTextView;
    private TextView priceTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_mall);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        bindView();
        getProducts();
    }

    private void getProducts() {
        ApiManager.getInstance().getApiService()
                .getProducts()
                .enqueue(new BaseCallBack<PriceMallModel>() {
                    @Override
                    protected void onSuccess(PriceMallModel data) {
                        // List and adapter data are replaced together so a clicked position maps
                        // to the same product.
                        priceProductsData = data.getPriceProducts();
                        adapter.setData(priceProductsData);
                        // The product response carries the balance as well, so the header updates
                        // whenever products reload.
                        priceTextView.setText(data.getStarPrice() + " 星币");
                    }

                    @Override
                    protected void onFailed(String msg) {
                        Toasty.error(PriceMallActivity.this, msg).show();
                    }

                    @Override
                    protected void onLoginLose() {

                    }
                });
    }

    private void bindView() {
        avatarImageView = findViewById(R.id.avatar_iv);
        nameTextView = findViewById(R.id.name_tv);
        priceTextView = findViewById(R.id.price_tv);

        // The header is filled from UserService's stored user before any request finishes.
        Glide.with(this).load(UserService.getInstance().getUser().getAvatar()).apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE))).apply(Config.AVATAR_OPTIONS).into(avatarImageView);
        nameTextView.setText(UserService.getInstance().getUser().getNick());
        priceTextView.setText(UserService.getInstance().getUser().getStarPrice() + " 星币");

        recyclerView = findViewById(R.id.product_rv);
        adapter = new ProductAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new RecycleGridDivider(DensityUtil.dp2px(10)));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        adapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener(int position) {
                PriceMallModel.PriceProductsBean product = priceProductsData.get(position);
                // The product price is a string parsed as a double, and the balance must be
                // strictly greater: with a balance of 100, price "100" shows the warning and price
                // "99.5" opens the dialog.
                if (UserService.getInstance().getUser().getStarPrice() > Double.valueOf(product.getStarPrice())) {
                    commitAccount(product);
                } else {
                    Toasty.warning(PriceMallActivity.this, "你的星币不足，请每日签到积累星币").show();
                }
            }
        });
    }

    private void commitAccount(PriceMallModel.PriceProductsBean bean) {
        new CircleDialog.Builder()
                .setCanceledOnTouchOutside(false)
                .setCancelable(true)
                .setTitle("请输入你的账号")
                .setSubTitle("兑换QQ类的请输入QQ号码，其他的输入对应的账号？")
                .setInputHint("QQ号码或者对应账号")
                .setInputHeight(80)
                .setInputShowKeyboard(true)
                .setInputEmoji(false)
                .setInputCounter(50)
                .configInput((InputParams params) -> params.styleText = Typeface.BOLD)

                .setNegative("取消", null)
                .setPositiveInput("确定", (text, v) -> {
                    // Empty input shows a warning and returns false, which keeps the dialog open
                    // for another try; non-empty input starts the exchange and returns true to
                    // close it.
                    if (TextUtils.isEmpty(text)) {
                        Toasty.warning(this, "请输入内容").show();
                    } else {
                        exchange(bean, text);
                        //按钮事件处理
                        return true; //按钮点击是否关闭对话框
                    }
                    return false;
                })

                .show(getSupportFragmentManager());
    }

    /**
     * Sends the typed account with the product's proid; nothing on screen changes until the reply.
     */
    private void exchange(PriceMallModel.PriceProductsBean bean, String account) {
        ExchangeProductRequest request = new ExchangeProductRequest();
        request.setAccount(account);
        request.setProid(bean.getProid());
        ApiManager.getInstance().getApiService()
                .exchangeProducts(request)
                .enqueue(new BaseResponseCallBack() {
                    @Override
                    protected void onSuccess() {
                        // Resyncs the stored user, whose balance the click handler checks, and
                        // reloads products, whose reply refreshes both the list and the balance
                        // text.
                        UserService.getInstance().syncUserInfo();
                        getProducts();
                        Toasty.success(PriceMallActivity.this,"兑换成功").show();
                    }

                    @Override
                    protected void onLoginLose() {

                    }

                    @Override
                    protected void onFailed(String msg) {
                        // Failure shows the server message and leaves the list and balance as they
                        // were.
                        Toasty.error(PriceMallActivity.this,msg).show();
                    }
                });
    }
}
