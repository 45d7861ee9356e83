/* Stand-in for the zjr recorder's chunk listener (com.zjr.recorder): each raw PCM buffer, on the recording thread. */
package com.zjr.recorder.listener;

public interface OnAudioChunkListener {
    void onAudioChunk(byte[] bytes);
}
