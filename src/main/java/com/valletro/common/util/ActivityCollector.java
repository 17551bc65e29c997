/*
 * Keeps one shared list of open activities so finishAll can close all of them at once. Callers
 * register and unregister activities themselves.
 */
package com.valletro.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面, 登录成功或退出登录时一起关闭
 */
public class ActivityCollector {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ActivityCollector instance = new ActivityCollector();

    private List<Activity> activities = new ArrayList<Activity>();

    public static ActivityCollector getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // The contains check keeps each activity in the list at most once even if it is added
        // twice.
        if (!activities.contains(activity))
            activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // finish 时界面会在 onDestroy 里 removeActivity, 所以先复制一份
        List<Activity> list = new ArrayList<Activity>(activities);
        // Iterates a copy, so changes made to the live list while activities finish cannot disturb
        // this loop; activities already finishing are skipped.
        for (Activity activity : list) {
            if (!activity.isFinishing())
                activity.finish();
        }
        // The list ends up empty even if some entries were never removed by their activities.
        activities.clear();
    }

}
