package com.dormevik.astro.utils;

import com.blankj.utilcode.util.PathUtils;

/**
 * The folder the voice recorder writes its takes to, and deleting files.
 */
public class FileUtils {

    /**
     * The recordings folder (the recorder's output path in VoiceAgentActivity).
     */
    public static String getFilePath() {
        // The path is the external storage root plus "/RecordFile". This method does not create
        // the folder.
        return PathUtils.getExternalStoragePath() + "/RecordFile";
    }

    /**
     * Deletes a file or a folder with its contents; true if nothing is left there.
     */
    public static boolean deleteFile(String path) {
        // This returns false when something at the path could not be removed.
        return com.blankj.utilcode.util.FileUtils.delete(path);
    }
}
