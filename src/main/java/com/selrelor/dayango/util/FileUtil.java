package com.selrelor.dayango.util;

import java.io.File;

/**
 * 目录操作
 */
public class FileUtil {

    /**
     * 删除目录下的所有文件和子目录（保留目录本身）
     *
     * @return 是否全部删除成功
     */
    public static boolean deleteAllInDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Contents go first so the directory is empty when deleted below; &= keeps
                    // going after a failure and still reports it.
                    ok &= deleteAllInDir(file);
                }
                ok &= file.delete();
            }
        }
        return ok;
    }
}
