/*
 * One five-thread pool shared by the whole process, created when the class first loads.
 */
package com.valletro.common.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池, 网络请求、下载等耗时任务在这里执行
 */
public class MyApp {

    public static ExecutorService threadPool = Executors.newFixedThreadPool(5);

}
