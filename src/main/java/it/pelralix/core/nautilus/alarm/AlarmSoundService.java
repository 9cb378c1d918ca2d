/*
 * Plays the alarm sound until something stops the service. onStartCommand builds a looping
 * MediaPlayer on the alarm stream, using the default alarm tone or the notification tone if there
 * is none. Each start also re-arms a one-minute stop timer. onDestroy cancels that timer and frees
 * the player, whoever triggered the stop.
 */
package it.pelralix.core.nautilus.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * Plays the alarm sound of the weekly reminder. AlarmReceiver starts it when the reminder fires;
 * the reminder screen stops it (stopService). It also stops by itself after MAX_PLAY_MILLIS.
 */
public class AlarmSoundService extends Service {

    private static final String TAG = AlarmSoundService.class.getSimpleName();
    /**
     * 60 * 1000 = 60000 ms. Each start command restarts this count, so the sound lasts one minute
     * after the latest start.
     */
    private static final long MAX_PLAY_MILLIS = 60 * 1000;

    private MediaPlayer mMediaPlayer;
    /**
     * The Handler binds to the thread that creates the service, the main thread, so mStopRunnable
     * calls stopSelf there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while ringing keeps the one sound already playing.
        if (mMediaPlayer == null) {
            Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (alarmUri == null) {
                alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(this, alarmUri);
                // The stream type is set before prepare(), because MediaPlayer applies it only
                // from that point.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                Log.e(TAG, "Alarm sound not played: " + e.getMessage());
                // The half-built player is freed and the field is set to null, so a later start
                // tries again. The stop timer below is still armed, so the service ends by itself.
                releasePlayer();
            }
        }

        // Removing the pending stop before posting a new one leaves exactly one stop scheduled,
        // however many starts arrive.
        mHandler.removeCallbacks(mStopRunnable);
        mHandler.postDelayed(mStopRunnable, MAX_PLAY_MILLIS);

        // If the process is killed, the system does not recreate the service, so the sound does
        // not come back by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled so a pending stop cannot fire after the service is gone.
        mHandler.removeCallbacks(mStopRunnable);
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            try {
                // isPlaying and stop can throw IllegalStateException in some player states;
                // catching it lets release() still run.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage() == null ? "stop failed" : e.getMessage());
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
