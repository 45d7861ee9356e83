/*
 * Tests face analysis from photos drawn in the test and picked through the picture selector
 * screen. Native graphics mode gives real pixel drawing and JPEG encoding. setUp starts the
 * backend, logs in and mounts external storage so photos can be written to the public Pictures
 * directory. pick answers the selector request that FaceActivity started and delivers the result
 * back to it.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevik.astro.listener.AnalyseCallBack;
import com.dormevik.astro.model.FaceResponse;
import com.dormevik.astro.service.FaceBase64Task;
import com.dormevik.astro.ui.FaceActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceTest {

    @Before
    public void setUp() throws Exception {
        Testing.backend();
        Testing.login("13800138000");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A photo on the device: skin-coloured ovals (w x h each) side by side on a blue-grey wall. */
    private static String photo(String name, int faces, int w, int h) throws Exception {
        // A 480 x 640 bitmap. Faces are spread evenly across its width at x = 480 * (i + 1) /
        // (faces + 1), all centred at y = 320. Two faces, for example, land at x = 160 and x =
        // 320.
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(60, 80, 120));
        Paint skin = new Paint();
        skin.setColor(Color.rgb(224, 172, 140));
        for (int i = 0; i < faces; i++) {
            float cx = 480f * (i + 1) / (faces + 1);
            canvas.drawOval(cx - w / 2f, 320 - h / 2f, cx + w / 2f, 320 + h / 2f, skin);
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Answers the picker the screen opened with the given photo. */
    private static void pick(FaceActivity face, String path) {
        ShadowActivity.IntentForResult asked = shadowOf(face).getNextStartedActivityForResult();
        // FaceActivity is expected to start the picker with request code 909.
        assertEquals(909, asked.requestCode);
        // Builds the picker from the same intent the screen asked with, clicks the grid item whose
        // value equals the path, and hands the picker's result code and intent back to the screen.
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, asked.intent).setup().get();
        GridView grid = picker.getWindow().getDecorView().findViewWithTag("grid");
        for (int i = 0; i < grid.getCount(); i++)
            if (grid.getItemAtPosition(i).equals(path)) grid.performItemClick(null, i, i);
        shadowOf(face).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readAFaceFromAPickedPhotoAndWarnOfSeveral() throws Exception {
        // One tall 200 x 280 oval is expected to read as "瓜子脸" with no toast. Two 150 x 150
        // circles give the several-faces warning and "圆脸".
        String one = photo("one.jpg", 1, 200, 280), two = photo("two.jpg", 2, 150, 150);
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class).setup().get();
        pick(face, one);
        // The age shows "-" until the analysis returns.
        Testing.await(() -> !text(face, R.id.age_tv).equals("-"));
        assertTrue(text(face, R.id.age_tv).endsWith("岁"));
        assertTrue(text(face, R.id.sex_tv).matches("[男女]"));
        assertEquals("瓜子脸", text(face, R.id.shape_tv));
        assertTrue(text(face, R.id.beauty_tv).endsWith("分"));
        assertNull(ShadowToast.getLatestToast());

        // The toolbar's right text opens the picker again for a second photo.
        face.findViewById(R.id.ktoolbar_right_tv).performClick();
        pick(face, two);
        Testing.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("多张人脸可能会影响测试结果", ShadowToast.getTextOfLatestToast());
        assertEquals("圆脸", text(face, R.id.shape_tv));
    }

    @Test
    public void aPhotoGoneBeforeReadingFailsTheAnalysis() throws Exception {
        String path = photo("gone.jpg", 1, 200, 280);
        assertTrue(new File(path).delete());
        // An array holds the message because the anonymous callback cannot assign a local
        // variable.
        String[] failed = new String[1];
        // The file is deleted before the task reads it, so only the failure callback should fire,
        // with "图片无法识别".
        new FaceBase64Task(RuntimeEnvironment.getApplication()).execute(path, new AnalyseCallBack() {
            @Override
            public void onAnalyseSucceed(FaceResponse response) {
            }

            @Override
            public void onAnalyseFail(String message) {
                failed[0] = message;
            }
        });
        Testing.await(() -> failed[0] != null);
        assertEquals("图片无法识别", failed[0]);
    }
}
