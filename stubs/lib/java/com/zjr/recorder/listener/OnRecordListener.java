/*
 * Stand-in for the zjr recorder's record listener (com.zjr.recorder): state changes (-1 error,
 * 1 started, 2 stopped) and the finished file, both on the main thread.
 */
package com.zjr.recorder.listener;

public interface OnRecordListener {
    void onState(int state, String msg);

    void onResult(String path, long startTime, long endTime);
}
