/*
 * Stand-in for the zjr recorder's player (com.zjr.recorder.audiotrack.AudioTrackManager), written
 * from the app's calls: plays a PCM or WAV file (its header skipped) through the platform
 * AudioTrack on a worker thread; isPlaying() while that track plays, until the file ends or
 * stopPlay().
 */
package com.zjr.recorder.audiotrack;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioTrackManager {
    private static AudioTrackManager instance;
    private int channel = 1, rate = 16000, bits = 16;
    private volatile AudioTrack track;

    public static synchronized AudioTrackManager getInstance() {
        if (instance == null) instance = new AudioTrackManager();
        return instance;
    }

    public void setAudioTrack(int channel, int sampleRate, int bitsPerSample) {
        this.channel = channel;
        rate = sampleRate;
        bits = bitsPerSample;
    }

    public boolean isPlaying() {
        AudioTrack t = track;
        return t != null && t.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public synchronized void startPlay(String path) {
        if (isPlaying()) return;
        int mask = channel == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int enc = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int size = Math.max(AudioTrack.getMinBufferSize(rate, mask, enc), 4096);
        AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, rate, mask, enc, size, AudioTrack.MODE_STREAM);
        t.play();
        track = t;
        new Thread(() -> {
            try (InputStream in = new FileInputStream(path)) {
                byte[] buf = new byte[size];
                int n = in.read(buf, 0, 44);
                boolean wav = n >= 4 && buf[0] == 'R' && buf[1] == 'I' && buf[2] == 'F' && buf[3] == 'F';
                if (n > 0 && !wav) t.write(buf, 0, n);
                while (track == t && (n = in.read(buf)) > 0) t.write(buf, 0, n);
            } catch (IOException e) {
                Log.w("AudioTrackManager", "play failed: " + path, e);
            } finally {
                t.stop();
                t.release();
                if (track == t) track = null;
            }
        }, "player").start();
    }

    /** Ends the playback, if any: its worker stops writing, then stops and releases the track. */
    public synchronized void stopPlay() {
        track = null;
    }
}
