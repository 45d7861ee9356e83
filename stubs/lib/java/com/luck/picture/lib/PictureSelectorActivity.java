/*
 * Part of the PictureSelector 2.x stand-in: the picker screen. The app's manifest declares it:
 * <activity android:name="com.luck.picture.lib.PictureSelectorActivity" android:theme="@style/picture.default.style" />
 * It lists the device's images (MediaStore, plus the files in the Pictures and DCIM folders) in a
 * grid tagged "grid" (thumbnails through the ImageEngine). A tap returns RESULT_OK with that one
 * LocalMedia: with enableCrop, its cut path is a centre crop at withAspectRatio written as a JPEG in
 * the cache dir (scaled to 1080 px at most with compress). 取消 returns RESULT_CANCELED.
 * In a test: write an image into Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES),
 * start this activity with the intent the app started, call grid.performItemClick(null, i, i), and
 * give shadowOf(picker).getResultIntent() to the app's onActivityResult.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    static final String RESULT = "selectList";
    static ImageEngine engine;
    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        if (in.getIntExtra("theme", 0) != 0) setTheme(in.getIntExtra("theme", 0));
        super.onCreate(savedInstanceState);
        boolean gif = in.getBooleanExtra("gif", false);
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) add(c.getString(0), gif);
        } catch (RuntimeException noProvider) {
            // no media store: the folders below still count
        }
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) if (files[i].isFile()) add(files[i].getPath(), gif);
        }
        List<String> selected = in.getStringArrayListExtra("selected");
        int thumb = in.getIntExtra("thumb", 200);
        GridView grid = new GridView(this);
        grid.setTag("grid");
        grid.setNumColumns(in.getIntExtra("span", 4));
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return paths.size();
            }

            public Object getItem(int i) {
                return paths.get(i);
            }

            public long getItemId(int i) {
                return i;
            }

            public View getView(int i, View old, ViewGroup parent) {
                ImageView v = old != null ? (ImageView) old : new ImageView(PictureSelectorActivity.this);
                v.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, parent.getWidth() / grid.getNumColumns()));
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                v.setPadding(4, 4, 4, 4);
                v.setBackgroundColor(selected != null && selected.contains(paths.get(i)) ? 0xFF24AD9D : 0);
                if (engine != null) engine.loadImage(PictureSelectorActivity.this, paths.get(i), v);
                else v.setImageBitmap(decode(paths.get(i), thumb));
                return v;
            }
        });
        grid.setOnItemClickListener((p, v, i, id) -> pick(paths.get(i)));
        TextView cancel = new TextView(this);
        cancel.setText(paths.isEmpty() ? "没有图片  取消" : "取消");
        cancel.setPadding(30, 30, 30, 30);
        cancel.setOnClickListener(v -> finish());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cancel);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void add(String path, boolean gif) {
        if (path != null && !paths.contains(path) && (gif || !path.toLowerCase().endsWith(".gif"))) paths.add(path);
    }

    /** Decodes the file with its longer side near max (at least max) pixels; null if it is no image. */
    static Bitmap decode(String path, int max) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= max) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    private void pick(String path) {
        Intent in = getIntent();
        String cut = null;
        if (in.getBooleanExtra("crop", false)) {
            try {
                cut = crop(path, in.getIntExtra("rx", 0), in.getIntExtra("ry", 0), in.getBooleanExtra("compress", false) ? 1080 : 4096);
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(new LocalMedia(path, cut));
        setResult(RESULT_OK, new Intent().putExtra(RESULT, list));
        finish();
    }

    private String crop(String path, int rx, int ry, int max) throws IOException {
        Bitmap src = decode(path, max);
        if (src == null) throw new IOException("不是图片: " + path);
        int w = src.getWidth(), h = src.getHeight();
        if (rx <= 0 || ry <= 0) {
            rx = w;
            ry = h;
        }
        int cw = (int) Math.min(w, (long) h * rx / ry), ch = (int) ((long) cw * ry / rx);
        Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        float scale = Math.min(1f, (float) max / Math.max(cw, ch));
        if (scale < 1) out = Bitmap.createScaledBitmap(out, Math.round(cw * scale), Math.round(ch * scale), true);
        File dir = new File(getCacheDir(), "PictureSelector");
        dir.mkdirs();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, max <= 1080 ? 80 : 95, os);
        }
        return file.getPath();
    }
}
