/* Stand-in for the zjr recorder's volume listener (com.zjr.recorder): the level of each recorded buffer, in dB. */
package com.zjr.recorder.listener;

public interface OnVolumeListener {
    void onVolume(double volume);
}
