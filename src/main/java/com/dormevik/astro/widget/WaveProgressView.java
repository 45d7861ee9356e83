/*
 * A playable voice bar that shows a play or stop icon next to a waveform image, and fills the
 * waveform over time while AudioTrackManager plays a WAV file. Init inflates the layout and
 * applies a "gold" or "gray" drawable set taken from the waveStyle attribute. setWav stores the
 * duration and file path, and play starts the audio. A Handler then ticks once a second to raise
 * the ClipDrawable level by MAX_PROGRESS / duration. When the level passes the maximum, the clip
 * is reset to empty and the play icon is restored.
 */
package com.dormevik.astro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.dormevik.astro.R;
import com.zjr.recorder.audiotrack.AudioTrackManager;

public class WaveProgressView extends FrameLayout {
    private LinearLayout barLayout;
    private ImageView progressImageView;
    private ImageView playImageView;
    /**
     * Any value other than "gold" or "gray" is treated as gold by every style switch in this
     * class.
     */
    private String style = "gold"; // 风格 默认金黄色

    // 属性控制
    private int progress = 0; // 语音播放时长
    private String waveFile; // wav文件地址

    /**
     * 10000 is the top of the ClipDrawable level range, where the waveform image is fully
     * revealed.
     */
    private static final int MAX_PROGRESS = 10000; // 波形 最大进度
    /**
     * Holds the current clip level. play reads it from the drawable, and each timer tick advances
     * it.
     */
    private int mLevel;
    private Handler mHandler = new Handler();
    private ClipDrawable clipDrawable;

    public WaveProgressView(@NonNull Context context) {
        super(context);
        Init(context, null);
    }

    public WaveProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context, attrs);
    }

    public WaveProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context, attrs);
    }

    /**
     * The view starts in the stop-icon state. setWav later switches it to the play icon.
     */
    public void Init(Context context, @Nullable AttributeSet attrs) {
        // 加载
        LayoutInflater.from(context).inflate(R.layout.view_wave_propress, this);
        progressImageView = findViewById(R.id.progress_img);
        playImageView = findViewById(R.id.play_iv);
        barLayout = findViewById(R.id.voice_ll);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveProgress, 0, 0);
            String styleValue = typedArray.getString(R.styleable.WaveProgress_waveStyle);
            if (styleValue != null) {
                style = styleValue;
            }
            typedArray.recycle();
        }
        if (style.equals("gold")) {
            setGoldStyle();
        } else if (style.equals("gray")) {
            setGrayStyle();
        } else {
            setGoldStyle();
        }
        setStopStatus();
    }

    private void setGoldStyle() {
        progressImageView.setBackgroundResource(R.mipmap.icon_wave_b_gold);
        progressImageView.setImageResource(R.drawable.progress_gold);
        playImageView.setImageResource(R.mipmap.icon_play_gold);
        barLayout.setBackgroundResource(R.drawable.bg_voice_bar_gold);
    }

    private void setGrayStyle() {
        progressImageView.setBackgroundResource(R.mipmap.icon_wave_b_gray);
        progressImageView.setImageResource(R.drawable.progress_gray);
        playImageView.setImageResource(R.mipmap.icon_play_white);
        barLayout.setBackgroundResource(R.drawable.bg_voice_bar_gary);
    }


    /*
     *  音频时长 秒
     *  语音文件地址 wav
     * */
    public void setWav(int duration, String file) {
        // The duration is used as the divisor for each tick in play, so 0 disables playback
        // through the guard there.
        progress = duration;
        waveFile = file;

        setPlayStatus();
    }

    public void play() {
        // Playback needs a non-zero duration and a non-empty path. A second call made while the
        // shared player is still playing does nothing, so tapping again does not restart the
        // audio.
        if (progress == 0 || StringUtils.isEmpty(waveFile)) {
            return;
        }
        if (AudioTrackManager.getInstance().isPlaying()) {
            return;
        }
        setStopStatus();

        // The cast relies on the image set by setGoldStyle or setGrayStyle being a ClipDrawable.
        // The fill resumes from the drawable's current level instead of from zero.
        clipDrawable = (ClipDrawable) progressImageView.getDrawable();
        mLevel = clipDrawable.getLevel();

        // 设置播放格式
        AudioTrackManager.getInstance().setAudioTrack(1, 16000, 16);
        // 播放audio
        AudioTrackManager.getInstance().startPlay(waveFile);

        // 设置 progress 波形渐变
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Integer division sets the step size. With a 4-second clip the step is 2500:
                // ticks give 2500, 5000, 7500 and 10000, and the fifth tick reaches 12500, which
                // takes the else branch. With 3 seconds the step is 3333: the levels are 3333,
                // 6666 and 9999, and then 13332 ends the fill.
                mLevel = mLevel + MAX_PROGRESS / progress;
                if (mLevel <= MAX_PROGRESS) {
                    // 更新
                    clipDrawable.setLevel(mLevel);
                    // The runnable re-posts itself, giving one tick per second until the level
                    // passes MAX_PROGRESS.
                    mHandler.postDelayed(this, 1000);
                } else {
                    // 完成 清除
                    clipDrawable.setLevel(0);
                    setPlayStatus();
                    mHandler.removeMessages(0);

                }
            }
        }, 1000);
    }

    /**
     * Shows the stop icon that matches the current style while audio is playing.
     */
    private void setStopStatus() {
        if (style.equals("gold")) {
            playImageView.setImageResource(R.mipmap.icon_stop_gold);
        } else if (style.equals("gray")) {
            playImageView.setImageResource(R.mipmap.icon_stop_white);
        } else {
            playImageView.setImageResource(R.mipmap.icon_stop_gold);
        }
    }

    /**
     * Shows the play icon that matches the current style. It is public so callers can restore the
     * idle state.
     */
    public void setPlayStatus() {
        if (style.equals("gold")) {
            playImageView.setImageResource(R.mipmap.icon_play_gold);
        } else if (style.equals("gray")) {
            playImageView.setImageResource(R.mipmap.icon_play_white);
        } else {
            playImageView.setImageResource(R.mipmap.icon_play_gold);
        }
    }

}
