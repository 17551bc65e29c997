/*
 * Shows and controls playback of one audio item from one of two shared lists, selected by the
 * "type" intent extra: 0 uses AudioFragment.audiolist, 1 uses MyAudioCollectFragment.collectlist,
 * each indexed by that fragment's static currentPosition. onCreate builds a Handler, and the
 * network helpers report back through it: detail results redraw the page, while collect and praise
 * results trigger a new detail fetch. Playback commands go to PlayService as intents, and the page
 * reads PlayService.mMediaPlayer directly. Two broadcast receivers, registered in initData and
 * unregistered in onDestroy, bring progress ticks and completion events back from the service. The
 * static mIsPause flag decides which play or pause artwork and animations
 * setPlayOrPauseButtonImage draws.
 */
package com.renmelin.kxx.app.main.view.activities.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.main.control.share.Share;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCom;
import com.renmelin.kxx.app.main.model.entity.audio.AudioDetail;
import com.renmelin.kxx.app.main.model.net.audio.NetColectionAudio;
import com.renmelin.kxx.app.main.model.net.audio.NetGetAudioDetail;
import com.renmelin.kxx.app.main.model.net.audio.NetGetCommentList;
import com.renmelin.kxx.app.main.model.net.audio.NetPraiseAudio;
import com.renmelin.kxx.app.main.view.fragment.AudioFragment;
import com.renmelin.kxx.app.main.view.fragment.mycollection.MyAudioCollectFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Activity with the player UI; it handles its own button clicks and never holds the player itself,
 * because all playback state lives in PlayService.
 */
