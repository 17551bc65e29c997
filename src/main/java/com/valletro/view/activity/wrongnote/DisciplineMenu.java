/*
 * Holds one wrong-note type for the side menu. Only the type name can be read back; id and typeId
 * are just stored from the constructor.
 */
package com.valletro.view.activity.wrongnote;

/**
 * 侧滑菜单中的一个错题类型(学科)
 */
public class DisciplineMenu {
	private int id;
	private int typeId;
	private String typename;

	public DisciplineMenu(int id, int typeId, String typename) {
		this.id = id;
		this.typeId = typeId;
		this.typename = typename;
	}

	public String getTypename() {
		return typename;
	}
}
