/*
 * Extends Glide's CenterCrop: transform crops through the superclass, rounds the crop, then
 * returns the middle bitmap to the pool. Equality, hashCode and the disk cache key all go by the
 * class id plus the radius, so the three agree, as Glide's memory and disk caches need.
 */
package com.dormevik.astro.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: centre-crop to the target size, then round the corners by radiusPx.
 * The radius is part of the cache key.
 */
public class CenterCropRoundCornerTransform extends CenterCrop {
    private static final String ID = "com.dormevik.astro.utils.CenterCropRoundCornerTransform";
    /**
     * Encoded once and reused on every disk cache key update.
     */
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    private final int radius;

    public CenterCropRoundCornerTransform(int radiusPx) {
        radius = radiusPx;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = super.transform(pool, toTransform, outWidth, outHeight);
        Bitmap rounded = TransformationUtils.roundedCorners(pool, cropped, radius);
        // The intermediate crop is ours to give back; Glide only recycles the original.
        if (cropped != toTransform && cropped != rounded) {
            pool.put(cropped);
        }
        return rounded;
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances with the same radius count as the same transformation.
        return o instanceof CenterCropRoundCornerTransform && ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius follows the id as four big-endian bytes, e.g. 16 becomes 00 00 00 10.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
