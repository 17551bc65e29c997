/*
 * Keeps one user's list of NotesEntity objects in the private "notes_list" preferences file, as
 * JSON strings under keys "notes_0", "notes_1" and so on. The owner's id is stored under "userID"
 * and the entry count under "size". A save replaces the whole file, and a load returns items only
 * for the owner who last saved.
 */
package com.valletro.model.note;

import android.content.Context;
import android.content.SharedPreferences;

import com.valletro.util.ConfigHelper;
import com.valletro.util.JSONHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalNotesListData {

	public static List<NotesEntity> getLocalNotesEntity(Context context,
			String userID) {
		List<NotesEntity> Noteslist = new ArrayList<NotesEntity>();
		SharedPreferences more_preferences = ConfigHelper
				.getSharedPreferences(context, "notes_list", Context.MODE_PRIVATE);
		// When nothing has been saved yet this reads "0", so only a caller passing "0" gets past
		// the check; any other id gets an empty list.
		String userid = more_preferences.getString("userID", "0");

		if (userid.equals(userID)) {
			int size = more_preferences.getInt("size", 0);
			for (int j = 0; j < size; j++) {
				Class<NotesEntity> C = NotesEntity.class;
				String Json = more_preferences.getString("notes_" + j, "");
				NotesEntity enPoint = (NotesEntity) JSONHelper.deserialize(C,
						Json);
				Noteslist.add(enPoint);
			}
		}

		return Noteslist;
	}

	public static void SaveLocalNotesEntity(Context context, String userID,
			List<NotesEntity> enPoints) {
		SharedPreferences.Editor editor = ConfigHelper.getEditor(context,
				"notes_list", Context.MODE_PRIVATE);
		// Wiping first removes keys left from a longer earlier list: saving 2 notes after 5 leaves
		// no stale notes_2 to notes_4.
		editor.clear();
		editor.commit();
		editor.putString("userID", userID);
		editor.putInt("size", enPoints.size());

		for (int i = 0; i < enPoints.size(); i++) {
			NotesEntity enpoins = new NotesEntity();
			enpoins = enPoints.get(i);
			String enPointJson = JSONHelper.serialize(enpoins);
			editor.putString("notes_" + i, enPointJson);
		}
		editor.commit();

	}
}
