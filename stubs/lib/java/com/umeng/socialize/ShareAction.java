/*
 * Stand-in for Umeng social's ShareAction (com.umeng.socialize), written from InviteActivity's
 * calls. open() shows the share board (the display list, then the added buttons) as a list dialog
 * and reports the tapped entry to the board listener. share() hands the text or web link to the
 * platform's share sheet (ACTION_SEND) and reports the result to the UMShareListener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text = "";

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA media : list) board.add(media.toSnsPlatform());
        return this;
    }

    /** A custom entry; its label is the string resource named showWord, if the app has one. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // icon and grayIcon are ignored here, while Umeng's share board draws them as the entry's
        // images.
        SnsPlatform button = new SnsPlatform();
        button.mShowWord = showWord;
        button.mKeyword = keyword;
        board.add(button);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        text = web.toString();
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] labels = new String[board.size()];
        for (int i = 0; i < labels.length; i++) {
            String word = board.get(i).mShowWord;
            int id = activity.getResources().getIdentifier(word, "string", activity.getPackageName());
            labels[i] = id != 0 ? activity.getString(id) : word;
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(labels, (dialog, which) -> {
            if (boardListener != null) boardListener.onclick(board.get(which), board.get(which).mPlatform);
        }).show();
    }

    public void share() {
        if (callback != null) callback.onStart(platform);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(send, platform.toSnsPlatform().mShowWord));
            // Reported as soon as the chooser opens, sent or not; Umeng reports once the platform
            // answers.
            if (callback != null) callback.onResult(platform);
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onError(platform, e);
        }
    }
}
