package com.dormevik.astro;

import com.bumptech.glide.request.RequestOptions;

/**
 * Holds only static constants, read by other classes without an instance.
 */
public class Config {
    // 图片公共选项: applied after each call's own transformation, so it holds none
    public static final RequestOptions AVATAR_OPTIONS = new RequestOptions();

    // 渠道: compared with the server's list of channels under review
    public static final String CHANNEL = "official";
}
