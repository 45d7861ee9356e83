/*
 * Describes one news item: title, source, time as epoch-second text, HTML body, view count, one
 * picture and a list of image beans, plus whether the user collected it. Both the item and its
 * nested image bean are Serializable, so the whole object graph can be written into an Intent
 * extra.
 */
package com.dormevik.astro.model;

import java.io.Serializable;
import java.util.List;

/**
 * A news item. It travels as an Intent extra, so it and its image beans are Serializable.
 */
public class NewsModel implements Serializable {

    private int id;
    private String title;
    private String source;
    /**
     * Epoch seconds, as text.
     */
    private String time;
    /**
     * HTML body.
     */
    private String content;
    /**
     * View count as a primitive int, so a reply without it reads 0.
     */
    private int watch;
    private String pic;
    /**
     * Kept apart from pic; each entry wraps one URL, and the list stays null until set, so check
     * it before reading.
     */
    private List<ImageListBean> imageList;
    /**
     * A plain boolean, so false covers both not collected and not sent.
     */
    private boolean collect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getWatch() {
        return watch;
    }

    public void setWatch(int watch) {
        this.watch = watch;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageListBean> imageList) {
        this.imageList = imageList;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    /**
     * One cover image.
     */
    public static class ImageListBean implements Serializable {

        /**
         * One image address as text; the nested bean must be Serializable too, or writing the
         * parent item into an Intent would throw.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
