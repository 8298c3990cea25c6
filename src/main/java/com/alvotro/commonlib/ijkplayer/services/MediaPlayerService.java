/*
 * A started service that keeps one IMediaPlayer in a static field shared by the whole process.
 * Static helpers start and stop the service with an explicit intent and swap the player it holds.
 */
package com.alvotro.commonlib.ijkplayer.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {

    /**
     * Because it is static, the player outlives any single instance of the service and is reached
     * only through setPlayer and getPlayer.
     */
    private static IMediaPlayer player;

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void startPlayerService(Context context) {
        Intent intent = createIntent(context);

        context.startService(intent);
    }

    public static void stopPlayerService(Context context) {
        Intent intent = createIntent(context);

        context.stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start the service but cannot bind to it.
        return null;
    }

    public static void setPlayer(IMediaPlayer player) {
        // A different player replaces the old one only after the old one is stopped, if it is
        // playing, and then released. Passing the same instance keeps it, and passing null
        // releases the old one and clears the field.
        if (MediaPlayerService.player != null && MediaPlayerService.player != player) {
            if (MediaPlayerService.player.isPlaying()) {
                MediaPlayerService.player.stop();
            }
            MediaPlayerService.player.release();
            MediaPlayerService.player = null;
        }
        MediaPlayerService.player = player;
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

}
