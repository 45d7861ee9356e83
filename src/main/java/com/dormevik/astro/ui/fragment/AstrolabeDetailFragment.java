/*
 * Shows the detail page of an astrolabe: sign names and notes, rising and moon signs, the element
 * counts as four progress bars and the mode counts as a pie chart. bindViews finds every view,
 * hides the scrolling content behind an empty placeholder and styles the chart once through
 * setModeChart. Each SYNC_ASTROLABE message then asks AstrolabeService for the current system
 * type. Types 1 and 2 keep the placeholder; any other type reveals the content and fills it
 * through setData, which in turn calls setPieChartData and setElement. setData writes to fields
 * that bindViews assigns, so it must not run before a view exists.
 */
package com.dormevik.astro.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.dormevik.astro.R;
import com.dormevik.astro.model.AstrolabeModel;
import com.dormevik.astro.model.AstrolabeSystem;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.service.AstrolabeService;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AstrolabeDetailFragment extends BaseFragment implements View.OnClickListener {

    private ScrollView scrollView;
    private LinearLayout emptyLinearLayout;

    private ImageView constellPicImageView;
    private ImageView constelIconImageView;
    private ImageView elementImageView;
    private ImageView lagnadhipatiImageView;
    private ImageView modeImageView;

    private ImageView aesIconImageView;
    private ImageView moonIconImageView;
    private ImageView elementIconImageView;
    private ImageView modeIconImageView;

    private TextView constellNameTextView;
    private TextView tipsTextView;
    private TextView noteTextView;
    private TextView elementTextView;
    private TextView modeTextView;
    private TextView lagnadhiptiTextView;
    private TextView aesTitleTextView;
    private TextView aesNoteTextView;
    private TextView moonTitleTextView;
    private TextView moonNoteTextView;
    private TextView elementTitleTextView;
    private TextView elementNoteTextView;
    private TextView modeTitleTextView;
    private TextView modeNoteTextView;

    private PieChart modeChart;
    private ProgressBar fireProgressBar;
    private ProgressBar earthProgressBar;
    private ProgressBar windProgressBar;
    private ProgressBar waterProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_astrolabe_detail, container, false);
        // Registered with the view and unregistered in onDestroyView, so messages only reach the
        // views bound below.
        EventBus.getDefault().register(this);
        bindViews(view);

        return view;
    }

    /**
     * Fills every bound view from one detail object. Element and mode each feed three places: the
     * chart or progress bars, the text fields, and two icons chosen by type. The title fields join
     * a fixed label, two spaces and the value.
     */
    private void setData(AstrolabeModel.AstrolabeDetail detail) {
        setPieChartData(detail.getMode());
        setElement(detail.getElement());

        constellNameTextView.setText(detail.getConstellation());
        tipsTextView.setText(detail.getConstellationTip());
        noteTextView.setText(detail.getConstellationNote());
        elementTextView.setText(detail.getElement().getTypeName());
        modeTextView.setText(detail.getMode().getTypeName());
        lagnadhiptiTextView.setText(detail.getLagnadhipati());
        aesTitleTextView.setText("上升星座  " + detail.getAesConstellation());
        aesNoteTextView.setText(detail.getAesNote());
        moonTitleTextView.setText("月亮星座  " + detail.getMoonConstellation());
        moonNoteTextView.setText(detail.getMoonNote());
        elementTitleTextView.setText("星座元素  " + detail.getElement().getTypeName());
        elementNoteTextView.setText(detail.getElement().getNote());
        modeTitleTextView.setText("星座模式  " + detail.getMode().getTypeName());
        modeNoteTextView.setText(detail.getMode().getNote());

        // These five images take their source straight from the detail. The four below use local
        // mipmap resources picked from the element and mode type codes.
        Glide.with(getActivity()).load(detail.getConstellationPic()).into(constellPicImageView);
        Glide.with(getActivity()).load(detail.getConstellationIcon()).into(constelIconImageView);
        Glide.with(getActivity()).load(detail.getLagnadhipatiIcon()).into(lagnadhipatiImageView);
        Glide.with(getActivity()).load(detail.getAesIcon()).into(aesIconImageView);
        Glide.with(getActivity()).load(detail.getMoonIcon()).into(moonIconImageView);

        // The same element icon goes to two views and the same mode icon to two others, so each
        // lookup runs twice with the same type.
        Glide.with(getActivity()).load(getElementIcon(detail.getElement().getType())).into(elementImageView);
        Glide.with(getActivity()).load(getModeIcon(detail.getMode().getType())).into(modeImageView);
        Glide.with(getActivity()).load(getElementIcon(detail.getElement().getType())).into(elementIconImageView);
        Glide.with(getActivity()).load(getModeIcon(detail.getMode().getType())).into(modeIconImageView);
    }

    /**
     * ProgressBar clamps each value to its own min..max range. A count outside the bar's range
     * therefore shows as the nearest end.
     */
    private void setElement(AstrolabeModel.AstrolabeDetail.ElementBean element) {
        fireProgressBar.setProgress(element.getFire());
        earthProgressBar.setProgress(element.getEarth());
        windProgressBar.setProgress(element.getWind());
        waterProgressBar.setProgress(element.getWater());
    }

    /**
     * Builds three slices in a fixed order: standard, fixed and change. Each gets its count from
     * the mode bean and a label that the legend shows, since entry labels are turned off in
     * setModeChart.
     */
    private void setPieChartData(AstrolabeModel.AstrolabeDetail.ModeBean mode) {
        // 数据
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(mode.getStandard(), "本位"));
        entries.add(new PieEntry(mode.getConstant(), "固定"));
        entries.add(new PieEntry(mode.getChange(), "变化"));

        // The data set gets no label, so the legend lists only the three entry labels.
        PieDataSet dataSet = new PieDataSet(entries, null);
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(true);

        // A 3f gap separates the slices, and a tapped slice would move out by 5f. Tap highlighting
        // is off in setModeChart.
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Colors are applied by entry index, so slices 0, 1 and 2 take the three rgb colors in
        // that order.
        ArrayList<Integer> colors = new ArrayList<>();
        // 设置颜色
        colors.add(Color.rgb(159, 222, 167));
        colors.add(Color.rgb(235, 172, 131));
        colors.add(Color.rgb(118, 178, 232));
        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // setModeChart turns percent values off, so this formatter prints each slice's own value
        // rather than its share of the total.
        data.setValueFormatter(new PercentFormatter(modeChart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        modeChart.setData(data);

        // undo all highlights
        modeChart.highlightValues(null);

        // Redraws with the new data; unlike setModeChart, it starts no animation.
        modeChart.invalidate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts in the empty state: the content stays hidden until onReceive gets a SYNC_ASTROLABE
     * message whose system type is not 1 or 2.
     */
    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.detail_sv);
        scrollView.setVisibility(View.GONE);
        emptyLinearLayout = view.findViewById(R.id.empty_ll);
        emptyLinearLayout.setVisibility(View.VISIBLE);

        constellPicImageView = view.findViewById(R.id.pic_iv);
        constelIconImageView = view.findViewById(R.id.icon_iv);
        elementImageView = view.findViewById(R.id.element_iv);
        lagnadhipatiImageView = view.findViewById(R.id.lagnadhipati_iv);
        modeImageView = view.findViewById(R.id.mode_iv);

        aesIconImageView = view.findViewById(R.id.aes_title_iv);
        moonIconImageView = view.findViewById(R.id.moon_title_iv);
        elementIconImageView = view.findViewById(R.id.element_title_iv);
        modeIconImageView = view.findViewById(R.id.mode_title_iv);

        constellNameTextView = view.findViewById(R.id.name_tv);
        tipsTextView = view.findViewById(R.id.tip_tv);
        noteTextView = view.findViewById(R.id.note_tv);
        elementTextView = view.findViewById(R.id.element_tv);
        modeTextView = view.findViewById(R.id.mode_tv);
        lagnadhiptiTextView = view.findViewById(R.id.lagnadhipati_tv);
        aesTitleTextView = view.findViewById(R.id.aes_title_tv);
        aesNoteTextView = view.findViewById(R.id.aes_note_tv);
        moonTitleTextView = view.findViewById(R.id.moon_title_tv);
        moonNoteTextView = view.findViewById(R.id.moon_note_tv);
        elementTitleTextView = view.findViewById(R.id.element_title_tv);
        elementNoteTextView = view.findViewById(R.id.element_note_tv);
        modeTitleTextView = view.findViewById(R.id.mode_title_tv);
        modeNoteTextView = view.findViewById(R.id.mode_note_tv);

        fireProgressBar = view.findViewById(R.id.fire_pb);
        earthProgressBar = view.findViewById(R.id.earth_pb);
        windProgressBar = view.findViewById(R.id.wind_pb);
        waterProgressBar = view.findViewById(R.id.water_pb);

        // Chart styling runs once per view here, while setPieChartData only swaps the data on each
        // update.
        setModeChart(view);
    }

    /**
     * Sets up the chart's look and behavior, not its data. The hole spans 58 and the translucent
     * ring 61 percent of the radius, leaving a thin ring between them. Rotation by touch and
     * highlight on tap are both off, so the chart is display only. Labels are hidden, and the
     * legend sits top right, stacked vertically and outside the pie. The Y animation of 1400 ms is
     * started here, before any data is set.
     */
    private void setModeChart(View view) {
        modeChart = view.findViewById(R.id.mode_pc);
        modeChart.setNoDataText("无数据");
        modeChart.setUsePercentValues(false);
        modeChart.getDescription().setEnabled(false);
        modeChart.setExtraOffsets(5, 10, 5, 5);

        modeChart.setDragDecelerationFrictionCoef(0.95f);

        modeChart.setCenterTextColor(Color.WHITE);

        modeChart.setDrawHoleEnabled(true);
        modeChart.setHoleColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        modeChart.setTransparentCircleColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        modeChart.setTransparentCircleAlpha(110);

        modeChart.setHoleRadius(58f);
        modeChart.setTransparentCircleRadius(61f);

        modeChart.setDrawCenterText(false);

        modeChart.setDrawEntryLabels(false);

        modeChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        modeChart.setRotationEnabled(false);
        modeChart.setHighlightPerTapEnabled(false);

        modeChart.setDrawRoundedSlices(true);
        modeChart.animateY(1400, Easing.EaseInOutQuad);

        Legend legend = modeChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setTextColor(Color.WHITE);

        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);

        // entry label styling
        modeChart.setEntryLabelColor(Color.WHITE);
        modeChart.setEntryLabelTextSize(12);
    }

    public AstrolabeDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * The system type is read from AstrolabeService on each message rather than from the model.
     * For example, type 1 or 2 shows the placeholder, while type 0 shows the details and calls
     * setData. Both visibilities are set in each branch, so a later message can switch the page
     * back and forth. In the placeholder branch the content views keep whatever values they last
     * received.
     */
    @Subscribe
    public void onReceive(EventBusMessage msg) {
        switch (msg) {
            case SYNC_ASTROLABE: {
                AstrolabeModel model = (AstrolabeModel)msg.getData();
                AstrolabeSystem system = AstrolabeService.getAstrolabeSystem();
                if (system.getType() == 1 || system.getType() == 2) {
                    scrollView.setVisibility(View.GONE);
                    emptyLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    emptyLinearLayout.setVisibility(View.GONE);
                    setData(model.getAstrolabeDetail());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Maps the element type to an icon: 0 fire, 1 earth, 2 air. Any other value, including
     * negatives or 5, falls through to water.
     */
    private int getElementIcon(int type) {
        if (type == 0) {
            return R.mipmap.icon_element_fire;
        } else if (type == 1) {
            return R.mipmap.icon_element_earth;
        } else if (type == 2) {
            return R.mipmap.icon_element_air;
        } else {
            return R.mipmap.icon_element_water;
        }
    }

    /**
     * Maps the mode type to an icon: 0 standard, 1 fixed, and every other value to change.
     */
    private int getModeIcon(int type) {
        if (type == 0) {
            return R.mipmap.icon_standard;
        } else if (type == 1) {
            return R.mipmap.icon_fixed;
        }  else {
            return R.mipmap.icon_change;
        }
    }

}