public class AudioPlayPage extends Activity implements View.OnClickListener {
    //音频信息的分享地址
    private String audioShareUrl = "http://share.example/app/audio/share.html?code=";
    private Share share;
    private NetPraiseAudio netPraiseAudio;
    private NetColectionAudio netColectionAudio;
    private NetGetAudioDetail netGetAudioDetail;
    private NetGetCommentList netGetCommentList;
    private Handler handler;
    private AudioCom audioComs;
    /**
     * Static, so each new page's initview replaces it; MusicBroadcast writes progress and max into
     * whichever bar is stored here.
     */
    public static SeekBar seekbar;
    /**
     * Static play state shared across instances, where true means paused; initData reads the
     * "mIsPause" intent extra using the current value as the default, so the state survives
     * reopening the page.
     */
    public static boolean mIsPause = true;
    /**
     * Selects the list source: 0 or 1; the default of -1 from a missing extra matches no branch,
     * so no detail is loaded.
     */
    private int type;
    private RelativeLayout rl_comment;
    //album 专辑封面
    private CircleImageView image;
    private TextView audiotitle, timeing, alltime, collecttv;
    private ImageView previous, play, next, list, collection, praise, info, head_back, iv_share;
    private ImageView iv_point_play, iv_point_pause;
    private TextView listnum, collectnum, commentnum;
    private AudioDetail audioDetail;
    private MusicBroadcast musicBroadcast;
    private LinearLayout ll_info;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private AudioBroadcast audioBroadcast;
    /**
     * Value sent as the "type" extra of the state broadcast built in changeState.
     */
    public static final int MUSICSTATEAF = 0x6e;
    //跳转码
    private static final int GO_TO_BASE = 0x17;
    /**
     * Request codes for startActivityForResult; onActivityResult treats both the same way.
     */
    private static final int GO_TO_COMMENT = GO_TO_BASE + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the handler must exist before initData hands it to the network helpers,
        // and views must exist before listeners are attached and initData changes their
        // visibility.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_audioplay);
        initHandler();
        initview();
        initlistener();
        initData();
    }

    private void initview() {
        head_back = (ImageView) findViewById(R.id.audioplay_head_back);
        iv_share = (ImageView) findViewById(R.id.audioplay_head_share);
        image = (CircleImageView) findViewById(R.id.audioplay_iv_image);
        iv_point_pause = (ImageView) findViewById(R.id.audioplay_point_pause);
        iv_point_play = (ImageView) findViewById(R.id.audioplay_point_play);
        audiotitle = (TextView) findViewById(R.id.audioplay_title);
        timeing = (TextView) findViewById(R.id.audioplay_tv_time);
        alltime = (TextView) findViewById(R.id.audioplay_tv_alltime);
        seekbar = (SeekBar) findViewById(R.id.audioplay_seekbar);
        // The listener field is assigned during construction, before onCreate runs, so it is not
        // null here.
        seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        previous = (ImageView) findViewById(R.id.audioplay_iv_previous);
        play = (ImageView) findViewById(R.id.audioplay_iv_play);
        next = (ImageView) findViewById(R.id.audioplay_iv_next);
        list = (ImageView) findViewById(R.id.audioplay_list);
        praise = (ImageView) findViewById(R.id.audioplay_praise);
        collection = (ImageView) findViewById(R.id.audioplay_collection);
        collecttv = (TextView) findViewById(R.id.audioplay_collectiontv);
        info = (ImageView) findViewById(R.id.audioplay_info);

        listnum = (TextView) findViewById(R.id.audioplay_listnum);
        // collectnum is filled with the praise count in updateView, not the collect count.
        collectnum = (TextView) findViewById(R.id.audioplay_praisenum);
        ll_info = (LinearLayout) findViewById(R.id.audioplay_ll_info);
        rl_comment = (RelativeLayout) findViewById(R.id.audioplay_rl_comment);
        commentnum = (TextView) findViewById(R.id.audioplay_commentnum);
    }

    private void initData() {
        share = new Share(this);
        // Read before any branch on type below, and reused by every later list lookup on this
        // page.
        type = getIntent().getIntExtra("type", -1);
        netGetAudioDetail = new NetGetAudioDetail(handler);
        netColectionAudio = new NetColectionAudio(handler);
        netPraiseAudio = new NetPraiseAudio(handler);
        netGetCommentList = new NetGetCommentList(handler);
        //首页下拉列表的图片显示
        imageLoader = ImageLoader.getInstance();
        //列表的展现选项
        options = ImageUtils.getDisplayImageOptions();
        //接收一个广播，当接收到这个广播的时候
        //改变播放暂停的图片的状态,显示它的运行的时间等等
        musicBroadcast = new MusicBroadcast();
        // Progress and duration updates from the service arrive on this action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicBroadcast.MUSIC_TIME_ACTION);
        // This receiver and audioBroadcast are registered only here, and onDestroy unregisters
        // both.
        registerReceiver(musicBroadcast, filter);
        //用来判断播放的状态mIsPause，第二次打开之后的判断条件
        mIsPause = getIntent().getBooleanExtra("mIsPause", mIsPause);
        //音频播放完毕的广播
        audioBroadcast = new AudioBroadcast();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(AudioBroadcast.MUSIC_COMPLETION_ACTION);
        registerReceiver(audioBroadcast, filter1);
        //修改左边提示播放的样式
        if (!mIsPause) {
            //如果是不暂停
            iv_point_pause.setVisibility(View.GONE);
            // Playing: hide the paused pointer and show the playing one.
            iv_point_play.setVisibility(View.VISIBLE);
        } else if (mIsPause) {
            // Paused: stop any pointer rotation left from an earlier animation.
            iv_point_pause.clearAnimation();
        }

        //修改播放样式
        setPlayOrPauseButtonImage();

        //当是限定播放的时候
        if (type == 0) {
            // Assumes currentPosition is a valid index into audiolist; the cover is shown at once
            // while the detail request is still running.
            getDetail(AudioFragment.audiolist.get(AudioFragment.currentPosition).code);
            getCommentList(AudioFragment.audiolist.get(AudioFragment.currentPosition).code);
            imageLoader.displayImage(AudioFragment.audiolist.get(AudioFragment.currentPosition).cover, image, options);
        } else if (type == 1) {
            getDetail(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code);
            getCommentList(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code);
            imageLoader.displayImage(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).cover, image, options);
        }
    }

    //请求网络的方法
    private void getDetail(String code) {
        // The detail result arrives as what == 1 in the handler, which stores it and calls
        // updateView.
        netGetAudioDetail.getAudioDetail(code, 0x01);
    }

    private void getCommentList(String id) {
        // The comment result arrives as what == 3 in the handler, which uses only its totalSize.
        netGetCommentList.getCommentFromServer(0, 8, 0x01, id, 0x03);
    }

    //设置监听
    private void initlistener() {
        head_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        previous.setOnClickListener(this);
        play.setOnClickListener(this);
        next.setOnClickListener(this);
        list.setOnClickListener(this);
        listnum.setOnClickListener(this);
        ll_info.setOnClickListener(this);
        praise.setOnClickListener(this);
        collection.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
    }

    private void initHandler() {
        // Handler created on the main thread, so handleMessage runs there and may touch views
        // directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Replaces the cached detail that share, collect, praise and info clicks
                        // depend on; those clicks do nothing while it is still null.
                        audioDetail = (AudioDetail) msg.obj;
                        updateView();
                        break;
                    case 2:
                        // Collect or praise changed on the server, so fetch the detail again to
                        // redraw the icons from fresh status flags.
                        updateColection();
                        break;
                    case 3:
                        //获取专辑评论的信息
                        audioComs = (AudioCom) msg.obj;
                        int totalSize = audioComs.result.totalSize;
                        // 0x3e7 is 999; larger totals are capped, for example 1200 shows "999+".
                        if (totalSize <= 0x3e7) {
                            commentnum.setText(totalSize + "");
                        } else {
                            commentnum.setText("999+");
                        }
                        break;
                    case 200:
                        //重新获取音频详情
                        updateColection();
                        break;
                    default:
                        break;
                }
            }

        };
    }

    //更新界面
    private void updateView() {
        //加载音频封面
        imageLoader.displayImage(audioDetail.result.cover, image, options);
        // Redraws every field from audioDetail, so it must not run before the first detail result.
        audiotitle.setText(audioDetail.result.name);
        collectnum.setText(String.valueOf(audioDetail.result.praise));
        // Server duration is in seconds, and the formatter takes milliseconds; 185 becomes 185000
        // and shows "03:05".
        int mstime = audioDetail.result.duration * 1000;
        alltime.setText(changetime(mstime));
        String listText = null;
        if (type == 0) {
            // String concatenation after the addition gives a 1-based position, for example index
            // 2 of 7 shows "3/7"; with any other type listText stays null.
            listText = AudioFragment.currentPosition + 1 + "/" +
                    AudioFragment.audiolist.size();
        } else if (type == 1) {

            listText = MyAudioCollectFragment.currentPosition + 1 + "/" +
                    MyAudioCollectFragment.collectlist.size();
        }
        listnum.setText(listText);
        // Icon choices follow the server flags, which is why collect and praise results refetch
        // the detail instead of toggling locally.
        if (audioDetail.result.praiseStatus) {
            praise.setImageResource(R.drawable.audioplay_iv_in);
        } else {
            praise.setImageResource(R.drawable.audioplay_iv_out);
        }
        if (audioDetail.result.collectStatus) {
            collection.setImageResource(R.drawable.audioplay_iv_collect_in);
            collecttv.setText("已收藏");
        } else {
            collection.setImageResource(R.drawable.audioplay_iv_collect_out);
            collecttv.setText("收藏");
        }

        if (PlayService.mMediaPlayer != null) {
            // When a player exists, the bar's max and progress come from it in milliseconds,
            // matching the units in MusicBroadcast.
            seekbar.setMax(PlayService.mMediaPlayer.getDuration());
            seekbar.setProgress(PlayService.mMediaPlayer.getCurrentPosition());
        }
    }

    //收藏的时候获取本地列表之后
    private void updateColection() {
        // Refetches the detail of the current item; exceptions are caught and printed, so a bad
        // index or list only skips the refresh.
        try {
            if (type == 0) {
                netGetAudioDetail.getAudioDetail(AudioFragment.audiolist.get(AudioFragment.currentPosition).code, 0x01);
            } else if (type == 1) {
                netGetAudioDetail.getAudioDetail(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code, 0x01);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //声音进度的监听
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Dragging changes nothing until the finger lifts.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //当音频的播放进度条改变之后，跳转播放的位置
            Intent intent = new Intent(AudioPlayPage.this, PlayService.class);
            // Sends MSG 1 with the chosen position; progress is in the same milliseconds as the
            // bar's max.
            intent.putExtra("MSG", 1);
            intent.putExtra("progress", seekBar.getProgress());
            // The list type goes with every command so the service can tell which list the item
            // belongs to.
            intent.putExtra("AUDIOTYPE", type);
            startService(intent);
        }
    };

    //按钮的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audioplay_head_share:
                //音频信息分享
                if (audioDetail == null) break;
                share.shareAudioUrl(
                        audioShareUrl + audioDetail.result.code,
                        audioDetail.result.name,
                        audioDetail.result.cover);
                break;
            case R.id.audioplay_head_back:
                //离开界面
                finish();//结束Activity&从栈中移除该Activity
                break;
            case R.id.audioplay_rl_comment:
                //跳转到音频评论页面
                Intent intent = new Intent(this, AudioComment.class);
                Bundle bundle1 = new Bundle();
                if (type == 0) {
                    // Passes the currently selected list entry as a serializable; with any other
                    // type the bundle has no "audioResult".
                    bundle1.putSerializable("audioResult", AudioFragment.audiolist.get(AudioFragment.currentPosition));
                } else if (type == 1) {
                    bundle1.putSerializable("audioResult", MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition));
                }
                intent.putExtras(bundle1);
                // Result comes back in onActivityResult as GO_TO_COMMENT, with the play state the
                // other page may have changed.
                startActivityForResult(intent, GO_TO_COMMENT);
                break;

            case R.id.audioplay_listnum:
            case R.id.audioplay_list:
                //播放列表（预留功能）
                finish();//结束Activity&从栈中移除该Activity
                break;

            case R.id.audioplay_iv_play:
                //播放暂停按钮
                if (PlayService.mMediaPlayer != null) {
                    //在播放的情况直接去操作
                    playMusic(2, type);
                } else {
                    //第一次播放的时候调用这个
                    playMusic(1, type);
                }
                break;

            case R.id.audioplay_iv_previous:
                // Previous and next update the shared index, reload the page data and restart
                // playback.
                frontMusic();
                break;

            case R.id.audioplay_iv_next:
                nextMusic();
                break;

            case R.id.audioplay_collection: {
                //修改收藏状态
                if (audioDetail == null) break;
                // The collect request takes a list, so the single code is wrapped in a one-element
                // list; the result reaches the handler and triggers a detail refetch.
                List<String> codelists = new ArrayList<>();
                codelists.add(audioDetail.result.code);
                netColectionAudio.clectionAudio(codelists);
                break;
            }
            case R.id.audioplay_praise: {
                //对音频点赞
                if (audioDetail == null) break;
                List<String> codelists = new ArrayList<>();
                codelists.add(audioDetail.result.code);
                // Same one-element list as collect, plus a second argument of 2.
                netPraiseAudio.praiseAudio(codelists, 2);
                break;
            }
            case R.id.audioplay_ll_info:
                //相关信息按钮
                if (audioDetail == null) break;
                Intent intentInfo = new Intent(this, AudioContent.class);
                Bundle bundle = new Bundle();
                // Sends the description text together with the list entry, so the info page needs
                // no request of its own.
                bundle.putString("info", audioDetail.result.info);
                if (type == 0) {
                    bundle.putSerializable("audioResult", AudioFragment.audiolist.get(AudioFragment.currentPosition));
                } else if (type == 1) {
                    bundle.putSerializable("audioResult", MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition));
                }
                intentInfo.putExtras(bundle);
                startActivityForResult(intentInfo, GO_TO_BASE);
                break;
        }
    }


    //改变播放/暂定状态
    private void changeState() {
        /**通知播放服务暂定或播放*/
        Intent intent = new Intent("com.lishuang.musicState");
        // Broadcast on a fixed action carrying MUSICSTATEAF as "type"; the service is not started
        // directly.
        intent.putExtra("type", MUSICSTATEAF);
        sendBroadcast(intent);
    }

    /**
     * 播放音乐
     *
     * @param action    交给播放服务的操作
     * @param audioType 播放列表的类型
     */
    public void playMusic(int action, int audioType) {
        //将暂停修改为播放,将播放修改为暂停
        mIsPause = !mIsPause;
        Intent intent = new Intent();
        intent.putExtra("MSG", action);
        intent.putExtra("AUDIOTYPE", audioType);
        intent.setClass(this, PlayService.class);
        startService(intent);
        /**改变播放/暂停图标*/
        setPlayOrPauseButtonImage();
    }


    /**
     * 播放下一首
     */
    private void nextMusic() {
        if (type == 0) {
            // Wraps past the end, for example with 5 items index 4 becomes 5 and then resets to 0;
            // assumes the list is not empty.
            AudioFragment.currentPosition++;
            if (AudioFragment.currentPosition >= AudioFragment.audiolist.size()) {
                AudioFragment.currentPosition = 0;
            }
            getDetail(AudioFragment.audiolist.get(AudioFragment.currentPosition).code);
            getCommentList(AudioFragment.audiolist.get(AudioFragment.currentPosition).code);
        } else if (type == 1) {
            MyAudioCollectFragment.currentPosition++;
            if (MyAudioCollectFragment.currentPosition >= MyAudioCollectFragment.collectlist.size()) {
                MyAudioCollectFragment.currentPosition = 0;
            }
            getDetail(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code);
            getCommentList(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code);
        }
        // playMusic flips mIsPause, which can leave it true if playback was already running, so it
        // is forced to false and the icons are redrawn.
        playMusic(1, type);
        mIsPause = false;
        //更改播放/暂停图标
        setPlayOrPauseButtonImage();
    }

    /**
     * 播放上一首
     */
    private void frontMusic() {
        if (type == 0) {
            // Wraps below the start, for example index 0 becomes -1 and then resets to size - 1,
            // which is 4 for 5 items.
            AudioFragment.currentPosition--;
            if (AudioFragment.currentPosition < 0) {
                AudioFragment.currentPosition = AudioFragment.audiolist.size() - 1;
            }
            getDetail(AudioFragment.audiolist.get(AudioFragment.currentPosition).code);
            getCommentList(AudioFragment.audiolist.get(AudioFragment.currentPosition).code);
        } else if (type == 1) {
            MyAudioCollectFragment.currentPosition--;
            if (MyAudioCollectFragment.currentPosition < 0) {
                MyAudioCollectFragment.currentPosition =
                        MyAudioCollectFragment.collectlist.size() - 1;
            }
            getDetail(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code);
            getCommentList(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code);
        }
        // Same forced playing state as in nextMusic.
        playMusic(1, type);
        mIsPause = false;
        //更改播放/暂停图标
        setPlayOrPauseButtonImage();
    }

    //设置时间的格式
    private String changetime(int time) {
        // Milliseconds are formatted as minutes:seconds in UTC, so the local zone adds no offset;
        // hours are not shown, so 3725000 ms shows "02:05".
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String times = formatter.format(time);
        return times;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child pages may return a changed play state; without data, for example after the
        // back button, the state is left as it is.
        switch (requestCode) {
            case GO_TO_BASE://返回
                if (data != null) {
                    //获取传送过来的值
                    mIsPause = data.getBooleanExtra("mIsPause", mIsPause);
                    setPlayOrPauseButtonImage();//修改音频播放的状态和旋转
                }
                break;
            case GO_TO_COMMENT://评论页面
                if (data != null) {
                    //获取传送过来的值
                    mIsPause = data.getBooleanExtra("mIsPause", mIsPause);
                    setPlayOrPauseButtonImage();//修改音频播放的状态和旋转
                }
                break;
        }
    }

    /**
     * 根据播放状态设置按钮图片
     */
    private void setPlayOrPauseButtonImage() {
        //转状态
        if (!mIsPause) {
            //播放，（暂停的图片）
            play.setImageResource(R.drawable.audioplay_btn_pause);

            //设置动画
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.main_rotate);
            //设置动画的插入器（设置匀速）
            LinearInterpolator lin = new LinearInterpolator();
            // A linear interpolator keeps the cover spinning at a constant speed instead of easing
            // at each turn.
            rotate.setInterpolator(lin);
            if (rotate != null) {
                //开启动画
                image.startAnimation(rotate);
            } else {
                //设置并开启动画
                image.setAnimation(rotate);
                image.startAnimation(rotate);
            }
            showPlayAnimation(iv_point_pause, 0, 30);
        } else {
            //暂停，（播放的图片）
            mIsPause = true;
            iv_point_pause.setVisibility(View.VISIBLE);
            iv_point_play.setVisibility(View.GONE);
            play.setImageResource(R.drawable.audioplay_btn_play);
            // Stops the cover spin started by the playing branch.
            image.clearAnimation();
            // The pointer swings back from 30 to 0 degrees only while the player is actually
            // playing, so pausing when already idle shows no swing.
            if (PlayService.mMediaPlayer != null && PlayService.mMediaPlayer.isPlaying()) {
                showPauseAnimation(iv_point_pause, 30, 0);
            }
        }
    }

    /**
     * 根据传入的角度大小旋转角度（向右播放）
     *
     * @param startDegress:原来的角度
     * @param degrees              :旋转的角度
     */
    public void showPlayAnimation(ImageView mView, int startDegress, int degrees) {
        // The pivot is in pixels relative to the view, for example a 90x76 view gives (50, 20);
        // before layout, width and height are 0, so the pivot is the top-left corner.
        float centerX = mView.getWidth() / 1.8f;
        float centerY = mView.getHeight() / 3.8f;
        // 创建RotateAnimation对象
        RotateAnimation rotateAnimation = new RotateAnimation(startDegress, degrees, centerX
                , centerY);
        rotateAnimation.setDuration(300);
        // Without fillAfter the pointer would snap back to its drawn angle after 300 ms.
        rotateAnimation.setFillAfter(true); // 设置保持动画最后的状态
        // 启动动画效果
        mView.startAnimation(rotateAnimation);
    }

    /**
     * 根据传入的角度大小旋转角度（向左暂停）
     *
     * @param startDegress:原来的角度
     * @param degrees              :旋转的角度
     */
    public void showPauseAnimation(ImageView mView, int startDegress, int degrees) {
        // Same pivot, duration and fillAfter as showPlayAnimation; only the angles passed in
        // differ.
        float centerX = mView.getWidth() / 1.8f;
        float centerY = mView.getHeight() / 3.8f;
        // 创建RotateAnimation对象
        RotateAnimation rotateAnimation = new RotateAnimation(startDegress, degrees, centerX
                , centerY);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true); // 设置保持动画最后的状态
        // 启动动画效果
        mView.startAnimation(rotateAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the service's static loop flag to false each time the page comes to the front.
        PlayService.isLoop = false;//不循环播放
        if (type == 0) {
            // Refreshes the comment count on every resume, for example after returning from the
            // comment page.
            getCommentList(AudioFragment.audiolist.get(AudioFragment.currentPosition).code);
        } else if (type == 1) {
            getCommentList(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in initData; they must be removed here, or the activity
        // stays referenced after it is destroyed.
        unregisterReceiver(musicBroadcast);
        unregisterReceiver(audioBroadcast);
    }

    /**
     * 用来接收从service传回来的广播的内部类
     */
    public class MusicBroadcast extends BroadcastReceiver {
        //音乐播放进度的广播
        public static final String MUSIC_TIME_ACTION = "com.lishuang.musictime";

        //覆盖重写的广播接收器的方法，当获取到相应的广播之后会调用的方法
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("data", "接收到一个广播 ");
            // This local type shadows the activity field and holds the broadcast's kind; a missing
            // extra gives 0 and is treated as a duration update.
            int type = intent.getIntExtra("type", 0);
            int time;
            switch (type) {
                case 0://把时长传过来
                    // Total length in milliseconds becomes the bar's max, so later progress values
                    // fill the bar in proportion.
                    time = intent.getIntExtra("time", 0);
                    Log.d("data", "这是总时间" + time);
                    Date dateDuration = new Date(time);
                    //将时间造成（分钟：秒）的形式
                    SimpleDateFormat formatDuration = new SimpleDateFormat("mm:ss");
                    formatDuration.setTimeZone(TimeZone.getTimeZone("UTC"));
                    //用来设置播放的进度条（总长度）
                    seekbar.setMax(time);
                    alltime.setText(formatDuration.format(dateDuration));
                    break;
                case 1://时间进度，播放时间
                    // Current position in milliseconds, for example 65000 shows "01:05" and moves
                    // the bar to 65000 of its max.
                    time = intent.getIntExtra("time", 0);
                    Date dateCurrentTime = new Date(time);
                    SimpleDateFormat formatCurrent = new SimpleDateFormat("mm:ss");
                    formatCurrent.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Log.d("data", "这是当前时间" + time);
                    //当前播放的位置
                    seekbar.setProgress(time);
                    timeing.setText(formatCurrent.format(dateCurrentTime));
                    break;
            }
        }

    }

    //音频播放完成的广播
    public class AudioBroadcast extends BroadcastReceiver {
        //音乐播放完成的广播
        public static final String MUSIC_COMPLETION_ACTION = "com.lishuang.musicCompletion";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only kind 11 is handled; other values are ignored.
            int mtype = intent.getIntExtra("type", 0);
            switch (mtype) {
                case 11:
                    //请求网络，重新将进度归零，显示需要显示的内容
                    //当是限定播放的时候
                    if (type == 0) {
                        getDetail(AudioFragment.audiolist.get(AudioFragment.currentPosition).code);
                        getCommentList(AudioFragment.audiolist.get(AudioFragment.currentPosition).code);
                    } else if (type == 1) {
                        getDetail(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code);
                        getCommentList(MyAudioCollectFragment.collectlist.get(MyAudioCollectFragment.currentPosition).code);
                    }
                    break;
            }
        }

    }

}
