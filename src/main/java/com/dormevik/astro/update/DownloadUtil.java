/*
 * downloadFile posts onStart and runs download on a new thread named "download". That thread
 * fetches the URL with a blocking Retrofit call and copies the body into the file that targetFile
 * picks. Progress is posted through one main-looper Handler only when the whole percentage
 * changes, followed by onFinish with the path. Any exception deletes the partial file and posts
 * onFailure. installApk stands apart from the download and needs only the finished file.
 */
package com.dormevik.astro.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dormevik.astro.AstroApp;
import com.dormevik.astro.apiservice.ApiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads a file into the app's external files dir (type 0: the APK update, type 1: a voice
 * recording) on a worker thread, and installs a downloaded APK. The listener hears everything on
 * the main thread.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    /**
     * targetFile treats any other type value as a recording.
     */
    private static final int TYPE_APK = 0;

    /**
     * Every listener call goes through this handler, so the calls run on the main thread in the
     * order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void downloadFile(final String url, final int type, final DownloadListener listener) {
        // Posted before the thread starts, so onStart is queued ahead of any progress.
        mainHandler.post(listener::onStart);
        new Thread(() -> download(url, type, listener), "download").start();
    }

    private void download(String url, int type, final DownloadListener listener) {
        File file = null;
        try {
            // Chosen before the request, so the catch block can delete it if anything later fails.
            file = targetFile(url, type);
            Response<ResponseBody> response = ApiManager.getInstance().getApiService().downloadFile(url).execute();
            if (!response.isSuccessful() || response.body() == null) {
                // A bad status or an empty body becomes an exception and takes the same failure
                // path.
                throw new IllegalStateException("HTTP " + response.code());
            }
            try (ResponseBody body = response.body();
                 InputStream in = body.byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                // contentLength is -1 when the server sends no length, which keeps progress silent
                // until the end.
                long total = body.contentLength();
                long written = 0;
                int reported = -1;
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    if (total > 0) {
                        // Whole percentage, e.g. 3,000 of 12,000 bytes gives 25; multiplying
                        // before dividing keeps the fraction from truncating to 0.
                        final int progress = (int) (written * 100 / total);
                        // Only changes are posted, about one per percent rather than one per 8 KB
                        // read.
                        if (progress != reported) {
                            reported = progress;
                            mainHandler.post(() -> listener.onProgress(progress));
                        }
                    }
                }
                // Unknown length: the only percentage we can give is the end.
                if (reported != 100) {
                    mainHandler.post(() -> listener.onProgress(100));
                }
            }
            // Reached only after try-with-resources has closed the streams, so the file is
            // complete when onFinish runs.
            final String path = file.getAbsolutePath();
            mainHandler.post(() -> listener.onFinish(path));
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + url, e);
            // The partial file is removed, so a half-written APK or recording is not left behind.
            if (file != null) file.delete();
            mainHandler.post(listener::onFailure);
        }
    }

    /**
     * The APK always lands in update.apk; a recording gets a .wav name derived from its URL.
     */
    private File targetFile(String url, int type) {
        File dir = AstroApp.getInstance().getExternalFilesDir(null);
        // Falls back to internal storage when no external files dir is available.
        if (dir == null) dir = AstroApp.getInstance().getFilesDir();
        dir.mkdirs();
        // A recording's name depends only on the URL's hash, so the same URL overwrites the same
        // file; each APK overwrites update.apk.
        String name = type == TYPE_APK ? "update.apk" : "voice_" + Integer.toHexString(url.hashCode()) + ".wav";
        return new File(dir, name);
    }

    /**
     * Hands the APK to the package installer (through the FileProvider on API 24+).
     */
    public void installApk(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(activity, "com.dormevik.astro.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no package installer", e);
        }
    }
}
