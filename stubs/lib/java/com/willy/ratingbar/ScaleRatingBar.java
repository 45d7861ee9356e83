/*
 * Stand-in for SimpleRatingBar's ScaleRatingBar (com.willy.ratingbar), written from the app's
 * calls: a display-only star bar set with setRating. The platform RatingBar draws the stars
 * (numStars and stepSize from the layout's android: attributes); the scale-in animation is not
 * rebuilt.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ScaleRatingBar extends RatingBar {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        // Touch is always ignored here, unlike the library's default.
        setIsIndicator(true);
    }
}
