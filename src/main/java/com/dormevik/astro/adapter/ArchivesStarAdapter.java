package com.dormevik.astro.adapter;

import android.app.Activity;

/**
 * Binds the celebrities' archives to the same rows as ArchivesAdapter (avatar, name, tag, birthday,
 * sign); with no swipe menu to serve, all rows share one view type.
 */
public class ArchivesStarAdapter extends ArchivesAdapter {

    public ArchivesStarAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // One shared type lets rows recycle across positions, as usual.
        return 0;
    }
}
