/*
 * Posts notifications through one NotificationCompat.Builder, set up once with a fixed title, a
 * PendingIntent and the launcher icon. Each notify method changes the title and ticker on that
 * same builder and posts it under its own ID, so later calls inherit settings made by earlier
 * ones.
 */
package com.valletro.common.ui.notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.core.android.R;

import org.xutils.x;

public class NotifyManager{

	/**
	 * The context comes from xUtils' x.app(), the application context, not from the constructor
	 * argument.
	 */
	private Context context = x.app();
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;
	 

	public NotifyManager(Context context) {
		initNotify();
	}


	/**
	 * 创建标准的通知类
	 */
	public void initNotify() {
        mBuilder = new NotificationCompat.Builder(context);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder.setContentTitle("开心学").setContentIntent(getDefalutIntent(16)).setWhen(System.currentTimeMillis()).setOngoing(false).setSmallIcon(R.drawable.ic_launcher);
	}
	
	/**
	 * 图书下载完毕的通知提醒
	 * @param title
	 * @param bookid
	 */
	public void notifyBookDownOk(String title,String bookid){
        mBuilder.setAutoCancel(true).setContentTitle(title).setTicker("您有书本下载好了");
        // bookid must parse as an int, or Integer.valueOf throws NumberFormatException. Using it
        // as the ID gives each book its own notification, while a repeated ID replaces the earlier
        // one.
        mNotificationManager.notify(Integer.valueOf(bookid), mBuilder.build());
	}

	/**
	 * 有新的系统消息发布了
	 */
	public void notifySystemMessage(String content){
        mBuilder.setAutoCancel(true).setContentTitle(content).setTicker("您有新的系统消息");
        // With the fixed ID 1, a newer system message replaces the one still shown.
        mNotificationManager.notify(1, mBuilder.build());
	}




	
	/** 
     * 获取默认的PendingIntent
     * 
     * @param flags 
     * @return 
     */
    public PendingIntent getDefalutIntent(int flags) {
        // Request code 1 with an Intent that names no action or component; flags is passed
        // straight through to PendingIntent.getActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                new Intent(), flags);
        return pendingIntent;
    }

}
