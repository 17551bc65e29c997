/*
 * Declares an empty public class with no fields or methods.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes;

public class q {
}
