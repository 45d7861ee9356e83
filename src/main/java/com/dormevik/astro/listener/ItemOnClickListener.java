/*
 * Gets the position of a clicked list item.
 */
package com.dormevik.astro.listener;

public interface ItemOnClickListener {
    void onItemClickListener(int position);
}
