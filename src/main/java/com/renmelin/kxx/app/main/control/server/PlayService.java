/*
 * Plays audio in a background service driven by start intents: an int "MSG" extra of 1 loads and
 * plays the current item, and 2 toggles between pause and play. The item comes from the static
 * list and position of one of two fragments, chosen by "AUDIOTYPE", or else from a raw address
 * passed as "MusicName". Once prepared, playback broadcasts its duration, then a polling thread
 * broadcasts the position once a second. On completion the shared position moves on, wrapping to
 * the start, and the next item plays. The player is static, so a recreated service releases the
 * previous instance before making its own.
 */
package com.renmelin.kxx.app.main.control.server;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.renmelin.kxx.app.main.model.net.audio.NetGetAudioPlay;
import com.renmelin.kxx.app.main.view.fragment.AudioFragment;
import com.renmelin.kxx.app.main.view.fragment.mycollection.MyAudioCollectFragment;

import java.io.IOException;
import java.net.HttpURLConnection;

public class PlayService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * Static so that other classes and the polling thread reach the same player; onCreate replaces
     * it and onDestroy releases it and sets it to null, so readers must check for null.
     */
    public static MediaPlayer mMediaPlayer = null;
    /**
     * Values of the "type" extra on the time broadcast: 0 means "time" holds the total duration
     * and 1 the current position, both in milliseconds as MediaPlayer reports them.
     */
    public static final int DURATION_TYPE = 0;
    public static final int CURRENT_TIME_TYPE = 1;
    /*  当歌曲播放完毕后之后 ，向给activity发送的消息   */
    public static final int MUSICCOMPLETION = 11;
    public int MEDIA_PLAYER_MODE = 0;

    private String musicUrl;
    private String realUrl;
    private NetGetAudioPlay netGetAudioPlay;
    private HttpURLConnection httpURLConnection;
    /**
     * 0 picks the AudioFragment list, 1 the collection list; it is kept across pause/play commands
     * so that onCompletion knows which list to advance.
     */
    private int AUDIOTYPE;
    private Handler handler;
    private int MSG;
    /**
     * AudioList plays a single address given as "MusicName" instead of a list.
     */
    private String musicName;
    /**
     * Read only when a track becomes prepared, so a change takes effect on the next prepared
     * track.
     */
    public static boolean isLoop = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler must exist before NetGetAudioPlay is built, because it is passed into that
        // constructor.
        initHandler();
        // A player left over from an earlier service instance is reset and released first, so only
        // one native player is held.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        netGetAudioPlay = new NetGetAudioPlay(handler);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int msgType = msg.what;
            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped before release, and the static field is cleared so later null
        // checks see that no player exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        System.out.println("service\u00a0onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // With no "MSG" extra the default 1 applies, so a bare start intent loads and plays.
            MSG = intent.getIntExtra("MSG", 1);
            // 0 selects the AudioFragment list and 1 the collection list; any other value,
            // including the default -1, sets no data source. A pause or play (MSG 2) keeps the list.
            if (MSG != 2) {
                AUDIOTYPE = intent.getIntExtra("AUDIOTYPE", -1);
            }
            // Read on every command, so a command without this extra sets musicName to null.
            musicName = intent.getStringExtra("MusicName");
            if (MSG == 1) {
                playMusic();
            }
            if (MSG == 2) {
                // After the toggle a new polling thread starts; when the player has just paused,
                // isPlaying is false and that thread exits at once, so each resume gets exactly
                // one fresh thread.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                } else {
                    mMediaPlayer.start();
                }
                MusicThread musicThread = new MusicThread();
                musicThread.start();
            }
            if (MSG == 1) {
                if (mMediaPlayer != null) {
                    // Runs after playMusic returns; the "progress" extra is a position in
                    // milliseconds, and when it is absent the default 0 seeks to the start.
                    int progress = intent.getIntExtra("progress", 0);
                    mMediaPlayer.seekTo(progress);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void playMusic() {
        try {
            // Resetting returns the player to its idle state, which setDataSource requires before
            // the same player can switch tracks.
            mMediaPlayer.reset();
            if (AUDIOTYPE == 0) {
                musicUrl = AudioFragment.audiolist.get(AudioFragment.currentPosition).url;
                mMediaPlayer.setDataSource(AudioFragment.audiolist.get(AudioFragment.currentPosition).url);
            } else if (AUDIOTYPE == 1) {
                musicUrl = MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).url;
                mMediaPlayer.setDataSource(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).url);
            } else if (musicName != null) {
                musicUrl = musicName;
                mMediaPlayer.setDataSource(musicName);
            }
            // prepare blocks the calling thread until the source is ready, which for a network
            // address includes the connection.
            mMediaPlayer.prepare();

            mMediaPlayer.setOnCompletionListener(this);

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Only list items carry a code to report; a raw address skips this call.
                    if (AUDIOTYPE == 0) {
                        netGetAudioPlay.playAudio(AudioFragment.audiolist.get(AudioFragment.currentPosition).code);
                    } else if (AUDIOTYPE == 1) {
                        netGetAudioPlay.playAudio(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code);
                    }

                    mMediaPlayer.start();
                    mMediaPlayer.setLooping(isLoop);
                    // The duration goes out once per prepared track; the polling thread then sends
                    // positions with type 1.
                    int duration = mMediaPlayer.getDuration();
                    Intent intent = new Intent("com.lishuang.musictime");
                    intent.putExtra("time", duration);
                    intent.putExtra("type", DURATION_TYPE);
                    sendBroadcast(intent);

                    MusicThread musicThread = new MusicThread();
                    musicThread.start();
                }
            });
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        }
    }

    class MusicThread extends Thread {
        public void run() {
            // A local copy keeps this thread polling the same player even if the static field is
            // replaced; once that player is released, isPlaying throws IllegalStateException,
            // which ends the loop.
            MediaPlayer player = mMediaPlayer;
            if (player != null) {
                try {
                    // A track with 3.5 s left yields about four position broadcasts, one at the
                    // start of each 1-second sleep.
                    while (player.isPlaying()) {
                        int currentTime = player.getCurrentPosition();
                        Intent intent = new Intent("com.lishuang.musictime");
                        intent.putExtra("time", currentTime);
                        intent.putExtra("type", CURRENT_TIME_TYPE);
                        sendBroadcast(intent);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IllegalStateException e) {
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        /*
        *
        * 回调接口，在音乐完成播放之后再播放下一曲音乐的实现
        *
        *
        * */
        System.out.println("onCompletion");
            // A single address (AudioList) has no next item to play.
            if (AUDIOTYPE != 0 && AUDIOTYPE != 1) {
                // A single address has no next item to advance to.
                return;
            }
            if (AUDIOTYPE == 0) {
                // For example, with three items and position 2 the position becomes 3, which
                // equals the size, so it wraps to 0.
                AudioFragment.currentPosition = AudioFragment.currentPosition + 1;
                if (AudioFragment.currentPosition >= AudioFragment.audiolist.size()) {
                    AudioFragment.currentPosition = 0;
                }
            } else if (AUDIOTYPE == 1) {
                MyAudioCollectFragment.currentPosition = MyAudioCollectFragment.currentPosition + 1;
                if (MyAudioCollectFragment.currentPosition >= MyAudioCollectFragment.collectlist.size()) {
                    MyAudioCollectFragment.currentPosition = 0;
                }
            }
            // The next track is started before the completion broadcast (type 11) is sent.
            playMusic();
            Intent intent = new Intent("com.lishuang.musicCompletion");
            intent.putExtra("type", MUSICCOMPLETION);
            sendBroadcast(intent);
    }
}
