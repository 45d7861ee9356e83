/*
 * Callback that RandomLanternView invokes once a flown-off lantern has been taken out of its
 * parent.
 */
package com.dormevik.astro.widget.lantern;

public interface OnRemoveListener {

    public void remove(RandomLanternView lanternView);

}
