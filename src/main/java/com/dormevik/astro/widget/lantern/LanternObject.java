package com.dormevik.astro.widget.lantern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * One falling lantern of LanternPrayView: the Builder holds the look and motion that every copy
 * shares, each copy keeps its own position, speed, size and drift.
 */
public class LanternObject {
    /**
     * One generator shared by every lantern.
     */
    private static final Random random = new Random();

    private Builder builder;
    private Bitmap bitmap;
    private float x;
    private float y;
    private float speed;
    private double angle;

    /**
     * Only copies can be drawn: the object from build() has no bitmap or position.
     */
    private LanternObject(Builder builder) {
        this.builder = builder;
    }

    /**
     * A new lantern of the same kind, placed at random in a sky of the given size.
     */
    LanternObject copy(int parentWidth, int parentHeight) {
        LanternObject lantern = new LanternObject(builder);
        // Scale 0.5..1: an 80×120 lantern at 0.75 becomes 60×90.
        float scale = builder.randomSize ? 0.5f + random.nextFloat() / 2 : 1;
        // At least 1 px, as createBitmap rejects 0; a drawable with no intrinsic size gives -1
        // here unless setSize was called.
        int width = Math.max(1, (int) (builder.width * scale));
        int height = Math.max(1, (int) (builder.height * scale));
        lantern.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Each copy renders the shared drawable once into its own bitmap, so frames only draw
        // bitmaps; the drawable keeps the last copy's bounds.
        builder.drawable.setBounds(0, 0, width, height);
        builder.drawable.draw(new Canvas(lantern.bitmap));
        // Starts at a random height so the first frame is already spread over the sky; nextInt
        // needs a bound of at least 1.
        lantern.reset(parentWidth, random.nextInt(Math.max(parentHeight, 1)));
        return lantern;
    }

    private void reset(int parentWidth, float top) {
        // Speed 3 with randomSpeed gives 1.5 to 4.5 px per frame.
        speed = builder.randomSpeed ? builder.speed * (0.5f + random.nextFloat()) : builder.speed;
        // Radians. Random wind spreads up to level/40 either way; fixed wind always leans level/40
        // one way, e.g. level 4 gives 0.1 rad, about 0.3 px sideways per frame at speed 3.
        angle = builder.randomWind ? (random.nextFloat() - 0.5f) * builder.wind / 20 : builder.wind / 40.0;
        x = random.nextInt(Math.max(parentWidth, 1));
        y = top;
    }

    /**
     * Moves the lantern one step and draws it; one that has left the sky starts again at the top.
     */
    void draw(Canvas canvas, int parentWidth, int parentHeight) {
        if (builder.windChanges) {
            // A random walk of up to ±0.01 rad per frame, with no limit on where it ends.
            angle += (random.nextFloat() - 0.5f) * 0.02f;
        }
        x += (float) (Math.sin(angle) * speed);
        // The fall is the full speed whatever the angle; drift is added on top.
        y += speed;
        // Gone below, or wholly past either side: restart one bitmap height above the top so it
        // slides in.
        if (y > parentHeight || x < -bitmap.getWidth() || x > parentWidth) {
            reset(parentWidth, -bitmap.getHeight());
        }
        canvas.drawBitmap(bitmap, x, y, null);
    }

    public static class Builder {
        private Drawable drawable;
        private int speed = 3;
        private boolean randomSpeed;
        private int width;
        private int height;
        private boolean randomSize;
        private int wind;
        private boolean randomWind;
        private boolean windChanges;

        /**
         * Defaults to the drawable's intrinsic size; setSize overrides it.
         */
        public Builder(Drawable drawable) {
            this.drawable = drawable;
            this.width = drawable.getIntrinsicWidth();
            this.height = drawable.getIntrinsicHeight();
        }

        /**
         * Pixels per frame; a random speed lies between half and one and a half times it.
         */
        public Builder setSpeed(int speed, boolean randomSpeed) {
            this.speed = speed;
            this.randomSpeed = randomSpeed;
            return this;
        }

        /**
         * Size in pixels; a random size lies between half and the full size.
         */
        public Builder setSize(int width, int height, boolean randomSize) {
            this.width = width;
            this.height = height;
            this.randomSize = randomSize;
            return this;
        }

        /**
         * Sideways drift: level sets how strong, randomWind gives each lantern its own
         * direction, windChanges lets it sway as it falls.
         */
        public Builder setWind(int level, boolean randomWind, boolean windChanges) {
            this.wind = level;
            this.randomWind = randomWind;
            this.windChanges = windChanges;
            return this;
        }

        public LanternObject build() {
            return new LanternObject(this);
        }
    }
}
