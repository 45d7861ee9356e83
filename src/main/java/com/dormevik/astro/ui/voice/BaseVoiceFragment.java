/*
 * Shows a voice result card built from a VoiceModel passed in the fragment arguments under "data".
 * It picks one of four layouts, with matching avatar-border and QR colors, from the model's style,
 * then fills the text fields, loads a circular avatar and draws a QR code of the model's QR
 * string. After binding, it asks for microphone and storage permission. Once that is granted, it
 * downloads the voice file and hands the local path to the WaveProgressView, which plays it when
 * tapped. saveCard captures the card layout as a bitmap and stores it in the gallery.
 */
package com.dormevik.astro.ui.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.model.VoiceModel;
import com.dormevik.astro.ui.fragment.BaseFragment;
import com.dormevik.astro.update.DownloadListener;
import com.dormevik.astro.update.DownloadUtil;
import com.dormevik.astro.utils.DensityUtil;
import com.dormevik.astro.utils.ImageUtil;
import com.dormevik.astro.widget.WaveProgressView;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class BaseVoiceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used by the download callback to get back onto the UI thread.
     */
    public Activity mActivity;
    private ImageView avatarImageView;
    private ImageView qrImageView;
    private TextView timeTextView;
    private TextView titleTypeTextView;
    private TextView nameTextView;
    private TextView showtypeTextView;
    private TextView typeTextView;
    private TextView levelTextView;
    private TextView clearTextView;
    private TextView smoothTextView;
    private TextView marketTextView;
    private TextView loveTextView;
    private TextView activeTextView;
    private TextView heartTextView;
    private TextView wordTextView;
    private TextView qrTextView;
    private RelativeLayout cardLayout;
    private WaveProgressView waveProgressView;
    private VoiceModel voiceModel;
    /**
     * Both colors default to white. getLayoutId overwrites them, and it must run before bindView
     * reads them for the avatar border and the QR bitmap.
     */
    private int avatarColor = Color.parseColor("#ffffff");
    private int qrColor = Color.parseColor("#ffffff");

    /**
     * Maps styles 1 to 4 to their layouts and sets both color fields as a side effect. Any other
     * style, such as 0 or 5, falls back to the gold layout but leaves the colors untouched, so a
     * fresh fragment keeps white for both.
     */
    private int getLayoutId(VoiceModel voiceModel) {
        if (voiceModel.getStyle() == 1) {
            avatarColor = Color.parseColor("#ffffff");
            qrColor = Color.parseColor("#83535f");
            return R.layout.view_voice_result_gold;
        } else if (voiceModel.getStyle() == 2) {
            avatarColor = Color.parseColor("#b2a48d");
            qrColor = Color.parseColor("#666666");
            return R.layout.view_voice_result_light;
        } else if (voiceModel.getStyle() == 3) {
            avatarColor = Color.parseColor("#ffffff");
            qrColor = Color.parseColor("#666666");
            return R.layout.view_voice_result_dream;
        } else if (voiceModel.getStyle() == 4) {
            avatarColor = Color.parseColor("#ffffff");
            qrColor = Color.parseColor("#666666");
            return R.layout.view_voice_result_sweet;
        }
          return R.layout.view_voice_result_gold;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold a Serializable VoiceModel under "data", as VoiceResultActivity
        // supplies it. Every later step reads from this field.
        voiceModel = (VoiceModel) getArguments().getSerializable("data");
        // getLayoutId runs before inflating so that the colors are set by the time bindView draws
        // the avatar and the QR code.
        View view = inflater.inflate(getLayoutId(voiceModel), container, false);
        bindView(view);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity.
        mActivity = (Activity) context;
    }

    protected void bindView(View view) {
        // One typeface instance is shared by the title, name, type, score and word views; the
        // time, show-type and QR caption views keep the font from the layout.
        Typeface typeface = ResourcesCompat.getFont(Objects.requireNonNull(getContext()), R.font.card);
        cardLayout = view.findViewById(R.id.card_rl);
        waveProgressView = view.findViewById(R.id.wave_pv);
        waveProgressView.setOnClickListener(this);
        avatarImageView = view.findViewById(R.id.avatar_iv);
        qrImageView = view.findViewById(R.id.qr_iv);
        timeTextView = view.findViewById(R.id.time_tv);
        titleTypeTextView = view.findViewById(R.id.title_type_tv);
        nameTextView = view.findViewById(R.id.name_tv);
        showtypeTextView = view.findViewById(R.id.show_type_tv);
        typeTextView = view.findViewById(R.id.type_tv);
        levelTextView = view.findViewById(R.id.level_tv);
        clearTextView = view.findViewById(R.id.clear_tv);
        smoothTextView = view.findViewById(R.id.smooth_tv);
        marketTextView = view.findViewById(R.id.market_tv);
        loveTextView = view.findViewById(R.id.love_tv);
        activeTextView = view.findViewById(R.id.active_tv);
        heartTextView = view.findViewById(R.id.heart_tv);
        wordTextView = view.findViewById(R.id.word_tv);
        qrTextView = view.findViewById(R.id.qr_tv);
        titleTypeTextView.setTypeface(typeface);
        nameTextView.setTypeface(typeface);
        typeTextView.setTypeface(typeface);
        levelTextView.setTypeface(typeface);
        clearTextView.setTypeface(typeface);
        smoothTextView.setTypeface(typeface);
        marketTextView.setTypeface(typeface);
        loveTextView.setTypeface(typeface);
        activeTextView.setTypeface(typeface);
        heartTextView.setTypeface(typeface);
        wordTextView.setTypeface(typeface);
        // The caption is chosen by comparing getSex with the female literal; every other value
        // gets the other caption.
        qrTextView.setText(voiceModel.getSex().equals("女") ? "扫一扫听她的声音" : "扫一扫听他的声音");
        typeTextView.setText(voiceModel.getMainVoice());
        levelTextView.setText("普话等级：" + voiceModel.getLevel());
        clearTextView.setText("清晰度：" + voiceModel.getAccuracy());
        smoothTextView.setText("流畅度：" + voiceModel.getFluency());
        marketTextView.setText("市场值：" + voiceModel.getCost());
        loveTextView.setText("心动值：" + voiceModel.getLove());
        activeTextView.setText("活跃值：" + voiceModel.getActive());
        heartTextView.setText("心动值：" + voiceModel.getHeart());
        wordTextView.setText(voiceModel.getWord());
        nameTextView.setText(voiceModel.getName());
        showtypeTextView.setText(voiceModel.getMainVoice());
        // The avatar is cropped to a circle with a 1dp border in avatarColor, and the shared
        // Config.AVATAR_OPTIONS are applied on top of that transformation.
        Glide.with(this).load(voiceModel.getAvatar()).apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), avatarColor))).apply(Config.AVATAR_OPTIONS).into(avatarImageView);
        // Looks up the same qr_iv view already held in qrImageView.
        ImageView qrCodeImageView = view.findViewById(R.id.qr_iv);
        // HINTS is a static map reached through the class, so setting low error correction here
        // also applies to every later encode in the process; the low level keeps the code at the
        // fewest modules for a given string.
        QRCodeEncoder.HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        // Encodes synchronously into a 75dp square bitmap drawn in qrColor.
        qrCodeImageView.setImageBitmap(QRCodeEncoder.syncEncodeQRCode(voiceModel.getQrCode(), BGAQRCodeUtil.dp2px(getContext(), 75), qrColor));
        // The request runs on every view creation, so each restyled copy of the fragment asks
        // again and, once granted, downloads the voice again.
        checkPermission();
    }

    private void checkPermission() {
        // RxPermissions emits one combined Boolean for both permissions, true only when all of
        // them are granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    downloadVoice();
                } else {
                    // When permission is refused, nothing is downloaded, so the wave view never
                    // receives a file to play.
                    Toasty.warning(getContext(), "请授权,否则无法播放语音").show();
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

    private void downloadVoice() {
        DownloadUtil downloadUtil = new DownloadUtil();
        // Downloads the model's voice URL; onFinish receives the local path of the saved file.
        downloadUtil.downloadFile(voiceModel.getVoiceUrl(), 1, new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int currentLength) {

            }

            @Override
            public void onFinish(String localPath) {
                // Posts through the attached activity so the view is updated on the UI thread,
                // whatever thread DownloadUtil calls back on.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the model's voice duration together with the downloaded path, so
                        // the view gets both at once.
                        waveProgressView.setWav(voiceModel.getVoiceTime(), localPath);
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // The wave view is the only view registered with this listener.
        if (view.getId() == R.id.wave_pv) {
            waveProgressView.play();
        }
    }

    public void saveCard() {
        // Captures only the card_rl subtree as it is currently drawn; cardLayout is set in
        // bindView, so this needs the view to exist.
        Bitmap bitmap = ImageUtil.captureView(cardLayout);
        ImageUtil.saveImageToGallery(getContext(), bitmap);
    }
}
