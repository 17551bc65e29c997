/*
 * Callback that receives a SwipeMenu and fills it.
 */
package com.valletro.view.custom.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
