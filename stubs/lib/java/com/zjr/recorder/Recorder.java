/*
 * Stand-in for the zjr recorder (com.zjr.recorder.Recorder), written from the app's calls: records
 * PCM through the platform AudioRecord on a worker thread into a timestamp-named file under the
 * output path (file format 1: WAV, else raw PCM), until stop() or the timeout. Chunks and volume
 * are reported from the worker thread; state and the finished file on the main thread.
 */
package com.zjr.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zjr.recorder.listener.OnAudioChunkListener;
import com.zjr.recorder.listener.OnRecordListener;
import com.zjr.recorder.listener.OnVolumeListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class Recorder {
    private final int bits, channels, rate, format;
    private final String outputPath;
    private final long timeout;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnVolumeListener volumeListener;
    private OnRecordListener recordListener;
    private OnAudioChunkListener chunkListener;
    private volatile boolean recording;

    private Recorder(Builder b) {
        bits = b.bits;
        channels = b.channels;
        rate = b.rate;
        format = b.format;
        outputPath = b.outputPath;
        timeout = b.timeout;
    }

    public void setVolumeListener(OnVolumeListener l) {
        volumeListener = l;
    }

    public void setRecordListener(OnRecordListener l) {
        recordListener = l;
    }

    public void setOnAudioChunkListener(OnAudioChunkListener l) {
        chunkListener = l;
    }

    /** Starts a take on a worker thread; ignored while one is running. */
    public synchronized void start() {
        if (recording) return;
        int mask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int enc = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int size = Math.max(AudioRecord.getMinBufferSize(rate, mask, enc), rate * channels * bits / 80);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, mask, enc, size * 2);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) throw new IllegalStateException("AudioRecord not initialized");
            record.startRecording();
        } catch (RuntimeException e) {
            state(-1, e.getMessage());
            return;
        }
        recording = true;
        state(1, "start");
        new Thread(() -> run(record, size), "recorder").start();
    }

    /** Ends the take; safe to call any number of times. */
    public void stop() {
        recording = false;
    }

    private void run(AudioRecord record, int size) {
        File dir = new File(outputPath);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + (format == 1 ? ".wav" : ".pcm"));
        long start = System.currentTimeMillis();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            if (format == 1) out.write(new byte[44]);
            byte[] buf = new byte[size];
            while (recording && System.currentTimeMillis() - start < timeout) {
                int n = record.read(buf, 0, buf.length);
                if (n < 0) throw new IOException("AudioRecord.read " + n);
                out.write(buf, 0, n);
                if (chunkListener != null && n > 0) chunkListener.onAudioChunk(Arrays.copyOf(buf, n));
                if (volumeListener != null && n > 1) volumeListener.onVolume(volume(buf, n));
            }
            if (format == 1) {
                out.seek(0);
                out.write(wavHeader((int) out.length() - 44));
            }
        } catch (IOException e) {
            state(-1, e.getMessage());
            return;
        } finally {
            recording = false;
            record.stop();
            record.release();
        }
        long end = System.currentTimeMillis();
        state(2, "stop");
        main.post(() -> {
            if (recordListener != null) recordListener.onResult(file.getAbsolutePath(), start, end);
        });
    }

    private double volume(byte[] b, int n) {
        double sum = 0;
        for (int i = 0; i + 1 < n; i += 2) {
            int s = (short) ((b[i] & 0xff) | b[i + 1] << 8);
            sum += (double) s * s;
        }
        return 10 * Math.log10(Math.max(1, sum / (n / 2)));
    }

    private byte[] wavHeader(int dataLen) {
        int block = channels * bits / 8;
        java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(rate).putInt(rate * block).putShort((short) block).putShort((short) bits)
                .put("data".getBytes()).putInt(dataLen);
        return h.array();
    }

    private void state(int state, String msg) {
        main.post(() -> {
            if (recordListener != null) recordListener.onState(state, msg);
        });
    }

    public static class Builder {
        private int bits = 16, channels = 1, rate = 16000, format = 1;
        private String outputPath;
        private long timeout = 60000;

        public Builder(Context context) {
            outputPath = context.getFilesDir().getAbsolutePath();
        }

        public Builder setBitsPerSample(int bits) {
            this.bits = bits;
            return this;
        }

        public Builder setChannel(int channels) {
            this.channels = channels;
            return this;
        }

        public Builder setSampleRate(int rate) {
            this.rate = rate;
            return this;
        }

        public Builder setFileFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public Builder setRecordTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Recorder build() {
            return new Recorder(this);
        }
    }
}
