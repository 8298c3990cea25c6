/*
 * Static file-system helpers for external-storage paths, creating and deleting files and
 * directories, whole-file text reads and writes, and starting an APK install. Most failures come
 * back as a false or null result, or as a log or printed trace, rather than as an exception. The
 * gift setup copies bundled assets only when the target directory is missing, so a partly filled
 * directory is not refilled.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.callavo.pigtv.particle.util.AssetCopier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class FileUtils {
    // 目录不存在时，将礼物资源复制到外部存储的 gift3 目录
    public static void  createGiftDirectory(){
        String resPath= Environment.getExternalStorageDirectory().getPath() + "/gift3";
        File file = new File(resPath);
        // Copying runs only when gift3 is absent. The loops copy 39 assets named k*40+j: 2–9,
        // 42–49 and 82–89, then 13–16, 53–56 and 93–96, then 20, 60 and 100.
        if (!file.exists()) {
            file.mkdir();
            int j, k;
            for(j=2; j<10; j++){
                for(k=0; k<3; k++){
                    AssetCopier.copy("gift3/" + (k*40+j),resPath+"/" + (k*40+j));
                }

            }
            for(j=13; j<17; j++){
                for(k=0; k<3; k++){
                    AssetCopier.copy("gift3/" + (k*40+j),resPath+"/" + (k*40+j));
                }

            }

            for(k=0; k<3; k++){
                AssetCopier.copy("gift3/" + (k*40+20),resPath+"/" + (k*40+20));
            }

        }

    }

    /**
     * 获得SDCard的绝对路径
     *
     * @param relativePath 相对于SDCard的应用程序的相对路径。例如:"/Android/data/com.example.app"
     *
     * @return 如果SDCard存在，返回绝对路径，否则返回空字符串""
     */
    public static String getExternalPath(String relativePath) {
        String path = "";
        // Only the mounted state counts, so read-only or removed storage gives "". relativePath is
        // appended as given, so it needs a leading "/".
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + relativePath;
        }

        return path;
    }

    public static boolean exists(String path) {
        File file = new File(path);
        return  file.exists();
    }

    public static void createFile(String path) {
        File file = new File(path);
        try {
            // createNewFile leaves an existing file untouched, and a missing parent directory ends
            // in a printed IOException.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void createFileWithParents(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                File parent  = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false without deleting anything.
        if (file.isFile()) {
            return file.delete();
        }

        return false;
    }

    public static boolean deleteDirectory(String path) {
        boolean succeed = false;
        File directory = new File(path);
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            // Every entry is attempted even after a failure, and succeed stays true only if all
            // children were removed. The directory itself is deleted only then, because delete
            // fails on a non-empty directory.
            succeed = true;
            for (File file : files) {
                if (file.isDirectory()) {
                    succeed = deleteDirectory(file.getPath()) && succeed;
                } else {
                    succeed = file.delete() && succeed;
                }
            }

            if (succeed) {
                succeed = directory.delete();
            }
        }

        return succeed;
    }

    public static boolean createDirectory(String path) {
        File directory = new File(path);
        // This returns false when the directory already exists, and mkdir creates no missing
        // parents.
        if (!directory.isDirectory()) {
            return directory.mkdir();
        }
        return false;
    }

    /**
     * 向文件中写入内容
     *
     * @param context 写入的内容
     * @param path 写入的路径
     */

    public static boolean writeFile(String context, String path) {
        // Returns true once the writer was opened, written and closed, false if any step failed.
        // The file is overwritten, not appended.
        boolean succeed = true;
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileWriter filerWriter = null;
        try {
            filerWriter = new FileWriter(file);
            filerWriter.write(context);
        } catch (IOException e) {
            succeed = false;
            LogUtils.logInfo("FileUtil", e.getStackTrace());
        } finally {
            if (filerWriter != null) {
                try {
                    filerWriter.close();
                    // Success is reported only from here, after close has succeeded. A failed open
                    // or a failed close falls through to the false below.
                    return succeed;
                } catch (IOException e) {
                    LogUtils.logInfo("FileUtil", e.getStackTrace());
                }
            }
        }

        return false;
    }

    /**
     * 读取文件内容
     *
     * @param path 读取路径
     * @return 读取的文件内容
     */
    public static String readFile(String path) {
        String result = null;
        StringBuilder builder = new StringBuilder();
        InputStreamReader read = null;
        try {
            // A file that can't be opened returns null, which is distinct from an empty file,
            // which returns "".
            read = new InputStreamReader(new FileInputStream(path), "utf-8");// 考虑到编码格式
        } catch (UnsupportedEncodingException e) {
            LogUtils.logInfo("FileUtil", e.getStackTrace());
            return result;
        } catch (FileNotFoundException e) {
            LogUtils.logInfo("FileUtil", e.getStackTrace());
            return result;
        }
        try {
            String lineTxt = null;
            BufferedReader bufferedReader = new BufferedReader(read);
            while ((lineTxt = bufferedReader.readLine()) != null) {
                // Every line, including the last, gets "\r\n" appended, so a file holding "a\nb"
                // reads back as "a\r\nb\r\n".
                builder.append(lineTxt).append("\r\n");
            }
        } catch (IOException e) {
            // 读取出错时返回已读取的内容
        } finally {
            try {
                read.close();
            } catch (IOException e) {
                LogUtils.logInfo("FileUtil", e.getStackTrace());
            }
        }

        result = builder.toString();
        return result;
    }

    /**
     * 获得File的文件名,没有后缀
     *
     * @return 文件名,不包括后缀
     */
    public static String getFileNameWithoutExtension(File file) {
        String name = file.getName();
        if (name == null || name.length() == 0) {
            return "";
        } else {
            int end = name.lastIndexOf(".");
            // The name is cut at the last dot: "a.b.c" gives "a.b". A name with no dot is
            // returned whole, and ".hidden" gives "".
            return ((end == -1) ? name : name.substring(0, end));
        }
    }

    /**
     * 确保文件目录是存在的，如果不存在则创建。
     *
     * @param file 指定文件以确保存在
     * @return true表示dir已经存在或者新建成功,false表示dir无法创建
     */
    public static boolean ensureDirectory(File file) {
        if (file.exists()) {
            return true;
        } else {
            // mkdirs also creates missing parents. A regular file already at the path also counts
            // as success, because only exists() is checked.
            return file.mkdirs();
        }

    }

    /**
     * 确保文件目录是存在的，如果不存在则创建。
     *
     * @param dir 指定路径以确保存在
     * @return true表示dir已经存在或者新建成功,false表示dir无法创建
     */
    public static boolean ensureDirectory(String dir) {
        File f = new File(dir);
        return ensureDirectory(f);
    }

    /**
     * 递归删除文件和目录
     */
    public static void deleteRecursive(String filePath) {
        deleteRecursive(new File(filePath));
    }

    /**
     * Deletes a single file or a folder and its contents
     *
     * @param what File, file or folder to delete
     */
    public static void deleteQuietly(File what) {
        deleteRecursive(what);
    }

    /**
     * Deletes a single file or a folder and its contents
     *
     * @return the result of the file deletion
     */
    public static boolean deleteRecursive(File fileOrDir) {
        boolean result = false;
        if (fileOrDir != null) {
            if (fileOrDir.isFile()) {
                result = fileOrDir.delete();
            } else {
                // listFiles gives null for a missing path or an I/O error, and then only the
                // delete below is tried. The children's results are ignored, and the final delete
                // fails if any child remains.
                File[] files = fileOrDir.listFiles();
                if (files != null) {
                    for (int j = 0; j < files.length; j++) {
                        deleteRecursive(files[j]);
                    }
                }

                result = fileOrDir.delete();
            }
        }
        return result;
    }

    /**
     * 确保文件在其父目录已经存在，如果不存在则创建。 如果原来已经有相同名字的文件存在，则它会被删掉。
     *
     * @return 成功true，否则false
     */
    public static boolean ensureParentDirectory(File file) {
        File parent = file.getParentFile();
        // An existing file at the target is deleted so the caller can create it afresh, and the
        // result is that delete's outcome. A path with no parent returns true.
        if (parent != null && parent.exists()) {
            if (file.exists()) {
                return file.delete();
            }
        } else if (parent != null) {
            if (!parent.mkdirs()) {
                return false;
            }
        }
        return true;
    }
    /**
     * 安装APK
     */
    public static void installApk(Context context,File f) {
        LogUtils.logInfo("DownloadService", "DownloadService installApk file = " + f.getPath());
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setType("application/vnd.android.package-archive");
        i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
