package com.valletro.control.tool;

/**
 * 程序公用常量的接口, 需要时由类实现
 */
public interface AppConstans {
}
