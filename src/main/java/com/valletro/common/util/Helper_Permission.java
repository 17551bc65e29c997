/*
 * Wraps runtime permission checks. Each get method returns true only when every permission it
 * checks is already granted; otherwise it starts a system request and returns false. The answer
 * arrives later in the activity's onRequestPermissionsResult with the request code used, so a
 * false return means a request is pending, not that the user refused. getPermission asks for a
 * fixed list without checking first.
 */
package com.valletro.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限工具类
 */
public class Helper_Permission
{
    /**
     * These request codes let the result callback tell which check asked. The combined phone-state
     * and storage check uses 4 instead, and the batch request uses 123.
     */
    public static final int PERMISSION_QUEST_EXTERNAL_STORAGE = 1;//读取SD卡
    public static final int PERMISSION_QUEST_CAMERA = 2;//打开相机
    public static final int PERMISSION_QUEST_PHONT_STATE = 3;//获取手机设备号


    /**
     * 6.0获取权限其中的一个:读取设备信息
     * @param context
     * @return
     */
    public static boolean getPermissionPhoneMeil(Activity context)
    {
        boolean isRun = false;
        //监测授权
        int ph = ContextCompat.checkSelfPermission(context,"android.permission.READ_PHONE_STATE");
        //是否有读取设备信息的权限
        if (ph != PackageManager.PERMISSION_GRANTED)//PERMISSION_DENIED
        {
            //申请授权
            ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.READ_PHONE_STATE},PERMISSION_QUEST_PHONT_STATE);
        } else {
            isRun = true;
        }
        return isRun;
    }


    /**
     * 6.0获取读取设备信息和写SD卡的权限
     * @param context
     * @return
     */
    public static boolean getPermissionPhoneMeilAndSd(Activity context)
    {
        // Starts true and is cleared only when either permission is missing. Both are then
        // requested together, so one already granted is asked again with the missing one.
        boolean isRun = true;
        //监测授权
        boolean phoneMeil = (ContextCompat.checkSelfPermission(context,"android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED);
        boolean phoneSD = (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
        //缺少任一权限则一起申请
        if (phoneMeil == false || phoneSD == false)
        {
            //申请授权
            ActivityCompat.requestPermissions(context,
                    new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    4);
            isRun = false;
        }
        return isRun;
    }

    /**
     * 6.0获取下载权限
     * @param context
     * @return
     */
    public static boolean getPermissionSdload(Activity context)
    {
        // Only WRITE_EXTERNAL_STORAGE is checked, and the result comes back under request code 1.
        boolean isRun = false;
        //监测授权
        int sd =  ContextCompat.checkSelfPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE");
        /**
         * 如果没有写sd权限则申请
         */
        if (sd != PackageManager.PERMISSION_GRANTED)
        {
            //申请授权
            ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_QUEST_EXTERNAL_STORAGE);
        } else {
            isRun = true;
        }
        return isRun;
    }

    /**
     * 6.0获取图像相机启动权限
     * @param context
     * @return
     */
    public static boolean getPermissionCamera(Activity context)
    {
        // Same pattern as the phone-state check, with CAMERA and request code 2.
        boolean isRun = false;
        //监测授权
        int ph = ContextCompat.checkSelfPermission(context,"android.permission.CAMERA");
        //是否有相机权限
        if (ph != PackageManager.PERMISSION_GRANTED)//PERMISSION_DENIED
        {
            //申请授权
            ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.CAMERA},PERMISSION_QUEST_CAMERA);
        } else {
            isRun = true;
        }
        return isRun;
    }


    /**
     * 6.0获取权限
     * @param context
     */
    public static void getPermission(Activity context)
    {
        //判断权限
        if (Build.VERSION.SDK_INT >= 23)
        {
            //定义权限列表
            String[] mPermissionList = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入SD卡的权限
                    Manifest.permission.ACCESS_FINE_LOCATION,//设备位置
                    Manifest.permission.CALL_PHONE,//拨打电话
                    Manifest.permission.READ_LOGS,//读取日志信息
                    Manifest.permission.READ_PHONE_STATE,//读取设备信息的权限
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入SD卡的权限
                    Manifest.permission.SET_DEBUG_APP,//设置Debug的权限
                    Manifest.permission.SYSTEM_ALERT_WINDOW,//系统弹出窗口
                    Manifest.permission.GET_ACCOUNTS,//获取账户
                    Manifest.permission.WRITE_APN_SETTINGS,//写入的APN设置
            };
            // Requests the whole list on every call without checking what is already granted.
            // Below API 23 the method does nothing, as those releases grant manifest permissions
            // at install.
            ActivityCompat.requestPermissions(context,mPermissionList,123);
        }
    }
}
