/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.renmelin.kxx.app.kxxfind.control;

public class KxxFindControlBase {
}
