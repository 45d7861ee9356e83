package com.dormevik.astro.update;

/**
 * Progress of a DownloadUtil download; every callback arrives on the main thread.
 */
public interface DownloadListener {
    /**
     * This is posted before the worker thread starts, so it arrives before any onProgress.
     */
    void onStart();

    /**
     * @param progress percentage written so far, 0 to 100
     */
    void onProgress(int progress);

    /**
     * @param path absolute path of the downloaded file
     */
    void onFinish(String path);

    /**
     * By the time this arrives, any partly written file has been deleted.
     */
    void onFailure();
}
