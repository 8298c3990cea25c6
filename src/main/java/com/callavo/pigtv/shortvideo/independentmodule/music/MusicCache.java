package com.callavo.pigtv.shortvideo.independentmodule.music;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static in-memory collections shared across the process; nothing here persists them or limits
 * their size.
 */
public class MusicCache {

    public static Map<String, Integer> musicPositions = new HashMap<>();

    public static List<String> recentMusicIds = new ArrayList<>();

    public static Map<String, String> musicNameById = new HashMap<>();

    public static Map<String, Integer> musicCounts = new HashMap<>();

    public static List<String> localMusicIds = new ArrayList<>();
}
