/*
 * Integer codes for audio playback: message types for playing and pausing, start kinds (new track,
 * seek, operation), player operations (play, pause, next, previous), and codes 21 to 24 for moving
 * between the audio list, home and detail screens.
 */
package com.renmelin.kxx.app.main.control.config;

public class Config_Audio {
	/**1.播放音频  2.暂停音频*/
	public static final int  PLAY_MAG=1;
	/**停止播放*/
	public static final int PAUSE=2;
	
	/**新的音乐物件*/
	public static final int START_TYPE_NEW_MUSIC = 0;
	/**第一个进度点的物件*/
	public static final int START_TYPE_SEEK_TO = 1;
	/**第二个操作结果发的物件，如播放或暂停*/
	public static final int START_TYPE_OPERATION = 2;
	
	
	// 播放
	public final static int OPEARTION_PLAY = 0;
	// 暂停
	public final static int OPEARTION_PAUSE = 1;
	// 下一首
	public final static int OPEARTION_NEXT_MUSIC = 2;
	// 上一首
	public final static int OPEARTION_PREVIOUS_MUSIC = 3;
	
	/***音频再首页*/
	public final static int  PLAYTOLIST=22;
	/***音频列表转首页*/
	public final static int  LISTTOHOME=21;
	/***音频内容到详情*/
	public final static int  AUDIO_CONTENTTOPLAY=23;
	/***音频评论到详情*/
	public final static int  AUDIO_COMMENTTOPLAY=24;
	
}
