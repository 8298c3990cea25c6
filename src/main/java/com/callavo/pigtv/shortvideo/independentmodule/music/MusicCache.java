/*
 * Process-wide static maps and lists keyed by string ids (two integer progress maps, an id-to-name
 * map and two id lists), mutable by any caller and shared without locking.
 */
package com.callavo.pigtv.shortvideo.independentmodule.music;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicCache {

    public static Map<String, Integer> musicDownloadProgress = new HashMap<>();

    public static List<String> downloadedMusicIds = new ArrayList<>();

    public static Map<String, String> musicNameById = new HashMap<>();

    public static Map<String, Integer> videoDownloadProgress = new HashMap<>();

    public static List<String> downloadedVideoIds = new ArrayList<>();
}
