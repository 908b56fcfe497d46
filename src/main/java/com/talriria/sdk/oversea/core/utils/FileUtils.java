package com.talriria.sdk.oversea.core.utils;

import java.io.File;

/**
 * 文件工具类
 */
public final class FileUtils {

    /**
     * Size in bytes; 0 when the file does not exist.
     */
    public static long getFileSize(File file) {
        // File.length gives 0 for a missing file and an unspecified value for a directory.
        return file.length();
    }
}
