/*
 * Backs a ListView of music tracks in which each row lets the user download, preview and choose a
 * track. Each row's look comes from shared static state: MusicCache.musicDownloadProgress for an
 * active download, MusicLibraryActivity.selectedMusic for the track now playing, and
 * MusicCache.downloadedMusicIds for tracks saved on disk. A tap on the status icon moves the row
 * between these states through MusicPlayerManager or DownLoadMusicServer. Play and pause taps post
 * MUSIC_STATE_CHANGED on the ClientHolder client. Choosing a track records it in the
 * VideoCachePrefs history and, when the file exists, returns its local path to the hosting
 * Activity as a result.
 */
package com.callavo.pigtv.shortvideo.independentmodule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.shortvideo.MusicInfo;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.shortvideo.independentmodule.activity.MusicLibraryActivity;
import com.callavo.pigtv.shortvideo.independentmodule.music.MusicCache;
import com.callavo.pigtv.shortvideo.independentmodule.music.MusicPlayerManager;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.independentmodule.service.DownLoadMusicServer;
import com.callavo.pigtv.shortvideo.independentmodule.view.RoundProgressBar;
import com.callavo.pigtv.shortvideo.view.txugc.RecordPaths;

import java.io.File;
import java.util.List;

/**
 *
 * 音乐列表适配器
 *
 */
public class MusicListAdapter extends BaseAdapter {

    /**
     * The raw List from the constructor is stored unchecked, so every element must be a MusicInfo
     * or get fails with ClassCastException.
     */
    private List<MusicInfo> musicList;
    /**
     * Inflates rows, starts the download service and receives the chosen track as its result.
     */
    private Activity activity;

    public MusicListAdapter(Activity activity, List musicList) {
        this.activity = activity;
        this.musicList = musicList;
    }

