/*
 * Callback that receives either the parsed face-analysis response or an error message.
 */
package com.dormevik.astro.listener;

import com.dormevik.astro.model.FaceResponse;

public interface AnalyseCallBack {

    void onAnalyseSucceed(FaceResponse response);

    void onAnalyseFail(String message);
}
