/*
 * Keeps a static, in-memory list of blocked words, read once from two binary assets on a
 * background thread, and answers whether a string matches one of them exactly. loadWords creates
 * the list before starting the thread, so containsWord works at once but only sees the words
 * loaded so far. Both sides synchronize on the list. Once the list exists, later loadWords calls
 * do nothing, even if the read failed.
 */
package com.callavo.pigtv.common;

import android.content.Context;
import android.util.Log;

import com.callavo.pigtv.common.util.LogUtils;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WordFilter {

    private static final String TAG = WordFilter.class.getSimpleName();
    private static ArrayList<String> words = null;

    public static void loadWords(final Context context) {
        if (words == null) {
            words = new ArrayList<>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataInputStream dis1 = null;
                    DataInputStream dis2 = null;
                    try {
                        dis1 = new DataInputStream(
                                context.getAssets().open("illegal_words.bin"));

                        dis2 = new DataInputStream(
                                context.getAssets().open("sensitive_words.bin"));

                        // the first byte of each file holds the word count
                        int size1 = dis1.read();
                        int size2 = dis2.read();

                        LogUtils.logInfo(TAG, "illegal size:" + size1);
                        LogUtils.logInfo(TAG, "senstive size:" + size2);

                        // read() gives a byte from 0 to 255, or -1 for an empty file, which makes
                        // this loop run zero times.
                        for (int i = 0; i < size1; i++) {
                            // Each readUTF consumes a two-byte length prefix followed by that many
                            // modified UTF-8 bytes.
                            String word = dis1.readUTF();
                            LogUtils.logInfo(TAG, word);
                            synchronized (words) {
                                words.add(word);
                            }
                        }
                        for (int i = 0; i < size2; i++) {
                            String word = dis2.readUTF();
                            LogUtils.logInfo(TAG, word);
                            synchronized (words) {
                                words.add(word);
                            }
                        }

                    } catch (IOException e) {
                        // An I/O error keeps the words read before it, and the list is never
                        // reloaded.
                        Log.e(TAG, "init illegal words err", e);
                    } finally {
                        closeQuietly(dis1);
                        closeQuietly(dis2);
                    }
                }
            }).start();
        }
    }

    /**
     * Compares whole strings only, so a message that holds a word among other text does not match.
     * A null target never matches, since equals(null) is false.
     */
    public static boolean containsWord(String target) {
        if (words != null) {
            synchronized (words) {
                for (String word : words) {
                    if (word != null && word.equals(target)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Close errors are logged, not thrown, so closing the second stream still runs when the first
     * close fails.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e(TAG, "close words asset err", e);
            }
        }
    }
}
