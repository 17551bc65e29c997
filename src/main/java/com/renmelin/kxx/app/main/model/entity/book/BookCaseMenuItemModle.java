/*
 * Plain pair of a type name and a type id, both Strings set by the only constructor.
 */
package com.renmelin.kxx.app.main.model.entity.book;

public class BookCaseMenuItemModle {
    public String type_name;
    public String type_id;

    public BookCaseMenuItemModle(String type_name, String type_id) {
        this.type_name = type_name;
        this.type_id = type_id;
    }
}
