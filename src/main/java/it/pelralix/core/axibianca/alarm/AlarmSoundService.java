package it.pelralix.core.axibianca.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Plays the alarm sound of the washer reminder until it ends or the service is stopped (the
 * reminder screen stops it when the reminder is switched off).
 */
public class AlarmSoundService extends Service {

    private static final String TAG = AlarmSoundService.class.getSimpleName();

    private MediaPlayer mMediaPlayer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A reminder arriving while one still sounds restarts the sound instead of overlapping.
        release();
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (sound == null) {
            sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, sound);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setOnCompletionListener(mp -> stopSelf());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.w(TAG, "Alarm sound not played", e);
            release();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            } catch (IllegalStateException ignore) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
