/*
 * Stand-in for Umeng push's ITagManager (com.umeng.message.common.inter), written from the app's
 * use: only the nested Result type, which TagManager.TCallBack receives (the app ignores it).
 */
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
    }
}
