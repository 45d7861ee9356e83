/*
 * Shows the luck forecast for one constellation, with a menu to switch between today, tomorrow,
 * this week and this year. onCreate registers for EventBus, binds the views and requests the
 * forecast for the name in the "data" extra. The reply is kept in constellationFateModel, and
 * setDay renders the period named by type from that cached reply, so switching period in the menu
 * sends no new request. A newly chosen constellation arrives through onReceive, which requests its
 * forecast; onDestroy unregisters from EventBus to balance the registration in onCreate.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.willy.ratingbar.ScaleRatingBar;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.ConstellationFateMenu;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.ConstellationFateModel;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.model.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConstellationFateActivity extends BaseActivity {

    /**
     * Last forecast reply; null until the first request succeeds, then reused for every period
     * switch.
     */
    private ConstellationFateModel constellationFateModel;
    private LinearLayout luckLinearLayout;
    /**
     * Period key read by setDay, one of "today", "tomorrow", "week" or "year"; it starts as
     * "today" to match the first toolbar title.
     */
    private String type = "today";
    private TextView nameTextView;
    private TextView dateTextView;
    private TextView tipsTextView;
    private TextView luckColorTextView;
    private TextView luckDirectionTextView;
    private TextView luckNumberTextView;
    private TextView luckConstellationTextView;
    private TextView summaryTextView;
    private TextView loveTextView;
    private TextView moneyTextView;
    private TextView workTextView;
    private ScaleRatingBar summaryRatingBar;
    private ScaleRatingBar loveRatingBar;
    private ScaleRatingBar moneyRatingBar;
    private ScaleRatingBar workRatingBar;
    private ImageView picImageView;
    private ImageView iconImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constellation_fate);
        // Registered before the first request, so a choice event posted while this screen exists
        // reaches onReceive.
        EventBus.getDefault().register(this);
        bindView();
        ImmersionBar.with(this).transparentStatusBar().init();
        getConstellationFate(getIntent().getStringExtra("data"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so EventBus stops delivering to, and holding,
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void bindView() {
        // Matches the starting value of type.
        kToolbar.setTitle("今日指数");
        kToolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu(v);
            }
        });
        luckLinearLayout = findViewById(R.id.luck_ll);
        picImageView = findViewById(R.id.pic_iv);
        iconImageView = findViewById(R.id.icon_iv);
        nameTextView = findViewById(R.id.name_tv);
        dateTextView = findViewById(R.id.date_tv);
        tipsTextView = findViewById(R.id.tip_tv);
        luckColorTextView = findViewById(R.id.luck_color_tv);
        luckDirectionTextView = findViewById(R.id.luck_direction_tv);
        luckNumberTextView = findViewById(R.id.luck_number_tv);
        luckConstellationTextView = findViewById(R.id.luck_constellation_tv);
        summaryTextView = findViewById(R.id.summary_tv);
        loveTextView = findViewById(R.id.love_tv);
        moneyTextView = findViewById(R.id.money_tv);
        workTextView = findViewById(R.id.work_tv);
        summaryRatingBar = findViewById(R.id.summary_rb);
        loveRatingBar = findViewById(R.id.love_rb);
        moneyRatingBar = findViewById(R.id.money_rb);
        workRatingBar = findViewById(R.id.work_rb);
    }

    private void openMenu(View v) {
        // A new menu is built on every tap, so its listener is set on each new instance.
        final ConstellationFateMenu constellationFateMenu = new ConstellationFateMenu(this);
        new XPopup.Builder(this)
                .atView(v)
                .offsetX(20)
                .hasShadowBg(false)
                .asCustom(constellationFateMenu)
                .show();

        // Each period item sets type and the matching title, then re-renders from the cached
        // reply; before any reply has arrived, setDay returns and nothing changes but the title.
        constellationFateMenu.setOnMenuClickListener(new ConstellationFateMenu.OnMenuClick() {
            @Override
            public void onTodayClick() {
                type = "today";
                kToolbar.setTitle("今日指数");
                setDay(constellationFateModel);
            }

            @Override
            public void onTomorrowClick() {
                type = "tomorrow";
                kToolbar.setTitle("明日指数");
                setDay(constellationFateModel);
            }

            @Override
            public void onWeekClick() {
                type = "week";
                kToolbar.setTitle("本周指数");
                setDay(constellationFateModel);
            }

            @Override
            public void onYearClick() {
                type = "year";
                kToolbar.setTitle("今年指数");
                setDay(constellationFateModel);
            }

            @Override
            public void onSwitchClick() {
                // Opens ChooseActivity with no extras, so it uses direction 1 and keeps its
                // constellation page.
                startActivity(new Intent(ConstellationFateActivity.this, ChooseActivity.class));
            }

            @Override
            public void onShareClick() {

            }
        });


    }

    //获取运势
    private void getConstellationFate(String constellation) {
        ConstellationModel model = new ConstellationModel();
        model.setName(constellation);
        ApiManager.getInstance().getApiService()
                .getConstellationFate(model).enqueue(new BaseCallBack<ConstellationFateModel>() {
            @Override
            protected void onSuccess(ConstellationFateModel data) {
                // Stored before rendering so later menu switches can reuse it without another
                // request.
                constellationFateModel = data;
                setDay(constellationFateModel);
            }

            @Override
            protected void onFailed(String message) {

            }

            @Override
            protected void onLoginLose() {

            }
        });
    }

    private void setDay(ConstellationFateModel constellationFateModel) {
        // nothing to show until the fate data has been loaded
        if (constellationFateModel == null) {
            return;
        }
        // Today's data is kept as the fallback if type matches none of the four keys.
        ConstellationFateModel.DataModel periodModel = constellationFateModel.getDay();
        luckLinearLayout.setVisibility(View.VISIBLE);
        if (type.equals("tomorrow")) {
            periodModel = constellationFateModel.getTomorrow();
        } else if (type.equals("week")) {
            periodModel = constellationFateModel.getWeek();
        } else if (type.equals("year")) {
            // The year view hides the luck row; every other period shows it again because
            // visibility was reset to VISIBLE above.
            luckLinearLayout.setVisibility(View.GONE);
            periodModel = constellationFateModel.getYear();
        } else if (type.equals("today")) {
            periodModel = constellationFateModel.getDay();
        }
        tipsTextView.setText(periodModel.getNotice());
        luckColorTextView.setText(periodModel.getLuckColor());
        luckDirectionTextView.setText(periodModel.getLuckDirection());
        luckNumberTextView.setText(periodModel.getLuckNumber());
        luckConstellationTextView.setText(periodModel.getLuckTime());

        summaryTextView.setText(periodModel.getSummaryText());
        loveTextView.setText(periodModel.getLoveText());
        moneyTextView.setText(periodModel.getMoneyText());
        workTextView.setText(periodModel.getWorkText());
        // Only the summary score is divided by 20 before use as a rating, so 80 gives 4; the love,
        // money and work scores are used as received.
        summaryRatingBar.setRating(periodModel.getSummaryStar() / 20);
        loveRatingBar.setRating(periodModel.getLoveStar());
        moneyRatingBar.setRating(periodModel.getMoneyStar());
        workRatingBar.setRating(periodModel.getWorkStar());
        nameTextView.setText(constellationFateModel.getConstellation());
        dateTextView.setText(constellationFateModel.getConstellationDate());
        // A reply can arrive after the activity has begun finishing; the Glide loads are then
        // skipped, while the text views above are still set.
        if (!isFinishing()) {
            Glide.with(this).load(constellationFateModel.getIcon()).apply(Config.AVATAR_OPTIONS).into(iconImageView);
            Glide.with(this).load(constellationFateModel.getPic()).apply(Config.AVATAR_OPTIONS).into(picImageView);
        }
    }

    @Subscribe
    public void onReceive(EventBusMessage msg) {
        // Cases switch on EventBusMessage constants, each deciding how getData is cast; any other
        // constant is ignored.
        switch (msg) {
            // Star and archive choices both carry an ArchivesModel, so both read its constellation
            // field.
            case CHOOSE_STAR_DONE:
            case CHOOSE_ARCHIVES_DONE:
                ArchivesModel archivesModel = (ArchivesModel) msg.getData();
                getConstellationFate(archivesModel.getConstellation());
                break;
            case CHOOSE_CONSTELLATION_DONE:
                // A constellation choice carries a ConstellationModel, whose name is requested.
                ConstellationModel constellationModel = (ConstellationModel) msg.getData();
                getConstellationFate(constellationModel.getName());
                break;
        }
    }
}
