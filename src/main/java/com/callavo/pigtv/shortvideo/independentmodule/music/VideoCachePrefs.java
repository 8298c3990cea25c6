/*
 * Static accessors over three private SharedPreferences files, each opened lazily from the
 * application context: VIDEO_DATA holds a share icon URL and a JSON list of NativeVideo,
 * RECORD_MUSICTYPE holds two music type strings, and RECORD_USEMUSIC_DATA holds two JSON strings
 * supplied by the caller. Native video changes are read, modify, write: getNativeVideos() parses
 * the stored list, the change is applied, and the whole list is serialized with Gson and
 * committed. Every write uses commit(), which saves synchronously on the calling thread.
 */
package com.callavo.pigtv.shortvideo.independentmodule.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.shortvideo.MusicInfo;
import com.callavo.pigtv.bean.shortvideo.NativeVideo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoCachePrefs {
    /**
     * Each stays null until the first accessor for its file runs; every method repeats that check,
     * so any of them can be called first.
     */
    private static SharedPreferences videoPrefs;
    private static SharedPreferences musicTypePrefs;
    private static SharedPreferences usedMusicPrefs;


    /**
     * 保存视频详情页分享logo的地址
     */
    public static void setShareIconUrl(String shareIconUrl) {
        if (videoPrefs == null) {
            videoPrefs = PigTvApp.getAppContext().getSharedPreferences("VIDEO_DATA", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = videoPrefs.edit();
        editor.putString("shareIconUrl", shareIconUrl);
        editor.commit();
    }

    /**
     * 获取视频详情页分享地址
     */
    public static String getShareIconUrl() {
        if (videoPrefs == null) {
            videoPrefs = PigTvApp.getAppContext().getSharedPreferences("VIDEO_DATA", Context.MODE_PRIVATE);
        }
        // Returns an empty string when nothing has been saved.
        return videoPrefs.getString("shareIconUrl", "");
    }

    /**
     * 添加本地保存的视频文件
     */
    public static void addNativeVideo(NativeVideo video) {

        if (videoPrefs == null) {
            videoPrefs = PigTvApp.getAppContext().getSharedPreferences("VIDEO_DATA", Context.MODE_PRIVATE);
        }
        // Starts from the stored list, so the edit builds on what is already saved.
        List<NativeVideo> nativeVideos = getNativeVideos();
        // Entries match by videoIndex through TextUtils.equals, so two null indexes also match;
        // only the first match is removed, and the break stops iterating right after the removal,
        // which the list's iterator would not allow to continue.
        for (NativeVideo nativeVideo : nativeVideos) {
            if (TextUtils.equals(nativeVideo.getVideoIndex(), video.getVideoIndex())) {
                nativeVideos.remove(nativeVideo);
                break;
            }
        }
        // Appending after removal moves a replaced entry to the end, e.g. [A(1), B(2)] plus A'(1)
        // becomes [B(2), A'(1)].
        nativeVideos.add(video);
        Gson gson = new Gson();
        String listInfoStr = gson.toJson(nativeVideos);

        SharedPreferences.Editor editor = videoPrefs.edit();
        editor.putString("nativeVideoList", listInfoStr);
        editor.commit();
    }

    /**
     * 移除本地保存的视频
     */
    public static void removeNativeVideo(NativeVideo video) {
        if (videoPrefs == null) {
            videoPrefs = PigTvApp.getAppContext().getSharedPreferences("VIDEO_DATA", Context.MODE_PRIVATE);
        }
        List<NativeVideo> nativeVideos = getNativeVideos();
        // With no matching videoIndex the list is written back unchanged.
        for (NativeVideo nativeVideo : nativeVideos) {
            if (TextUtils.equals(nativeVideo.getVideoIndex(), video.getVideoIndex())) {
                nativeVideos.remove(nativeVideo);
                break;
            }
        }
        Gson gson = new Gson();
        String listInfoStr = gson.toJson(nativeVideos);

        SharedPreferences.Editor editor = videoPrefs.edit();
        editor.putString("nativeVideoList", listInfoStr);
        editor.commit();
    }

    /**
     * 清空本地保存的视频
     */
    public static void clearNativeVideos() {
        if (videoPrefs == null) {
            videoPrefs = PigTvApp.getAppContext().getSharedPreferences("VIDEO_DATA", Context.MODE_PRIVATE);
        }
        List<NativeVideo> nativeVideos = getNativeVideos();
        for (NativeVideo nativeVideo : nativeVideos) {
        }
        Gson gson = new Gson();
        // Stores an empty JSON array rather than deleting the key, so getNativeVideos() then
        // returns an empty list.
        nativeVideos.clear();
        String listInfoStr = gson.toJson(nativeVideos);

        SharedPreferences.Editor editor = videoPrefs.edit();
        editor.putString("nativeVideoList", listInfoStr);
        editor.commit();
    }


    /**
     * 获取本地缓存的视频信息
     */
    public static List<NativeVideo> getNativeVideos() {
        if (videoPrefs == null) {
            videoPrefs = PigTvApp.getAppContext().getSharedPreferences("VIDEO_DATA", Context.MODE_PRIVATE);
        }
        String ListInfoStr = videoPrefs.getString("nativeVideoList", "");
        Gson gson = new Gson();
        Type type = new TypeToken<List<NativeVideo>>() {
        }.getType();
        // Each call returns a freshly parsed list; editing it changes nothing stored until one of
        // the write methods runs.
        List<NativeVideo> videoList = (ArrayList<NativeVideo>) gson.fromJson(ListInfoStr, type);
        // Gson returns null for the empty default, so a list that was never written comes back as
        // a new empty ArrayList.
        if (videoList == null) {
            videoList = new ArrayList<NativeVideo>();
        }
        return videoList;
    }

    /**
     * 获取音乐选择index
     */
    public static String getMusicTypeIndex() {
        if (musicTypePrefs == null) {
            musicTypePrefs = PigTvApp.getAppContext().getSharedPreferences("RECORD_MUSICTYPE", Context.MODE_PRIVATE);
        }
        // Empty when setMusicType() has never run; the same holds for getMusicTypeContent().
        return musicTypePrefs.getString("typeIndex", "");
    }

    /**
     * 获取音乐选择content
     */
    public static String getMusicTypeContent() {
        if (musicTypePrefs == null) {
            musicTypePrefs = PigTvApp.getAppContext().getSharedPreferences("RECORD_MUSICTYPE", Context.MODE_PRIVATE);
        }
        return musicTypePrefs.getString("typeContent", "");
    }


    /**
     * 获取上次选择的音乐
     */
    public static List<MusicInfo> getUsedMusicList() {
        List<MusicInfo> mInfoList = new ArrayList<>();
        if (usedMusicPrefs == null) {
            usedMusicPrefs = PigTvApp.getAppContext().getSharedPreferences("RECORD_USEMUSIC_DATA", Context.MODE_PRIVATE);
        }
        String str = usedMusicPrefs.getString("MusicListJsonStr", "");
        if (!TextUtils.isEmpty(str)) {
            Gson mInfoListGson = new GsonBuilder().create();
            try {
                // On JsonSyntaxException the trace is printed and the empty list created above is
                // returned instead.
                mInfoList = mInfoListGson.fromJson(str, new TypeToken<ArrayList<MusicInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return mInfoList;
    }

    /**
     * 获取上次选择的音乐id
     */
    public static List<String> getUsedMusicIds() {
        List<String> mIdsList = new ArrayList<>();
        if (usedMusicPrefs == null) {
            usedMusicPrefs = PigTvApp.getAppContext().getSharedPreferences("RECORD_USEMUSIC_DATA", Context.MODE_PRIVATE);
        }
        String str = usedMusicPrefs.getString("MusicIDsJsonStr", "");
        if (!TextUtils.isEmpty(str)) {
            Gson mInfoListGson = new GsonBuilder().create();
            try {
                // Expects a JSON array of strings, as written by setUsedMusic(); text that fails
                // to parse falls back to an empty list.
                mIdsList = mInfoListGson.fromJson(str, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return mIdsList;
    }

    /**
     * 更新音乐分类选择记录
     */
    public static void setMusicType(String typeIndex, String typeContent) {
        if (musicTypePrefs == null) {
            musicTypePrefs = PigTvApp.getAppContext().getSharedPreferences("RECORD_MUSICTYPE", Context.MODE_PRIVATE);
        }

        // Both values go through one editor, so a single commit saves them together.
        SharedPreferences.Editor editor = musicTypePrefs.edit();
        editor.putString("typeIndex", typeIndex);
        editor.putString("typeContent", typeContent);
        editor.commit();
    }

    /**
     * 配乐记录
     */
    public static void setUsedMusic(String musicListJsonStr, String musicIDsJsonStr) {
        if (usedMusicPrefs == null) {
            usedMusicPrefs = PigTvApp.getAppContext().getSharedPreferences("RECORD_USEMUSIC_DATA", Context.MODE_PRIVATE);
        }

        // Strings are stored verbatim without validation; the getters parse them as an array of
        // MusicInfo and an array of strings, and return empty lists when parsing throws
        // JsonSyntaxException.
        SharedPreferences.Editor editor = usedMusicPrefs.edit();
        editor.putString("MusicListJsonStr", musicListJsonStr);
        editor.putString("MusicIDsJsonStr", musicIDsJsonStr);
        editor.commit();
    }
}
