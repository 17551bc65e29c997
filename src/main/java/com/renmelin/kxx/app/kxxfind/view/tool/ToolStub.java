/*
 * Declares an empty public class with no fields or methods.
 */
package com.renmelin.kxx.app.kxxfind.view.tool;

public class ToolStub {
}
