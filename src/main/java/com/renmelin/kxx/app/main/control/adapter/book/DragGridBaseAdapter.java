/*
 * Contract for a drag grid's adapter: move an item from one position to another, hide the item at
 * a given position, and switch the delete display on or off.
 */
package com.renmelin.kxx.app.main.control.adapter.book;

public interface DragGridBaseAdapter {
    public void reorderItems(int oldPosition, int newPosition);

    public void setHideItem(int hidePosition);
    public void setShowDelete(boolean show);
}
