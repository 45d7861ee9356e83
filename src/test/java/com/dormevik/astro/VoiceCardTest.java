/*
 * Exercises the voice-card flow end to end under Robolectric against the local backend on port
 * 18080: recording on VoiceAgentActivity, uploading the take, then the VoiceResultActivity with
 * replay, restyling, saving and re-recording. setUp logs in a seeded account, grants the two
 * permissions and feeds the shadow microphone a synthetic voice that advances in real time. Every
 * AudioTrack write is copied into the played buffer, so playback is checked by byte counts. Screen
 * state is read through views, private fields read with ReflectionHelpers and the next started
 * intent, and each asynchronous step is awaited with Testing.await, which keeps the main looper
 * running.
 */
package com.dormevik.astro;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.model.VoiceInfoModel;
import com.dormevik.astro.model.VoiceModel;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.service.VoiceService;
import com.dormevik.astro.ui.LoginActivity;
import com.dormevik.astro.ui.voice.VoiceAgentActivity;
import com.dormevik.astro.ui.voice.VoiceResultActivity;
import com.dormevik.astro.widget.WaveProgressView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ProxySelector;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode makes drawing and bitmap decoding real, which the saved-image size check
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceCardTest {
    /**
     * Granted in setUp for every test; the permission test denies them again.
     */
    private static final String[] PERMS = {RECORD_AUDIO, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so this buffer starts empty in each test
     * and totals the bytes that all AudioTracks write during it.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.write(data, 0, data.length);

    /** A man reading: 130 Hz syllables of 250 ms with 100 ms pauses, 16 kHz 16-bit mono. */
    private static byte[] voice(long from, int bytes) {
        // Each short is one sample indexed from the given start, so consecutive calls continue one
        // waveform; a period of 5600 samples (350 ms at 16 kHz) holds 4000 sounding samples (250
        // ms) of amplitude 8000 and 1600 silent ones (100 ms).
        ByteBuffer b = ByteBuffer.allocate(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The loop stops when fewer than two bytes remain, so an odd byte count leaves the last
        // byte zero; voice(0, 64000) yields 32000 samples, two seconds of audio.
        for (long i = from; b.remaining() > 1; i++)
            b.putShort((short) (i % 5600 < 4000 ? 8000 * Math.sin(2 * Math.PI * 130 * i / 16000) : 0));
        return b.array();
    }

    @Before
    public void setUp() throws Exception {
        Testing.backend();
        Testing.login("13800138003");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(PERMS);
        // the microphone hears the reader in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Samples already delivered, so each read continues the waveform where the previous
            // one stopped.
            long samples;

            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                System.arraycopy(voice(samples, size), 0, audio, offset, size);
                // Two bytes per 16-bit sample.
                samples += size / 2;
                try {
                    // At 16 kHz 16-bit mono, 32 bytes are one millisecond, so a 3200-byte read
                    // sleeps 100 ms and a recording takes real time.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
                // Reports the whole request as filled, whether blocking or not.
                return size;
            }
        });
        // The listener is registered on ShadowAudioTrack rather than on this instance, so tearDown
        // removes it to stop it writing into a finished test's buffer.
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    private VoiceInfoModel voiceInfo() throws Exception {
        // Clearing first makes the wait below see a fresh fetch rather than a model left from an
        // earlier call; the isNew flag passed to the callback is ignored.
        VoiceService.setVoiceModel(null);
        VoiceService.getVoiceInfo(isNew -> { });
        Testing.await(() -> VoiceService.getVoiceModel() != null);
        return VoiceService.getVoiceModel();
    }

    private static void touch(View view, int action) {
        // Down time and event time 0, at (10, 10) inside the view, dispatched straight to the view
        // rather than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    private VoiceAgentActivity recordFor(long millis) throws Exception {
        VoiceAgentActivity activity = Robolectric.buildActivity(VoiceAgentActivity.class).setup().get();
        View start = activity.findViewById(R.id.start_bt);
        touch(start, MotionEvent.ACTION_DOWN);
        long end = System.currentTimeMillis() + millis;
        // Waits by wall clock while Testing.await keeps the main looper running, so the countdown
        // and recording go on meanwhile.
        Testing.await(() -> System.currentTimeMillis() > end);
        touch(start, MotionEvent.ACTION_UP);
        // Awaits the private fileName field, which the activity sets once the take has been
        // written to a file.
        Testing.await(() -> ReflectionHelpers.getField(activity, "fileName") != null);
        return activity;
    }

    @Test
    public void recordAReadingAndGetAVoiceCard() throws Exception {
        List<VoiceInfoModel.VoiceTextsBean> texts = voiceInfo().getVoiceTexts();
        VoiceAgentActivity activity = Robolectric.buildActivity(VoiceAgentActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.text_tv), time = activity.findViewById(R.id.tv_record_time);
        assertEquals(texts.get(0).getText(), text.getText().toString());
        // The switch button moves on to the second reading text.
        activity.findViewById(R.id.switch_iv).performClick();
        assertEquals(texts.get(1).getText(), text.getText().toString());
        View start = activity.findViewById(R.id.start_bt), commit = activity.findViewById(R.id.commit_bt);
        assertTrue(start.isEnabled());
        // Nothing has been recorded yet, so commit starts disabled.
        assertFalse(commit.isEnabled());

        touch(start, MotionEvent.ACTION_DOWN);
        // The countdown reads ten seconds as soon as the button is pressed; releasing once it
        // shows 00:00:09 keeps the take at about one second.
        assertEquals("00:00:10", time.getText().toString());
        Testing.await(() -> "00:00:09".equals(time.getText().toString()));
        touch(start, MotionEvent.ACTION_UP);
        // After a take the record button's label changes to this text.
        assertEquals("重新录制", ((TextView) activity.findViewById(R.id.record_tv)).getText().toString());
        Testing.await(() -> ReflectionHelpers.getField(activity, "fileName") != null);
        byte[] take = Files.readAllBytes(new File((String) ReflectionHelpers.getField(activity, "fileName")).toPath());
        assertEquals("RIFF", new String(take, 0, 4));
        // A WAV file begins with RIFF; more than 16000 bytes is over half a second at 32000 bytes
        // per second.
        assertTrue(take.length > 16000);

        activity.findViewById(R.id.play_bt).performClick();
        // Only the samples reach the AudioTrack, so the played count equals the file size less its
        // 44-byte header.
        Testing.await(() -> played.size() == take.length - 44);

        commit.performClick();
        // Commits the loading dialog added by the click so it can be found by tag at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));
        // A successful upload finishes the screen and starts the result screen with the card in
        // its data extra.
        Testing.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceResultActivity.class.getName(), next.getComponent().getClassName());
        VoiceModel card = (VoiceModel) next.getSerializableExtra("data");
        assertEquals("青年音", card.getMainVoice());
        // The one-second take is reported as 1.
        assertEquals(1, card.getVoiceTime());
        // The file served at the card's URL is byte for byte the uploaded take.
        assertArrayEquals(take, ApiManager.getInstance().getApiService().downloadFile(card.getVoiceUrl()).execute().body().bytes());
        VoiceInfoModel info = voiceInfo();
        // A fresh fetch after the upload reports status 1 and the same file URL.
        assertEquals(1, info.getStatus());
        assertEquals(card.getVoiceUrl(), info.getVoiceModel().getVoiceUrl());
    }

    @Test
    public void failedUploadLeavesTheScreenUsable() throws Exception {
        voiceInfo();
        // A short 300 ms take gives the screen a file to upload.
        VoiceAgentActivity activity = recordFor(300);
        UserModel user = UserService.getInstance().getUser();
        String token = user.getToken();
        // The user object is changed in place and saved, so the next request carries a token the
        // backend rejects.
        user.setToken("expired");
        UserService.getInstance().saveUser(user);
        activity.findViewById(R.id.commit_bt).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));
        // The rejected upload removes the loading dialog, keeps the screen open and starts
        // LoginActivity.
        Testing.await(() -> activity.getSupportFragmentManager().findFragmentByTag("loading") == null);
        assertFalse(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // logged in again, the upload meets a network that is down (every connection refused)
        user.setToken(token);
        UserService.getInstance().saveUser(user);
        // Keeps the previous selector so finally can put it back before later steps and tests make
        // requests.
        ProxySelector direct = Testing.offline();
        try {
            activity.findViewById(R.id.commit_bt).performClick();
            // A toast is the failure signal awaited here.
            Testing.await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            ProxySelector.setDefault(direct);
        }
        // Even with every connection refused, the dialog is removed and the screen stays open for
        // another try.
        Testing.await(() -> activity.getSupportFragmentManager().findFragmentByTag("loading") == null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void viewReplayRestyleSaveAndRerecordTheCard() throws Exception {
        voiceInfo();
        // Two seconds of raw PCM, 64000 bytes.
        byte[] pcm = voice(0, 64000);
        RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), pcm);
        // Uploaded through the API directly, without the recording screen, so the card can be read
        // back from a fresh fetch.
        ApiManager.getInstance().getApiService().uploadVoice(MultipartBody.Part.createFormData("file", "take.pcm", file), 1, 16000, 1, 2).execute();
        VoiceModel card = voiceInfo().getVoiceModel();
        VoiceResultActivity activity = Robolectric.buildActivity(VoiceResultActivity.class,
                new Intent(app, VoiceResultActivity.class).putExtra("data", card)).setup().get();
        assertEquals("普话等级：" + card.getLevel(), ((TextView) activity.findViewById(R.id.level_tv)).getText().toString());
        assertEquals("扫一扫听他的声音", ((TextView) activity.findViewById(R.id.qr_tv)).getText().toString());

        WaveProgressView wave = activity.findViewById(R.id.wave_pv);
        // Clicks only after the wave view has set its waveFile field.
        Testing.await(() -> ReflectionHelpers.getField(wave, "waveFile") != null);
        wave.performClick();
        // The test expects every one of the 64000 uploaded bytes to reach the speaker.
        Testing.await(() -> played.size() == pcm.length);

        activity.findViewById(R.id.menu_iv).performClick();
        activity.findViewById(R.id.menu_dream).performClick();
        // Choosing an item closes the popup menu, so its items are no longer found.
        assertNull(activity.findViewById(R.id.menu_dream));
        // 50 ms of looper time lets the new background take effect before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View cardView = activity.findViewById(R.id.card_rl);
        assertEquals(ContextCompat.getColor(app, R.color.card_dream), ((ColorDrawable) cardView.getBackground()).getColor());

        activity.findViewById(R.id.menu_iv).performClick();
        activity.findViewById(R.id.menu_save).performClick();
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The saved card is expected to be the only picture in the public Pictures folder.
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(cardView.getWidth(), image.getWidth());
        // The image is the card view drawn at its laid-out width and height.
        assertEquals(cardView.getHeight(), image.getHeight());

        activity.findViewById(R.id.menu_iv).performClick();
        activity.findViewById(R.id.menu_restart).performClick();
        assertEquals(VoiceAgentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Re-recording opens VoiceAgentActivity and closes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipShowsOnTheFirstThreeVisitsOnly() throws Exception {
        // A minimal card whose voice URL names a file on the local backend's port.
        VoiceModel card = new VoiceModel();
        card.setSex("女");
        card.setQrCode("x");
        card.setVoiceUrl("http://127.0.0.1:18080/none.wav");
        // Four visits in one test; the tip's visit count carries over between activity instances,
        // so only the fourth visit hides it.
        for (int visit = 1; visit <= 4; visit++) {
            FragmentActivity activity = Robolectric.buildActivity(VoiceResultActivity.class,
                    new Intent(app, VoiceResultActivity.class).putExtra("data", card)).setup().get();
            assertEquals(visit <= 3 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.tips_ll).getVisibility());
            if (visit == 1) {
                // On the first visit, 15 s of looper time lets the tip hide itself.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
                assertEquals(View.GONE, activity.findViewById(R.id.tips_ll).getVisibility());
            }
        }
        // Started without a data extra, the result screen finishes at once.
        assertTrue(Robolectric.buildActivity(VoiceResultActivity.class).setup().get().isFinishing());
    }

    @Test
    public void withoutPermissionNothingIsRecordedOrPlayed() throws Exception {
        // Overrides the grant made in setUp.
        shadowOf(app).denyPermissions(PERMS);
        voiceInfo();
        // One result for each entry of PERMS.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        VoiceAgentActivity agent = Robolectric.buildActivity(VoiceAgentActivity.class).setup().get();
        // Delivers the denial straight to the RxPermissions fragment the activity added, which
        // makes the screen show its refusal toast.
        agent.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42, PERMS, denied);
        assertEquals("请授权,否则无法录音", ShadowToast.getTextOfLatestToast());

        VoiceModel card = new VoiceModel();
        card.setSex("男");
        card.setQrCode("x");
        VoiceResultActivity result = Robolectric.buildActivity(VoiceResultActivity.class,
                new Intent(app, VoiceResultActivity.class).putExtra("data", card)).setup().get();
        Fragment cardFragment = result.getSupportFragmentManager().findFragmentById(R.id.card_fm);
        // On the result screen the request comes from the card fragment, so the helper fragment
        // sits in that fragment's child manager.
        cardFragment.getChildFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42, PERMS, denied);
        assertEquals("请授权,否则无法播放语音", ShadowToast.getTextOfLatestToast());
    }
}
