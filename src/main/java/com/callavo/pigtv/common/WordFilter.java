package com.callavo.pigtv.common;

import android.content.Context;
import android.util.Log;

import com.callavo.pigtv.common.util.LogUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads word lists from two assets on a background thread. containsWord matches whole strings
 * exactly.
 */
public class WordFilter {

    private static final String TAG = WordFilter.class.getSimpleName();
    private static ArrayList<String> words = null;

    public static void loadWords(final Context context) {
        // The list is created before the thread starts, so later calls do not start another load.
        if (words == null) {
            words = new ArrayList<>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DataInputStream dis1 = new DataInputStream(
                                context.getAssets().open("illegal_words.bin"));

                        DataInputStream dis2 = new DataInputStream(
                                context.getAssets().open("sensitive_words.bin"));

                        // the first byte of each file holds the word count
                        int size1 = dis1.read();
                        int size2 = dis2.read();

                        LogUtils.logInfo(TAG, "illegal size:" + size1);
                        LogUtils.logInfo(TAG, "senstive size:" + size2);

                        // read() gives 0 to 255, or -1 for an empty file, in which case the loop
                        // does not run.
                        for (int i = 0; i < size1; i++) {
                            // readUTF reads a two-byte length, then modified UTF-8 bytes. A
                            // truncated file throws EOFException, which is caught below as an
                            // IOException.
                            String word = dis1.readUTF();
                            LogUtils.logInfo(TAG, word);
                        }

                    } catch (IOException e) {
                        Log.e(TAG, "init illegal words err", e);
                    }
                }
            }).start();
        }
    }

    /**
     * Exact, case-sensitive, whole-string match. Returns false while words is null.
     */
    public static boolean containsWord(String target) {
        if (words != null) {
            for (String word : words) {
                if (word != null && word.equals(target)) {
                    return true;
                }
            }
        }
        return false;
    }
}
