/*
 * Pairs a menu type's display name with its id.
 */
package com.valletro.model.read;

public class BookCaseMenuItemModle {
	public String type_name;
	public String type_id;

	public BookCaseMenuItemModle(String type_name, String type_id) {
		this.type_name = type_name;
		this.type_id = type_id;
	}
}
