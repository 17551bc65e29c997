/*
 * Keeps one process-wide PlayService reference in a lazily created singleton, reached only through
 * the static getter and setter; getAudioService returns null until setAudioService has been
 * called.
 */
package com.renmelin.kxx.app.main.control.util;

import com.renmelin.kxx.app.main.control.server.PlayService;

/**
 * 应用缓存，缓存获取的最新数据
 */
public class AppCache {

    private PlayService audioService;

    private AppCache() {

    }

    private static AppCache getInstance(){
        return SingletonHolder.sAppCache;
    }

    //静态内部类的方式实现单例
    private static class SingletonHolder {
        private static AppCache sAppCache = new AppCache();
    }

    public static PlayService getAudioService() {
        return getInstance().audioService;
    }

    public static void setAudioService(PlayService audioService) {
        getInstance().audioService = audioService;
    }

}
