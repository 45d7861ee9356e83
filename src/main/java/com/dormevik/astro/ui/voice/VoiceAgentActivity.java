/*
 * Records a short spoken take of a chosen prompt and uploads it to get a voice result. onCreate
 * loads the prompt list from VoiceService, binds the views, builds the recorder and asks for
 * microphone and storage permission; a grant enables the record button. Holding the record button
 * starts the recorder and a one-second countdown. Lifting the finger, a cancelled touch or a
 * finished result from the recorder stops both and enables play and commit. The recorder's result
 * path is kept in fileName: playVoice replays it through AudioTrackManager, and commit uploads it
 * with the prompt id and the elapsed seconds, then opens VoiceResultActivity on success.
 */
package com.dormevik.astro.ui.voice;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.VoiceInfoModel;
import com.dormevik.astro.model.VoiceModel;
import com.dormevik.astro.service.VoiceService;
import com.dormevik.astro.ui.BaseActivity;
import com.dormevik.astro.ui.LoginActivity;
import com.dormevik.astro.utils.DateUtils;
import com.dormevik.astro.utils.FileUtils;
import com.dormevik.astro.utils.RxTimerUtil;
import com.dormevik.astro.widget.LoadingFragmentDialog;
import com.dormevik.astro.widget.WaveView;
import com.zjr.recorder.Recorder;
import com.zjr.recorder.audiotrack.AudioTrackManager;
import com.zjr.recorder.listener.OnAudioChunkListener;
import com.zjr.recorder.listener.OnRecordListener;
import com.zjr.recorder.listener.OnVolumeListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VoiceAgentActivity extends BaseActivity implements View.OnClickListener {

    private WaveView waveView;
    private ImageView recorderButton;
    private TextView recordTextView;
    private Recorder recorder;
    private ImageView playButton;
    private ImageView commitButton;
    /**
     * Stays null until the recorder first reports a result; each later take overwrites it.
     */
    private String fileName;
    private TextView timeTextView;
    private ImageView switchImageView;
    private TextView textTextView;
    /**
     * Remaining countdown in milliseconds. It is reset to maxTime * 1000 at each start and lowered
     * in steps of 1000, so it is always a multiple of 1000; commit derives the recorded seconds
     * from it.
     */
    private long currentMilliseconds = 10000;
    private int seconds = 0;
    /**
     * Replaced in onCreate by the VoiceService list; bindViews reads index 0, so the list must not
     * be empty.
     */
    private List<VoiceInfoModel.VoiceTextsBean> voiceTextsBeans = new ArrayList<>();
    /**
     * Index of the displayed prompt; its id is what commit sends.
     */
    private int chooseTextIndex = 0;
    private RxTimerUtil timerUtil;
    private int maxTime=10;//限制录最长音时间 以秒为单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_agent);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        // VoiceService must already hold a VoiceModel when this screen opens.
        voiceTextsBeans = VoiceService.getVoiceModel().getVoiceTexts();
        bindViews();
        initRecorder();
        checkPermission();
        // The timer is built after the recorder and the permission request, which is why the
        // recorder callback and stopRecord check it for null.
        timerUtil = new RxTimerUtil();
    }

    private void bindViews() {
        waveView = findViewById(R.id.wave_view);
        recorderButton = findViewById(R.id.start_bt);
        playButton = findViewById(R.id.play_bt);
        commitButton = findViewById(R.id.commit_bt);
        recordTextView = findViewById(R.id.record_tv);
        timeTextView = findViewById(R.id.tv_record_time);
        switchImageView = findViewById(R.id.switch_iv);
        textTextView = findViewById(R.id.text_tv);
        textTextView.setText(voiceTextsBeans.get(chooseTextIndex).getText());
        switchImageView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Pressing starts a take, and lifting or a cancelled gesture stops it. Returning false
        // leaves the event unconsumed, so the view's own touch handling still runs.
        recorderButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        record();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecord();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        break;
                }
                return false;
            }
        });
    }

    private void initRecorder() {
        // Records 16-bit mono audio at 16 kHz into RecordFile under external storage, with a
        // timeout of maxTime * 1000 = 10000 ms. The channel count, rate and bit depth must match
        // the values passed to setAudioTrack and uploadVoice.
        recorder = new Recorder.Builder(VoiceAgentActivity.this)
                .setBitsPerSample(16)
                .setChannel(1)
                .setSampleRate(16000)
                .setFileFormat(1)
                .setOutputPath(PathUtils.getExternalStoragePath() + "/RecordFile")
                .setRecordTimeout(maxTime * 1000)
                .build();

        recorder.setVolumeListener(new OnVolumeListener() {
            @Override
            public void onVolume(double volume) {
            }
        });
        recorder.setRecordListener(new OnRecordListener() {
            @Override
            public void onState(int state, String msg) {
                // Only state -1 is acted on, and all it does is stop the countdown.
                if (timerUtil != null) {
                    if (state == -1) {
                        timerUtil.cancel();
                    }
                }
            }

            @Override
            public void onResult(String originPath, long startTime, long endTime) {
                System.out.println("Record path=" + originPath);
                fileName = originPath;
                // Calling stopRecord here updates the UI and enables play and commit whenever the
                // recorder reports a finished take, not only when the finger is lifted.
                stopRecord();
            }
        });
        recorder.setOnAudioChunkListener(new OnAudioChunkListener() {
            @Override
            public void onAudioChunk(byte[] bytes) {
                // Chunks are drawn on the UI thread, one point for every 60th byte. For example, a
                // 1920-byte chunk gives indices 0 to 1860, which is 32 points.
                runOnUiThread(()->{
                    for (int i = 0; i < bytes.length; i += 60) {
                        waveView.addData((short) bytes[i]);
                    }
                });
            }
        });
    }

    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    // The record button stays disabled until both permissions are granted.
                    readyRecord();
                } else {
                    Toasty.warning(VoiceAgentActivity.this, "请授权,否则无法录音").show();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Toggles only commit and play; the record button is handled separately.
     */
    private void setClickable(boolean clickable) {
        commitButton.setEnabled(clickable);
        playButton.setEnabled(clickable);
    }

    private void readyRecord() {
        // Deletes the file at FileUtils.getFilePath() before the first take.
        FileUtils.deleteFile(FileUtils.getFilePath());
        recorderButton.setEnabled(true);
        setClickable(false);
    }

    /**
     * Can run more than once for one take, from the touch release and from onResult. Each run
     * cancels the timer, stops the recorder, relabels the button as re-record and enables play and
     * commit.
     */
    private void stopRecord() {
        if (timerUtil != null) {
            timerUtil.cancel();
        }
        recorder.stop();

        recordTextView.setText("重新录制");
        setClickable(true);
    }

    private void record() {
        recorder.start();
        // With maxTime 10, the countdown restarts at 10000 ms and the label reads "00:00:10".
        currentMilliseconds = maxTime*1000;
        timeTextView.setText("00:00:"+maxTime);
        timerUtil.interval(1000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                // Each tick removes one second; after 10 ticks the value reaches 0 and the timer
                // cancels itself. After 3 ticks, for example, DateUtils formats 7000 ms.
                currentMilliseconds = currentMilliseconds - 1000;
                timeTextView.setText(DateUtils.getFormatHMS(currentMilliseconds));
                if (currentMilliseconds <= 0) {
                    timerUtil.cancel();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_iv:
                switchText();
                break;
            case R.id.commit_bt:
                commit();
                break;
            case R.id.play_bt:
                playVoice();
                break;
        }
    }

    private void switchText() {
        chooseTextIndex = chooseTextIndex + 1;
        // Wraps round to the first prompt; with three prompts the index goes 0, 1, 2, 0.
        if (chooseTextIndex >= voiceTextsBeans.size()) {
            chooseTextIndex = 0;
        }
        textTextView.setText(voiceTextsBeans.get(chooseTextIndex).getText());
    }

    private void commit() {
        // An empty or null fileName means no take has finished yet.
        if (StringUtils.isEmpty(fileName)) {
            Toasty.warning(this, "请先录音").show();
            return;
        }
        LoadingFragmentDialog loadingFragmentDialog = new LoadingFragmentDialog();
        loadingFragmentDialog.show(getSupportFragmentManager(), "loading");
        File file = new File(fileName);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Sends the whole file as a multipart part named "file", using the full path as its
        // filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestFile);
        // The duration is 10 minus whole remaining seconds in long division. Because
        // currentMilliseconds moves in steps of 1000, 6000 ms left gives 10 - 6 = 4, and Math.ceil
        // leaves that integral value unchanged. The values 1 and 16000 match the recorder's
        // channel count and sample rate.
        ApiManager.getInstance().getApiService().uploadVoice(body, 1, 16000, voiceTextsBeans.get(chooseTextIndex).getId(), (int) Math.ceil(10 - (currentMilliseconds / 1000))).enqueue(new BaseCallBack<VoiceModel>() {
            @Override
            protected void onSuccess(VoiceModel data) {
                // The returned VoiceModel goes to VoiceResultActivity as the Serializable "data"
                // extra, and this screen closes.
                startActivity(new Intent(VoiceAgentActivity.this, VoiceResultActivity.class).putExtra("data", data));
                finish();
            }

            @Override
            protected void onFailed(String msg) {
                // fileName is kept on failure, so the same take can be committed again.
                loadingFragmentDialog.dismiss();
                Toasty.error(VoiceAgentActivity.this, msg).show();
            }

            @Override
            protected void onLoginLose() {
                // The take is kept: after logging in the user comes back here to upload it again.
                loadingFragmentDialog.dismiss();
                startActivity(new Intent(VoiceAgentActivity.this, LoginActivity.class));
            }
        });
    }

    private void playVoice() {
        // Plays only once a take exists, and ignores taps while audio is already playing. The
        // track is set to one channel, 16000 Hz and 16 bits, to match the recorder.
        if (fileName != null) {
            if (!AudioTrackManager.getInstance().isPlaying()) {
                AudioTrackManager.getInstance()
                        .setAudioTrack(1, 16000, 16);
                AudioTrackManager.getInstance().startPlay(fileName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from updating the time view once the screen is gone.
        timerUtil.cancel();
        // A take or a playback still running ends with the screen, freeing the microphone and the
        // audio track.
        recorder.stop();
        AudioTrackManager.getInstance().stopPlay();
        super.onDestroy();
    }
}