    @Override
    public int getCount() {
        return musicList != null ? musicList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    /**
     * Each row shows one of four states. A positive download progress shows the progress ring.
     * Otherwise the row shows playing (its URL is selectedMusic), paused (its id is in
     * downloadedMusicIds) or not downloaded.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // The first inflate caches the row's views in its tag; a recycled row reads them back and
        // skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.sv_record_music_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_musicName);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_musicDes);
            holder.useView = (TextView) convertView.findViewById(R.id.tv_musicUse);
            holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
            holder.statusView = (ImageView) convertView.findViewById(R.id.iv_musicStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MusicInfo info = musicList.get(position);
        holder.nameView.setText(info.getName());
        holder.descView.setText(info.getSinger());
        //加载下载进度
        Integer downloadProgress = MusicCache.musicDownloadProgress.get(info.getId());
        // A missing map entry and a progress of 0 both count as no active download.
        int progress = downloadProgress == null ? 0 : downloadProgress;
        if (progress > 0) {
            holder.useView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(progress);
        } else {
            // The playing check comes before the downloaded check, so a track that is both shows
            // the play icon.
            if (TextUtils.equals(info.getMusicUrl(), MusicLibraryActivity.selectedMusic)) {
                holder.useView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.sv_music_play);
                // The drawable id is also stored as the tag so the click handler can read the
                // row's current state.
                holder.statusView.setTag(R.drawable.sv_music_play);
            } else if (MusicCache.downloadedMusicIds.contains(info.getId())) {
                holder.useView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.sv_music_pause);
                holder.statusView.setTag(R.drawable.sv_music_pause);
            } else {
                holder.useView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.sv_music_load);
                holder.statusView.setTag(R.drawable.sv_music_load);
            }
        }

        //点击播放
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the icon shown, so each case moves the row to the next state: play
                // to pause, pause to play, load to downloading.
                switch ((int) holder.statusView.getTag()) {
                    case R.drawable.sv_music_play:
                        holder.statusView.setImageResource(R.drawable.sv_music_pause);
                        holder.statusView.setTag(R.drawable.sv_music_pause);
                        // Clearing selectedMusic stops other rows from showing this track as
                        // playing when they rebind.
                        MusicLibraryActivity.selectedMusic = "";
                        MusicPlayerManager.getInstance().pause();
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.MUSIC_STATE_CHANGED));
                        break;
                    case R.drawable.sv_music_pause:
                        holder.statusView.setImageResource(R.drawable.sv_music_play);
                        holder.statusView.setTag(R.drawable.sv_music_play);
                        // The file name is the id, an underscore and the last URL path segment,
                        // e.g. id 42 and URL .../a/song.mp3 give 42_song.mp3 under
                        // RecordPaths.musicDir; the use handler builds the same path.
                        String title = info.getId() + "_" + info.getMusicUrl().substring(info.getMusicUrl().lastIndexOf("/") + 1);
                        String filePath = RecordPaths.musicDir + "/" + title;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            // selectedMusic is set only when the file exists.
                            MusicLibraryActivity.selectedMusic = info.getMusicUrl();
                            MusicPlayerManager.getInstance().play(filePath, 0, true);
                        } else {
                            // A missing file is dropped from downloadedMusicIds, so the next bind
                            // shows the download icon again.
                            Toast.makeText(PigTvApp.getAppContext(), "本地音乐文件丢失，请重新下载", Toast.LENGTH_SHORT).show();
                            //缓存音乐文件丢失，故remove掉
                            if (
                                    MusicCache.downloadedMusicIds.contains(info.getId())) {
                                MusicCache.downloadedMusicIds.remove(info.getId());
                            }
                        }
                        // Posted whether or not the file was found, so listeners refresh in both
                        // cases.
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.MUSIC_STATE_CHANGED));
                        break;
                    case R.drawable.sv_music_load:
                        holder.statusView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // Starts the ring at 0 at once. Later binds read the real progress from
                        // MusicCache.musicDownloadProgress.
                        holder.progressBar.setProgress(0);
                        //开启下载
                        startDownload(info);
                        break;
                }
            }
        });

        //点击使用
        holder.useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //停止播放
                MusicPlayerManager.getInstance().stop();
                List<MusicInfo> useMusics = VideoCachePrefs.getUsedMusicList();
                List<String> useMusicIds = VideoCachePrefs.getUsedMusicIds();

                // Only new ids are added. When more than 100 ids are stored, the oldest entry of
                // each list is dropped first, so the history holds at most 101: from 101 it drops
                // to 100, then goes back to 101. Both lists must stay in step by index.
                if (!useMusicIds.contains(info.getId())) {
                    if (useMusicIds.size() > 100) {
                        useMusics.remove(0);
                        useMusicIds.remove(0);
                    }
                    useMusics.add(info);
                    useMusicIds.add(info.getId());
                    // The two lists are saved as two separate JSON strings.
                    VideoCachePrefs.setUsedMusic(new Gson().toJson(useMusics), new Gson().toJson(useMusicIds));
                }

                Intent intent = new Intent();
                String title = info.getId() + "_" + info.getMusicUrl().substring(info.getMusicUrl().lastIndexOf("/") + 1);
                String filePath = RecordPaths.musicDir + "/" + title;
                File file = new File(filePath);
                // Returns result code 100 with the path in the locationMusicPath extra and closes
                // the screen.
                if (file != null && file.exists()) {
                    intent.putExtra("locationMusicPath", filePath);
                    activity.setResult(100, intent);
                    activity.finish();
                } else {
                    Toast.makeText(PigTvApp.getAppContext(), "本地音乐文件丢失，请重新下载", Toast.LENGTH_SHORT).show();
                    //缓存音乐文件丢失，故remove掉
                    if (MusicCache.downloadedMusicIds.contains(info.getId())) {
                        MusicCache.downloadedMusicIds.remove(info.getId());
                    }
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.MUSIC_STATE_CHANGED));
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        public ImageView statusView;
        public TextView nameView;
        public TextView descView;
        public TextView useView;
        public RoundProgressBar progressBar;
    }

    /**
     * 开启下载服务
     */
    private void startDownload(MusicInfo info) {
        Log.e("DownLoadMusicServer", "start Service = " + info.getMusicUrl());
        //开启下载服务
        Intent intent = new Intent(activity, DownLoadMusicServer.class);
        intent.putExtra("musicId", info.getId());
        intent.putExtra("musicUrl", info.getMusicUrl());
        activity.startService(intent);
    }
}
