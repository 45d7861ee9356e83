/*
 * Sends a photo for face analysis. On a background thread the image file is decoded, recompressed
 * to JPEG and Base64-encoded; then on the main thread the string is posted to the face-analysis
 * API. The caller executes the task with two params in order, the file path and an
 * AnalyseCallBack, and that callback receives the success or failure result.
 */
package com.dormevik.astro.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.AnalyseCallBack;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.FaceRequest;
import com.dormevik.astro.model.FaceResponse;
import com.dormevik.astro.utils.Base64Util;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FaceBase64Task extends AsyncTask<Object, String, Map<String, Object>> {
    private Context mContext;

    public FaceBase64Task(Context context) {
        mContext = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        // Params are cast by position, so a different order or type throws ClassCastException.
        String filePath = (String) params[0];
        AnalyseCallBack analyseCallBack = (AnalyseCallBack) params[1];
        //读取图片
        Bitmap bmp = BitmapFactory.decodeFile(filePath, getBitmapOption(2));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //对图片进行压缩
        // A missing, unreadable or undecodable file gives no bitmap, and so no "data".
        if (bmp != null) bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        Map<String, Object> result = new HashMap<>();
        // The encoded string and the callback travel to onPostExecute together in one map, because
        // AsyncTask hands over a single result object.
        result.put("data", bmp != null ? Base64Util.encode(baos.toByteArray()) : null);
        result.put("callback", analyseCallBack);
        return result;
    }

    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    @Override
    protected void onPostExecute(Map<String, Object> data) {
        FaceRequest request = new FaceRequest();
        request.setImage((String) data.get("data"));

        final AnalyseCallBack analyseCallBack = (AnalyseCallBack) data.get("callback");
        // A null image fails the callback at once, with no network call.
        if (request.getImage() == null) {
            if (analyseCallBack != null) analyseCallBack.onAnalyseFail("图片无法识别");
            return;
        }
        ApiManager.getInstance().getApiService().analyseFace(request)
                .enqueue(new BaseCallBack<FaceResponse>() {
                    @Override
                    protected void onSuccess(FaceResponse response) {
                        if (analyseCallBack != null)
                            analyseCallBack.onAnalyseSucceed(response);
                    }

                    @Override
                    protected void onFailed(String message) {
                        if (analyseCallBack != null) analyseCallBack.onAnalyseFail(message);
                    }

                    // A lost login calls neither callback method, so the caller hears nothing
                    // back.
                    @Override
                    protected void onLoginLose() {

                    }
                });
        super.onPostExecute(data);
    }
}
