/*
 * Handles every read and write on the single wrongnote table in wrongnotedb.db. In that table,
 * rows with null content act as type names, and rows with content are entries told apart by their
 * wnflag value. Each method builds its own WrongDbHelper from the stored context, runs one query,
 * insert, update or delete, and closes the helper. Each catches Error and Exception by printing
 * them, so callers only ever see a fallback result such as false, 0, 2, -1, null or an empty list.
 * Local edits set flag columns: delflag for soft deletes, modifyflag for changes, and a null
 * updateflag for rows not yet matched with the server. The sync methods read those flags to pick
 * rows, then write back sid, typeid, useraccount and updateflag=1 and clear the other flags. The
 * list methods page through entries newest first, which relies on createtime being the sortable
 * text that catchCurrentTime produces.
 */
package com.valletro.view.activity.wrongnote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrongNoteSqliteMethod {

    /**
     * Schema version passed to every WrongDbHelper built here. Every method uses this value
     * together with the file name wrongnotedb.db, so all of them open the same database.
     */
    private int verson = 1;
    /**
     * Used only to build helpers and the extra instances of this class that the list methods
     * create for counting.
     */
    private Context context;

    public WrongNoteSqliteMethod(Context context){
        this.context = context;
    }

    /**
     * Opens the database through WrongDbHelper once and closes it straight away, so whatever the
     * helper does on its first open has happened before any other method runs.
     */
    public void sqliteInit() {
        WrongDbHelper helper = new WrongDbHelper(context,
                "wrongnotedb.db", null, verson);
        helper.getReadableDatabase();
        helper.close();
    }

    //向类型表插入类型名称
    public int sqliteInsertWrongTitle(String wrongTitle) {
        //向类型表插入类型名称
        try {
            // The two reserved names are refused with code 2, the same code as a duplicate name. A
            // caller cannot tell these cases apart; code 1 is kept for a thrown failure.
            if(wrongTitle.equals("全部")){
                return 2;
            }else if(wrongTitle.equals("all")){
                return 2;
            }else if (sqliteSelectWrongNoteTitle(wrongTitle)){
                return 2;
            }else {
                // The new type row gets only the type column. Content, delflag, updateflag and
                // typeid stay null, which is what makes it a live, not-yet-synced type for
                // sqliteSelectWrongTitleToUpdate and enableToGetType.
                ContentValues values = new ContentValues();
                WrongDbHelper helper = new WrongDbHelper(context,
                        "wrongnotedb.db", null, verson);
                values.put("type", wrongTitle);
                helper.getWritableDatabase().insert("wrongnote", null, values);
                helper.close();
                return 0;
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when one of the steps above threw, including a NullPointerException from a
        // null wrongTitle.
        return 1;
    }

    //查询错题本类型名称是否添加
    public boolean sqliteSelectWrongNoteTitle(String wrongTitle) {
        // Stays false unless the query yields at least one row, so a failure reads the same as no
        // match.
        boolean flag = false;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Tests whether a live type row with this name exists. The selected columns are never
            // read; only whether the cursor returns any row matters.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type", "content","id"},
                    "content is  null and type=? and delflag is null ", new String[]{wrongTitle},
                    null, null, null);
            while (cursor.moveToNext()) {
                flag = true;
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //向错题表插入错题
    public void sqliteInsertWrongNote(WrongNote orongNote) {
        //向错题表插入错题
        try {
            // Inserts a new entry. Its createtime comes from catchCurrentTime, so it sorts first
            // in the createtime desc lists. updateflag is left null, so selectWNToAddWithTypeId
            // later picks the row up for upload.
            ContentValues values = new ContentValues();
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            values.put("type", orongNote.getType());
            values.put("content", orongNote.getContent());
            values.put("createtime", catchCurrentTime());
            values.put("wnflag", orongNote.getWnflag());
            // Picture paths are written only when set; otherwise the columns keep their null
            // default.
            if (orongNote.getPic1address() != null) {
                values.put("pic1address", orongNote.getPic1address());
            }
            if (orongNote.getPic2address() != null) {
                values.put("pic2address", orongNote.getPic2address());
            }
            // Failures are printed and swallowed, and the method returns void, so a caller cannot
            // tell whether the insert happened.
            helper.getWritableDatabase().insert("wrongnote", null, values);
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //修改错题
    public int sqliteUpdateWrongNote(WrongNote orongNote) {
        try {
            // Updates only when a live entry (non-null content, null delflag) has this id. A type
            // row, a soft-deleted entry or an unknown id gives 2.
            if(sqliteSelectWrongNoteTitleById(orongNote.getId())){
                ContentValues values = new ContentValues();
                WrongDbHelper helper = new WrongDbHelper(context,
                        "wrongnotedb.db", null, verson);
                SQLiteDatabase database = helper.getWritableDatabase();
                values.put("type", orongNote.getType());
                values.put("content", orongNote.getContent());
                // Refreshing createtime moves the edited entry to the front of the newest-first
                // pages. For example, an entry on page 3 shows up first on page 0 after editing.
                values.put("createtime", catchCurrentTime());
                // Unlike the insert, both picture columns are always written here, even when null.
                // Clearing a path on the WrongNote therefore clears it in the row.
                values.put("pic1address", orongNote.getPic1address());
                values.put("pic2address", orongNote.getPic2address());
                // Setting modifyflag is what selectWNToModifyWithsId and the enableToDownWNFromSer
                // checks look for, so they pick this edit up.
                values.put("modifyflag", 1);
                // The where clause only uses id, so every row that shares the id is rewritten.
                // Type, content and the picture columns are all replaced.
                database.update("wrongnote", values, "id=?", new String[]{orongNote.getId()});
                helper.close();
                return 0;
            }else {
                return  2;
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions end here and also report 2, the same code as not found.
        return 2;
    }


    //查询错题个数
    public int sqliteSelectWrongCount(String errOrnote) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Counts live entries with one wnflag across all types. The list methods use it for
            // the all view. Type rows are excluded because their content is null.
            Cursor cursor = database.rawQuery(
                    "select count(*) from wrongnote where 1=1 and content is not null and delflag is null and wnflag = ?",
                    new String[]{errOrnote});
            // An aggregate count without group by returns exactly one row, so moveToFirst followed
            // by getInt(0) reads the total. The fallback 0 below is returned only when something
            // throws.
            cursor.moveToFirst();
            int i_count = cursor.getInt(0);
            helper.close();
            cursor.close();
            return i_count;
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    //通过类型查询错题个数
    public int sqliteSelectWrongCountByType(String type,String errOrnote) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Same count as sqliteSelectWrongCount, narrowed to one type name. For example, a type
            // with 5 live entries under wnflag 1 and 2 under wnflag 2 gives 5 for errOrnote 1.
            Cursor cursor = database.rawQuery(
                    "select count(*) from wrongnote where 1=1 and content is not null and delflag is null and type=? and wnflag = ?",
                    new String[]{type,errOrnote});
            cursor.moveToFirst();
            int i_count = cursor.getInt(0);
            helper.close();
            cursor.close();
            return i_count;
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //查询类型名称
    public List<String> sqliteSelectWrongTitle() {
        // Returned empty when the table has no live type rows or the query fails.
        List<String> titleList = new ArrayList<String>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Type names for display. Soft-deleted rows and entries are filtered out first, group
            // by type collapses rows that share a name into one item, and the result is ordered by
            // the rowid alias _id.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type"},
                    "delflag is null and content is null ", null,
                    "type", null, "_id ");
            // Only the type column is read. The _id alias exists so the ordering clause can refer
            // to it.
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor
                        .getColumnIndex("type"));
                titleList.add(title);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleList;
    }

    //通过类型及错题标识查询错题
    public ArrayList<Map<String, Object>> sqliteSelectWrongNoteAll(String Type,String errOrnote) {
        // The result list, one map per entry. It stays empty when nothing matches or any step
        // throws, for example when Type or errOrnote is null.
        ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
        try {
            String count;
            //查询错题数量
            WrongNoteSqliteMethod wnMethod = new WrongNoteSqliteMethod(context);
            // The literal all selects the count across every type; any other value is treated as a
            // type name. The resulting string is repeated under Count in every map, so each item
            // carries the overall total, not the page size. For example, 20 matches give Count 20
            // on each of the 8 items.
            count = String.valueOf(Type.equals("all")?wnMethod.sqliteSelectWrongCount(errOrnote):wnMethod.sqliteSelectWrongCountByType(Type,errOrnote));
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            //取出最新的8条数据
            Cursor cursor = Type.equals("all")?
                    database.query("wrongnote",
                            new String[]{"rowid _id", "type", "content", "id", "createtime", "pic1address", "pic2address","wnflag"},
                            "content is not null and delflag is null and wnflag=? ", new String[]{errOrnote}, null, null,
                            "createtime desc limit 0,8"):
                    database.query("wrongnote",
                            new String[]{"rowid _id", "type", "content", "id", "createtime", "pic1address", "pic2address","wnflag"},
                            "type=? and content is not null and delflag is null and wnflag=? ", new String[]{Type,errOrnote}, null, null,
                            "createtime desc limit 0,8");
            // Each row becomes a HashMap keyed Count, Type, Id, Content, Createtime and wnflag.
            // The key names are case-sensitive strings that adapters must read exactly as written.
            while (cursor.moveToNext()) {
                Map<String, Object> item = new HashMap<String, Object>();
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
                String wnflag = cursor.getString(cursor.getColumnIndex("wnflag"));
                item.put("Count",count);
                item.put("Type", type);
                item.put("Id", id);
                item.put("Content", content);
                item.put("Createtime", createtime);
                item.put("wnflag",wnflag);
                String pic1address = cursor.getString(cursor.getColumnIndex("pic1address"));
                String pic2address = cursor.getString(cursor.getColumnIndex("pic2address"));
                // Picture keys are put only when non-null, so readers have to treat a missing key
                // as no picture rather than expect a null value.
                if(pic1address!=null){
                    item.put("pic1address",pic1address);
                }
                if(pic2address!=null){
                    item.put("pic2address",pic2address);
                }
                allWrong.add(item);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allWrong;
    }

    //通过类型及错题标识查询错题(分页)
    public ArrayList<Map<String, Object>> sqliteSelectWrongNoteIndex(String Type, String startId,String errOrnote) {
        // Same map layout as sqliteSelectWrongNoteAll, but for any page instead of only the first.
        ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
        try {
            String count;
            //查询错题数量
            WrongNoteSqliteMethod wnMethod = new WrongNoteSqliteMethod(context);
            count = String.valueOf(Type.equals("all")?wnMethod.sqliteSelectWrongCount(errOrnote):wnMethod.sqliteSelectWrongCountByType(Type,errOrnote));
            // startId is a zero-based page number. startId 2 gives limit1 16, so limit 16,8
            // returns rows 17 to 24 in newest-first order. A non-numeric startId throws
            // NumberFormatException, which is caught and leaves the list empty.
            int limit1=Integer.valueOf(startId)*8;
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            //取出该页的8条数据
            Cursor cursor = Type.equals("all")?
                    database.query("wrongnote",
                            new String[]{"rowid _id", "type", "content", "id", "createtime", "pic1address", "pic2address","wnflag"},
                            "content is not null and delflag is null and wnflag=? ", new String[]{errOrnote}, null, null,
                            "createtime desc limit "+limit1+",8"):
                    database.query("wrongnote",
                            new String[]{"rowid _id", "type", "content", "id", "createtime", "pic1address", "pic2address","wnflag"},
                            "type=? and content is not null and delflag is null and wnflag=? ", new String[]{Type,errOrnote}, null, null,
                            "createtime desc limit "+limit1+",8");
            // Builds the maps exactly as on the first page. Past the last page the cursor is empty
            // and so is the list. For example, with 10 matches, startId 2 skips 16 rows and gets
            // none.
            while (cursor.moveToNext()) {
                Map<String, Object> item = new HashMap<String, Object>();
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
                String wnflag = cursor.getString(cursor.getColumnIndex("wnflag"));
                item.put("Count",count);
                item.put("Type", type);
                item.put("Id", id);
                item.put("Content", content);
                item.put("Createtime", createtime);
                item.put("wnflag",wnflag);
                String pic1address = cursor.getString(cursor.getColumnIndex("pic1address"));
                String pic2address = cursor.getString(cursor.getColumnIndex("pic2address"));
                if(pic1address!=null){
                    item.put("pic1address",pic1address);
                }
                if(pic2address!=null){
                    item.put("pic2address",pic2address);
                }
                allWrong.add(item);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allWrong;
    }

    //查询全部错题数量
    public int sqliteSelectWrongAllCount() {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Counts every row in the table, including type rows, soft-deleted rows and rows of
            // either wnflag.
            Cursor cursor = database.rawQuery(
                    "select count(*) from wrongnote ",null);
            cursor.moveToFirst();
            int i_count = cursor.getInt(0);
            helper.close();
            cursor.close();
            return i_count;
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    //修改题目类型名称
    public int sqliteUpdateWrongNoteAllTitle(String oldType,String newTpye) {
        try {
            // Renaming to a reserved name is refused with 2, as in sqliteInsertWrongTitle.
            if(newTpye.equals("全部")){
                return 2;
            }else if(newTpye.equals("all")){
                return 2;
            }else {
                //查询新类型名称是否已存在
                String nId = sqliteSelectWrongNoteIdByTitle(newTpye);
                if ( nId!=null){
                    return 2;
                }else{
                    //查询需要修改类型名称的Id
                    List<String> idList = sqliteSelectWrongNoteAllIdByTitle(oldType);
                    // When nothing carries the old name, the code falls through to the final
                    // return of -1, the same value used for failures.
                    if (idList.size()>0){
                        for (String idstr : idList) {
                            // Each id is updated through its own helper open and close. Failures
                            // inside a single update are caught in sqliteUpdateWrongNoteTitle
                            // itself, so the loop carries on and 0 is still returned.
                            sqliteUpdateWrongNoteTitle(idstr, newTpye, oldType);
                        }
                        return 0;
                    }
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no row had the old name or something above threw.
        return -1;
    }

    //修改id对应的题目
    public void sqliteUpdateWrongNoteTitle(String id, String type, String oldType) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("oldtype", oldType);
            values.put("modifyflag", 1);
            // Matches on id only, so the delflag filter used when the ids were collected is not
            // repeated here.
            database.update("wrongnote", values, "id=?", new String[]{id});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //查询该标题对应的id
    public String sqliteSelectWrongNoteIdByTitle(String type) {
        // Null means no live type row has this name, or the query threw.
        // sqliteUpdateWrongNoteAllTitle reads null as the name being free.
        String id = null;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Looks only at live type rows with this name. If several match, the loop keeps
            // overwriting id, so the last row read wins.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "id"},
                    "type=? and content is null and delflag is null ", new String[]{type},
                    null, null, null);
            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex("id"));
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
            id = null;
        } catch (Exception e) {
            e.printStackTrace();
            id = null;
        }
        return id;
    }


    //查询该标题对应的id
    public List<String> sqliteSelectWrongNoteAllIdByTitle(String type) {
        // Empty when nothing matches or the query fails. Both callers read an empty list as
        // nothing to change and return -1.
        List<String> idList = new ArrayList<String>();
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Matches both type rows and entries with this type name, as long as they are not
            // soft-deleted. Content is deliberately not filtered, so a rename or delete covers the
            // whole group.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "id"},
                    "type=? and delflag is null ", new String[]{type},
                    null, null, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                idList.add(id);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idList;
    }

    //删除对应title下的错题标题
    public int sqliteDelUpdateWrongNoteTitle(String type) {
        try {
            //查询需要删除的类型下的Id
            List<String> idList = sqliteSelectWrongNoteAllIdByTitle(type);
            if (idList.size()>0){
                for (String idstr : idList) {
                    sqliteUpdateWrongNoteTitle(idstr);
                }
                return 0;
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //修改id对应的对象的delflag，假删除题目
    public void sqliteUpdateWrongNoteTitle(String id) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("delflag", 1);
            // Matches by id only, so every row sharing the id gets delflag.
            database.update("wrongnote", values, "id=?", new String[]{id});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //根据id假删除题目
    public int sqliteUpdateWrongNoteTitleById(String id) {
        try {
            // Only a live entry (non-null content) can be soft-deleted here. Type rows and rows
            // that are already deleted give 2.
            if(sqliteSelectWrongNoteTitleById(id)){
                WrongDbHelper helper = new WrongDbHelper(context,
                        "wrongnotedb.db", null, verson);
                SQLiteDatabase database = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("delflag", 1);
                // Same column change as the one-argument sqliteUpdateWrongNoteTitle, but guarded
                // by the existence check and reported as 0.
                database.update("wrongnote", values, "id=?", new String[]{id});
                helper.close();
                return 0;
            }else {
                return 2;
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions also report 2, so callers see the same code as for a missing entry.
        return 2;
    }

    //查询该id对应的错题是否存在
    public boolean sqliteSelectWrongNoteTitleById(String id) {
        boolean flag = false;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Tests whether a live entry exists for a local id. Type rows never match because
            // their content is null. sqliteUpdateWrongNote and sqliteUpdateWrongNoteTitleById both
            // depend on this.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type", "content", "id"},
                    "content is not null and id=? and delflag is null ", new String[]{id},
                    null, null, null);
            while (cursor.moveToNext()) {
                flag = true;
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //删除数据(真)
    public void sqliteDel(String lid) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            // Removes every row with this local id for good, whatever its flags. After this no
            // sync query can see the row.
            database.delete("wrongnote", "id=?", new String[]{lid});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取当前时间
    public String catchCurrentTime() {
        // The fixed-width yyyy-MM-dd HH:mm:ss pattern makes text order match time order, which
        // every createtime desc sort here depends on. A new SimpleDateFormat is built on each
        // call, so no formatter instance is shared between callers.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Uses the device's current clock and default time zone. Entries inserted from the server
        // keep their own createtime instead.
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        if(str==null){
            str=null;
        }
        return str;

    }

    //--查询所有数据并打印
    public void sqliteSelectAllPrint() {
        // Debug dump of the whole table to standard output. It prints a header line, then one line
        // per row with the columns in query order; each value is followed by five spaces, and null
        // is written as the text null.
        try {
            String kongge = new String("     ");
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "id", "sid", "type",
                            "content", "updateflag", "delflag",
                            "createtime", "pic1address", "pic2address", "oldtype",
                            "modifyflag" ,"stype", "typeid", "wnflag", "useraccount"},
                    null, null, null, null, null);
            // A StringBuffer collects the whole dump before a single println, so the table comes
            // out as one block.
            StringBuffer sb=new StringBuffer();
            sb.append("id"+kongge+
                    "sid"+kongge+
                    "type"+kongge+
                    "content"+kongge+
                    "updateflag"+kongge+
                    "delflag"+kongge+
                    "createtime"+kongge+
                    "pic1address"+kongge+
                    "pic2address"+kongge+
                    "oldtype"+kongge+
                    "modifytype"+kongge+
                    "stype"+kongge+
                    "typeid"+kongge+
                    "wnflag");
            sb.append("\n");
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndex("id"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("id"))+kongge);
                }

                if (cursor.getString(cursor.getColumnIndex("sid"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("sid"))+kongge);
                }

                if (cursor.getString(cursor.getColumnIndex("type"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("type"))+kongge);
                }

                if (cursor.getString(cursor.getColumnIndex("content"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("content"))+kongge);
                }

                if (cursor.getString(cursor.getColumnIndex("updateflag"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("updateflag"))+kongge);
                }

                if (cursor.getString(cursor.getColumnIndex("delflag"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("delflag"))+kongge);
                }

                if (cursor.getString(cursor.getColumnIndex("createtime"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("createtime"))+kongge);
                }

                if (cursor.getString(cursor.getColumnIndex("pic1address"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("pic1address"))+kongge);
                }

                if (cursor.getString(cursor.getColumnIndex("pic2address"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("pic2address"))+kongge);
                }
                if (cursor.getString(cursor.getColumnIndex("oldtype"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("oldtype"))+kongge);
                }
                if (cursor.getString(cursor.getColumnIndex("modifyflag"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("modifyflag"))+kongge);
                }
                if (cursor.getString(cursor.getColumnIndex("stype"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("stype"))+kongge);
                }
                if (cursor.getString(cursor.getColumnIndex("typeid"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("typeid"))+kongge);
                }
                if (cursor.getString(cursor.getColumnIndex("wnflag"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("wnflag"))+kongge);
                }
                if (cursor.getString(cursor.getColumnIndex("useraccount"))==null){
                    sb.append("null"+kongge);
                }else{
                    sb.append(cursor.getString(cursor.getColumnIndex("useraccount"))+kongge);
                }
                sb.append("\n");
            }
            // Printed only after every row has been read, so a failure partway through prints
            // nothing.
            System.out.println(""+sb.toString());
            helper.close();
            cursor.close();

        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //向类型表插入类型名称
    public int sqliteInsertWrongTitleFromSer(String typename,String typeid,String useraccount) {
        try {
            // Inserts a type supplied by the server. Only the duplicate check runs, not the
            // reserved-name check of sqliteInsertWrongTitle. It returns 0 when inserted, 2 for a
            // duplicate and 1 on failure.
            if (sqliteSelectWrongNoteTitle(typename)){
                return 2;
            }else {
                ContentValues values = new ContentValues();
                WrongDbHelper helper = new WrongDbHelper(context,
                        "wrongnotedb.db", null, verson);
                values.put("type", typename);

                // updateflag=1 together with a typeid keeps this row out of the not-yet-synced
                // queries and lets the synced-type queries find it. stype stores the name as
                // received.
                values.put("updateflag", 1);
                values.put("modifyflag", (String) null);
                values.put("oldtype", (String) null);
                values.put("stype", typename);
                values.put("typeid", typeid);
                values.put("useraccount",useraccount);

                helper.getWritableDatabase().insert("wrongnote", null, values);
                helper.close();
                return 0;
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;

    }


    //查询需更新的类型名称
    public List<String> sqliteSelectWrongTitleToUpdate() {
        // Empty when every live type row has already been synced or the query fails.
        List<String> titleList = new ArrayList<String>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Live type rows whose updateflag is null. These are the names added through
            // sqliteInsertWrongTitle and not yet marked with a server typeid.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type"},
                    "delflag is null and updateflag is null and content is null", null,
                    null, null, null);
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor
                        .getColumnIndex("type"));
                titleList.add(title);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleList;
    }

    //设置更新错题类型名称
    public void sqliteAddWNTitleToUpdate(String type,String Id,String useraccount) {
        // Marks every type row with this name as synced. It sets updateflag, records the server
        // typeid and account, copies the name into stype and clears modifyflag and oldtype.
        // Entries under the type are untouched because of the content is null filter.
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("updateflag", 1);
            values.put("modifyflag", (String) null);
            values.put("oldtype", (String) null);
            values.put("stype", type);
            values.put("typeid",Id);
            values.put("useraccount",useraccount);
            database.update("wrongnote", values, "type=? and content is null ", new String[]{type});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //删除已标记删除且未上传的数据
    public void delDataWithoutToUpdate() {
        try {
            // Rows that were soft-deleted while updateflag is still null are removed for good, one
            // id at a time through sqliteDel, so each removal opens its own helper.
            List<String> idlist = selectEnableToDel();
            if (idlist.size()>0){
                for (String id : idlist) {
                        sqliteDel(id);
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //判断需删除的数据
    public List<String> selectEnableToDel() {
        // Ids to hard-delete; empty when there are none or the query fails.
        List<String> idlist = new ArrayList<String>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Selects soft-deleted rows of any kind, type rows or entries, whose updateflag is
            // still null. Only their id column is collected.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type","id"},
                    "delflag is not null and updateflag is  null", null,
                    null, null, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                idlist.add(id);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idlist;
    }

    //查询需要修改名称属性的标题
    public List<WrongNote> selectModifiedWNTypeToUpdate() {
        // Each WrongNote here carries only typeid and type. Every other field is left unset.
        List<WrongNote> wnTypeList = new ArrayList<WrongNote>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Live, synced type rows that have a server typeid and carry modifyflag, which
            // sqliteUpdateWrongNoteTitle sets on rename. Only typeid and the current name are
            // copied out.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "typeid","type"},
                    "delflag is  null and updateflag is not null and content is null and typeid is not null and modifyflag is not null", null,
                    null, null, null);
            while (cursor.moveToNext()) {
                WrongNote wrongNote = new WrongNote();
                String titleid=cursor.getString(cursor.getColumnIndex("typeid"));
                String title=cursor.getString(cursor.getColumnIndex("type"));
                wrongNote.setTypeId(titleid);
                wrongNote.setType(title);
                wnTypeList.add(wrongNote);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wnTypeList;
    }

    //查询需要删除的标题id
    public List<String> sqliteSelectWrongTitleToDel() {
        // Typeids to send as deletions; empty when there are none or the query fails.
        List<String> titleList = new ArrayList<String>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Server typeids of type rows that are soft-deleted but were synced earlier. After
            // these are handled, sqliteDelWNTitleToDel removes the matching rows.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "typeid"},
                    "delflag is not null and updateflag is not null and content is null and typeid is not null", null,
                    null, null, null);
            while (cursor.moveToNext()) {
                String titleid = cursor.getString(cursor
                        .getColumnIndex("typeid"));
                titleList.add(titleid);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleList;
    }

    //删除错题类型名称与typeid相同数据（真）
    public void sqliteDelWNTitleToDel(String typeid) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            // Hard-deletes rows with this typeid only while they are both soft-deleted and synced,
            // so live rows sharing the typeid survive.
            database.delete("wrongnote", "typeid=? and delflag is not null and updateflag is not null ", new String[]{typeid});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //设置更新错题类型名称与typeid相同
    public void sqliteModifyWNTitleToUpdate(String type,String typeId,String useraccount) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            // Runs on a writable database, and the flags are set in one update statement, so a
            // matched row gets all of them together.
            SQLiteDatabase database = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("updateflag", 1);
            values.put("type", type);
            values.put("modifyflag", (String) null);
            values.put("oldtype", (String) null);
            values.put("useraccount",useraccount);
            // Matches every row with this typeid, type rows and entries alike, so entries move to
            // the new name with their type. The flags are reset to the synced state: updateflag 1,
            // modifyflag and oldtype null.
            database.update("wrongnote", values, "typeid=? ", new String[]{typeId});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //向错题表插入错题
    public void sqliteInsertWrongNoteFromSer(WrongNote wn) {
        //向错题表插入错题
        try {
            ContentValues values = new ContentValues();
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            // Server entry insert: both type and stype take the server's name, and sid links the
            // row to the server record. createtime is the server's value, not catchCurrentTime, so
            // server order is kept in the newest-first lists.
            values.put("type", wn.getType());
            values.put("stype", wn.getType());
            values.put("sid", wn.getsId());
            values.put("content", wn.getContent());
            // updateflag=1 keeps the row out of selectWNToAddWithTypeId, so downloaded entries are
            // not sent back.
            values.put("updateflag",1);
            values.put("typeid",wn.getTypeId());
            values.put("wnflag", wn.getWnflag());
            values.put("useraccount",wn.getUserAccount());
            values.put("createtime",wn.getCreateTime());
            // Picture paths are written only when the server supplied them.
            if (wn.getPic1address() != null) {
                values.put("pic1address", wn.getPic1address());
            }
            if (wn.getPic2address() != null) {
                values.put("pic2address", wn.getPic2address());
            }
            helper.getWritableDatabase().insert("wrongnote", null, values);
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //向错题表更新错题
    public void sqliteUpdateWrongNoteFromSer(WrongNote wn) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Server update of an existing entry. It rewrites the same columns as
            // sqliteInsertWrongNoteFromSer except sid, which is used only to find the row.
            values.put("type", wn.getType());
            values.put("stype",wn.getType());
            values.put("content", wn.getContent());
            values.put("updateflag",1);
            values.put("typeid",wn.getTypeId());
            values.put("wnflag", wn.getWnflag());
            values.put("useraccount",wn.getUserAccount());
            values.put("createtime",wn.getCreateTime());
            if (wn.getPic1address() != null) {
                values.put("pic1address", wn.getPic1address());
            }
            if (wn.getPic2address() != null) {
                values.put("pic2address", wn.getPic2address());
            }
            // Rows are matched by sid plus wnflag, so the same sid under a different wnflag is a
            // separate row. Picture columns are overwritten only when the server value is
            // non-null; a null keeps the local path.
            database.update("wrongnote", values, "sid=? and wnflag=? ", new String[]{wn.getsId(),wn.getWnflag()});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询sid对应的错题是否存在
    public boolean selectWNBySid(String sid,String errOrnote) {
        // Stays false when no row matches or the query throws.
        boolean flag = false;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Existence check by sid and wnflag that ignores delflag, so a soft-deleted copy still
            // counts as present. Used to choose between inserting and updating a server entry.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type", "content", "id","sid"},
                    "sid=? and wnflag=? ", new String[]{sid,errOrnote},
                    null, null, null);
            while (cursor.moveToNext()) {
                flag = true;
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //查询没有sid的本地服务端类型名称及typeid
    public List<WrongNote> selectWNTypenameAndTypeId() {
        // Name and typeid pairs; empty when no live synced type row exists.
        List<WrongNote> wnTypeList = new ArrayList<WrongNote>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Live, synced type rows that have a server typeid. Each becomes a WrongNote carrying
            // only type and typeid.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type","typeid"},
                    "typeid is not null and content is null and updateflag is not null and delflag is null  ", null,
                    null, null, null);
            while (cursor.moveToNext()) {
                WrongNote wn=new WrongNote();
                String typename = cursor.getString(cursor
                        .getColumnIndex("type"));
                String typeid = cursor.getString(cursor
                        .getColumnIndex("typeid"));
                wn.setType(typename);
                wn.setTypeId(typeid);
                wnTypeList.add(wn);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wnTypeList;
    }

    //查询该标题对应的typeid
    public String  selectWNTypeIdByTypename(String typename) {
        // Null means no live synced type row has this name, or the query threw.
        String typeid=null;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // If several rows match, the loop keeps the typeid of the last one read.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "typeid"},
                    "type=? and typeid is not null and content is null and updateflag is not null and delflag is null  ", new String[]{typename},
                    null, null, null);
            while (cursor.moveToNext()) {
                typeid = cursor.getString(cursor
                        .getColumnIndex("typeid"));
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
            typeid = null;
        } catch (Exception e) {
            e.printStackTrace();
            typeid = null;
        }
        return typeid;
    }

    //更新该标题对应的错题类型名称id
    public void  updateWNContWithTypenameAndTypeid(String typename,String typeid,String useraccount) {
        try {
            ContentValues values = new ContentValues();
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            // Sets the server typeid and account together, without touching updateflag, so entries
            // not yet sent stay in the upload list.
            values.put("typeid",typeid);
            values.put("useraccount",useraccount);

            // Gives every entry under this type name the server typeid and account. Type rows are
            // excluded by content is not null, and deleted entries are included because there is
            // no delflag filter.
            database.update("wrongnote", values, "type=? and  content is not null  ", new String[]{typename});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //查询需要上传的错题
    public List<WrongNote> selectWNToAddWithTypeId() {
        // WrongNotes to upload; empty when nothing is pending or the query fails.
        List<WrongNote> wnTypeList = new ArrayList<WrongNote>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Live entries whose updateflag is null, meaning created or kept locally and not yet
            // given a sid. Every column needed to rebuild the WrongNote for upload is copied out.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "id","typeid","type","content","pic1address","pic2address",
                            "wnflag","createtime","useraccount"},
                    "delflag is  null and updateflag is  null and content is not null  ", null,
                    null, null, null);
            while (cursor.moveToNext()) {
                WrongNote wrongNote = new WrongNote();
                wrongNote.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
                wrongNote.setWnflag(cursor.getString(cursor
                        .getColumnIndex("wnflag")));
                wrongNote.setTypeId(cursor.getString(cursor
                        .getColumnIndex("typeid")));
                wrongNote.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                wrongNote.setContent(cursor.getString(cursor
                        .getColumnIndex("content")));
                wrongNote.setPic1address(cursor.getString(cursor
                        .getColumnIndex("pic1address")));
                wrongNote.setPic2address(cursor.getString(cursor
                        .getColumnIndex("pic2address")));
                wrongNote.setCreateTime(cursor.getString(cursor
                        .getColumnIndex("createtime")));
                wrongNote.setUserAccount(cursor.getString(cursor
                        .getColumnIndex("useraccount")));
                wnTypeList.add(wrongNote);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wnTypeList;
    }


    //更新上传后错题数据
    public void  updateWNContentWithSid(String id,String sid,String useraccount) {
        try {
            ContentValues values = new ContentValues();
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            // After upload the row stores the server sid and moves to the synced state: updateflag
            // 1, with modifyflag and delflag cleared. It is then matched by sid from here on.
            values.put("sid",sid);
            values.put("updateflag",1);
            values.put("modifyflag",(String) null);
            values.put("delflag",(String) null);
            values.put("useraccount",useraccount);
            // Matched by local id, because before this call the row has no sid.
            database.update("wrongnote", values, "id=?  ", new String[]{id});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询需要更新删除的错题
    public List<WrongNote> selectWNToDelWithSid() {
        // Deletions to report; empty when there are none or the query fails.
        List<WrongNote> wnTypeList = new ArrayList<WrongNote>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Soft-deleted entries that had been synced, so they have both a sid and updateflag.
            // Only sid and wnflag are copied into each object; those are the two keys
            // sqliteDelWNWithSid takes.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "sid","id","typeid","type","content","pic1address","pic2address" ,"wnflag"},
                    "delflag is not null and updateflag is not  null and content is not null and sid is not null", null,
                    null, null, null);
            while (cursor.moveToNext()) {
                WrongNote wrongNote = new WrongNote();
                wrongNote.setsId(cursor.getString(cursor
                        .getColumnIndex("sid")));
                wrongNote.setWnflag(cursor.getString(cursor
                        .getColumnIndex("wnflag")));
                wnTypeList.add(wrongNote);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wnTypeList;
    }


    //更新完成后的删除标记数据（真）
    public void sqliteDelWNWithSid(String sid,String wnflag) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            // Removes the row only while it is still soft-deleted and synced. A row whose delflag
            // was cleared in the meantime, for example by modifyWNContentWithSid, is kept.
            database.delete("wrongnote", "sid=? and delflag is not null and updateflag is not null and sid is not null and wnflag=?", new String[]{sid,wnflag});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //获取需要上传的更新数据
    public List<WrongNote> selectWNToModifyWithsId() {
        // Edits to upload; empty when none are pending or the query fails.
        List<WrongNote> wnTypeList = new ArrayList<WrongNote>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Live, synced entries with modifyflag set, which sqliteUpdateWrongNote sets on edit.
            // sid, the local id and all content columns are copied, so the edit can be sent and
            // later cleared by sid.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "sid","id","typeid","type","content","pic1address","pic2address","wnflag"},
                    "delflag is  null and updateflag is not null and content is not null and modifyflag is not null", null,
                    null, null, null);
            while (cursor.moveToNext()) {
                WrongNote wrongNote = new WrongNote();
                wrongNote.setWnflag(cursor.getString(cursor
                        .getColumnIndex("wnflag")));
                wrongNote.setsId(cursor.getString(cursor
                        .getColumnIndex("sid")));
                wrongNote.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
                wrongNote.setTypeId(cursor.getString(cursor
                        .getColumnIndex("typeid")));
                wrongNote.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                wrongNote.setContent(cursor.getString(cursor
                        .getColumnIndex("content")));
                wrongNote.setPic1address(cursor.getString(cursor
                        .getColumnIndex("pic1address")));
                wrongNote.setPic2address(cursor.getString(cursor
                        .getColumnIndex("pic2address")));
                wnTypeList.add(wrongNote);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wnTypeList;
    }

    //更新完成后的修改标记
    public void  modifyWNContentWithSid(String sid,String useraccount,String wnflag) {
        try {
            ContentValues values = new ContentValues();
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            values.put("updateflag",1);
            values.put("modifyflag",(String) null);
            values.put("delflag",(String) null);
            values.put("useraccount",useraccount);
            // Clears the local change markers on the entry matched by sid and wnflag once the
            // server has the edit. A later edit sets modifyflag again.
            database.update("wrongnote", values, "sid=?  and wnflag=?", new String[]{sid,wnflag});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通过typeid查询错题类型
    public boolean sqliteSelectWNTypeByTypeid(String typeid) {
        // Stays false when no row matches or the query throws.
        boolean flag = false;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Tests whether a live type row with this server typeid exists. Entries with the same
            // typeid are not counted because their content is not null.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type", "content", "typeid"},
                    "content is  null and typeid=? and delflag is null ", new String[]{typeid},
                    null, null, null);
            while (cursor.moveToNext()) {
                flag = true;
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    //设置更新错题类型名称
    public void sqliteupdWNTypeToUpdate(String type,String typeId,String useraccount) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("updateflag", 1);
            values.put("modifyflag", (String) null);
            values.put("oldtype", (String) null);
            values.put("stype", type);
            values.put("typeid",typeId);
            values.put("useraccount",useraccount);
            // Same column changes as sqliteAddWNTitleToUpdate, with type rows matched by name.
            database.update("wrongnote", values, "type=? and content is null ", new String[]{type});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //设置更新错题类型名称
    public void sqliteupdWNTypeToUpdate2(String typeid,String typename,String useraccount) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("updateflag", 1);
            values.put("modifyflag", (String) null);
            values.put("oldtype", (String) null);
            values.put("stype", typename);
            values.put("type",typename);
            values.put("useraccount",useraccount);
            // Matches type rows by typeid instead of by name, and also rewrites type and stype, so
            // a name changed on the server replaces the local one.
            database.update("wrongnote", values, "typeid=? and content is null ", new String[]{typeid});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //查询是否允许向服务端下载错题数据
    public boolean enableToDownWNFromSer() {
        // Starts true; only a matching row turns it false.
        boolean flag = true;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Any row with a pending local change (modified, soft-deleted or never synced) makes
            // this false. It is true only when no such row exists, or when the query throws,
            // because flag starts true.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type", "content", "typeid"},
                    "modifyflag is not null or delflag is not null or updateflag is  null",
                    null, null, null, null);
            while (cursor.moveToNext()) {
                flag = false;
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //通过类型名称查询是否允许向服务端下载错题数据
    public boolean enableToDownWNFromSerByType() {
        boolean flag = true;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Same test as enableToDownWNFromSer, limited to type rows, so pending changes to
            // entries do not block it.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type", "content", "typeid"},
                    "content is  null and (modifyflag is not null or delflag is not null or updateflag is  null) ",
                    null, null, null, null);
            while (cursor.moveToNext()) {
                flag = false;
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //查询是否允许向服务端下载类型数据
    public boolean enableToDownWNFromSerWithTypeId() {
        boolean flag = true;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // False when any type row, deleted or not, lacks a typeid. A table with no type rows
            // gives true.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type", "content", "typeid"},
                    "typeid is  null and content is null",
                    null, null, null, null);
            while (cursor.moveToNext()) {
                flag=false;
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //查询是否可以获取类型到服务端
    public boolean enableToGetType() {
        // Starts false; only a matching row turns it true.
        boolean flag = false;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // The inverse of enableToDownWNFromSerWithTypeId: true when at least one type row has
            // no typeid, false otherwise or on failure.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type", "content", "typeid"},
                    "content is  null and  typeid is null ",
                    null, null, null, null);
            while (cursor.moveToNext()) {
                flag=true;
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //删除已标记删除且未上传的数据
    public void delDataByOtherUseraccount() {
        try {
            // Same steps as delDataWithoutToUpdate: every row that is soft-deleted but has a null
            // updateflag is removed through sqliteDel. useraccount is not checked.
            List<String> idlist = selectEnableToDel();
            if (idlist.size()>0){
                for (String id : idlist) {
                    sqliteDel(id);
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //删除其他用户的数据(真)
    public void sqliteDelOtherUserData(String useraccount) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            // A SQL comparison with != is not true when a side is NULL, so rows whose useraccount
            // is null are kept. Only rows tagged with a different account are deleted.
            database.delete("wrongnote", "useraccount!=?", new String[]{useraccount});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //通过类型及错题标识查询错题(线上)
    public ArrayList<Map<String, Object>> sqliteSelectWNIndexOnline(String Type, String startId,String errOrnote) {
        // The counting instance is created before the try block, but, as in the other list
        // methods, it is used only for the Count value.
        WrongNoteSqliteMethod wnMethod = new WrongNoteSqliteMethod(context);
        ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
        try {
            String count;
            //查询错题数量
            count = String.valueOf(Type.equals("all") ? wnMethod.sqliteSelectWrongCount(errOrnote) : wnMethod.sqliteSelectWrongCountByType(Type,errOrnote));
            // Here startId is the number of pages to show from the top. startId 3 gives limit
            // 0,24, the first 24 rows newest first, and startId 0 gives limit 0,0 and an empty
            // list. A non-numeric startId is caught and also gives an empty list.
            int limit1=Integer.valueOf(startId)*8;
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            //取出从第一条到当前页的数据
            Cursor cursor = Type.equals("all")?
                    database.query("wrongnote",
                            new String[]{"rowid _id", "type", "content", "id", "createtime", "pic1address", "pic2address","wnflag"},
                            "content is not null and delflag is null and wnflag=? ", new String[]{errOrnote}, null, null,
                            "createtime desc limit 0 ,"+limit1):
                    database.query("wrongnote",
                            new String[]{"rowid _id", "type", "content", "id", "createtime", "pic1address", "pic2address","wnflag"},
                            "type=? and content is not null and delflag is null and wnflag=? ", new String[]{Type,errOrnote}, null, null,
                            "createtime desc limit 0 ,"+limit1);
            while (cursor.moveToNext()) {
                Map<String, Object> item = new HashMap<String, Object>();
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
                String wnflag = cursor.getString(cursor.getColumnIndex("wnflag"));
                // Every map again carries the overall total under Count. For example, 30 matches
                // with startId 2 give 16 items, each with Count 30.
                item.put("Count",count);
                item.put("Type", type);
                item.put("Id", id);
                item.put("Content", content);
                item.put("Createtime", createtime);
                item.put("wnflag",wnflag);
                String pic1address = cursor.getString(cursor.getColumnIndex("pic1address"));
                String pic2address = cursor.getString(cursor.getColumnIndex("pic2address"));
                if(pic1address!=null){
                    item.put("pic1address",pic1address);
                }
                if(pic2address!=null){
                    item.put("pic2address",pic2address);
                }
                allWrong.add(item);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allWrong;
    }


    //查询错题或笔记数量
    public int sqliteSelectWrongOrNoteCount(String wnflag) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Unlike sqliteSelectWrongCount, this count has no delflag filter, so soft-deleted
            // entries with this wnflag are included.
            Cursor cursor = database.rawQuery(
                    "select count(*) from wrongnote where content is not null and wnflag=?",
                    new String[]{wnflag});
            cursor.moveToFirst();
            int i_count = cursor.getInt(0);
            helper.close();
            cursor.close();
            return i_count;
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    //修改所有数据的useraccount
    public void sqliteUpdateWNByUserAccount(String useraccount) {
        try {
            ContentValues values = new ContentValues();
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            values.put("useraccount",useraccount);
            // No where clause: every row in the table, type rows and entries of every flag state,
            // gets this account.
            database.update("wrongnote", values, null, null);
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询该id对应是sid
    public String sqliteSelectWNTypeBylid(String lid) {
        // Null when no row has this local id, when that row has no sid yet, or when the query
        // fails.
        String sid = null;
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Looks up any row with this local id whatever its flags. If several match, the last
            // one read sets sid.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "type", "content","typeid","sid"},
                    " id=?  ", new String[]{lid},
                    null, null, null);
            while (cursor.moveToNext()) {
                sid = cursor.getString(cursor.getColumnIndex("sid"));
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sid;
    }
    // ---------------错题在线分享---------------------------------------------------------------
    //查询需要分享的错题
    public WrongNote selectWNToAddWithIdToShare(String id) {
        // Created up front, so if no row matches, a WrongNote with none of its fields set is
        // returned rather than null. Several matches leave the values of the last row read.
        WrongNote wrongNote = new WrongNote();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Matches on local id only, with no content or delflag filter, so a type row or a
            // soft-deleted entry can also be returned.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "id","typeid","type","content","pic1address","pic2address",
                            "wnflag","createtime","useraccount"},
                    "id = ? ", new String[]{id},
                    null, null, null);
            while (cursor.moveToNext()) {
                wrongNote.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
                wrongNote.setWnflag(cursor.getString(cursor
                        .getColumnIndex("wnflag")));
                wrongNote.setTypeId(cursor.getString(cursor
                        .getColumnIndex("typeid")));
                wrongNote.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                wrongNote.setContent(cursor.getString(cursor
                        .getColumnIndex("content")));
                wrongNote.setPic1address(cursor.getString(cursor
                        .getColumnIndex("pic1address")));
                wrongNote.setPic2address(cursor.getString(cursor
                        .getColumnIndex("pic2address")));
                wrongNote.setCreateTime(cursor.getString(cursor
                        .getColumnIndex("createtime")));
                wrongNote.setUserAccount(cursor.getString(cursor
                        .getColumnIndex("useraccount")));
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wrongNote;
    }
    //更新该标题对应的typeid
    public void  sqliteUpdateTypeIdByTypeName(String type,String typeId) {
        // Writes one typeid onto every entry under a type name in a single update.
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("typeid",typeId);
            // Same as updateWNContWithTypenameAndTypeid, except that useraccount is left
            // untouched.
            database.update("wrongnote", values, "type=? and content is not null ", new String[]{type});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询没有sid的本地服务端类型名称及typeid
    public List<WrongNote> selectWNTypeListToShare() {
        List<WrongNote> wnList = new ArrayList<WrongNote>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // All type rows that have a typeid, soft-deleted ones included, with every column
            // copied into a new WrongNote. Entry-only fields such as content and the picture paths
            // come back null for type rows.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "id","typeid","type","content","pic1address","pic2address",
                            "wnflag","createtime","useraccount"},
                    "typeid is not null and content is null ", null,
                    null, null, null);
            while (cursor.moveToNext()) {
                WrongNote wrongNote = new WrongNote();
                wrongNote.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
                wrongNote.setWnflag(cursor.getString(cursor
                        .getColumnIndex("wnflag")));
                wrongNote.setTypeId(cursor.getString(cursor
                        .getColumnIndex("typeid")));
                wrongNote.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                wrongNote.setContent(cursor.getString(cursor
                        .getColumnIndex("content")));
                wrongNote.setPic1address(cursor.getString(cursor
                        .getColumnIndex("pic1address")));
                wrongNote.setPic2address(cursor.getString(cursor
                        .getColumnIndex("pic2address")));
                wrongNote.setCreateTime(cursor.getString(cursor
                        .getColumnIndex("createtime")));
                wrongNote.setUserAccount(cursor.getString(cursor
                        .getColumnIndex("useraccount")));
                wnList.add(wrongNote);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wnList;
    }

    //查询所有类型名称数据
    public List<WrongNote> selectWNTypeListToDeleteTheSameData() {
        List<WrongNote> wnList = new ArrayList<WrongNote>();
        //读取数据库
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Every type row regardless of flags or typeid, copied in full, so callers can compare
            // names and find ones that occur more than once.
            Cursor cursor = database.query("wrongnote",
                    new String[]{"rowid _id", "id","typeid","type","content","pic1address","pic2address",
                            "wnflag","createtime","useraccount"},
                    "content is null ", null,
                    null, null, null);
            while (cursor.moveToNext()) {
                WrongNote wrongNote = new WrongNote();
                wrongNote.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
                wrongNote.setWnflag(cursor.getString(cursor
                        .getColumnIndex("wnflag")));
                wrongNote.setTypeId(cursor.getString(cursor
                        .getColumnIndex("typeid")));
                wrongNote.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                wrongNote.setContent(cursor.getString(cursor
                        .getColumnIndex("content")));
                wrongNote.setPic1address(cursor.getString(cursor
                        .getColumnIndex("pic1address")));
                wrongNote.setPic2address(cursor.getString(cursor
                        .getColumnIndex("pic2address")));
                wrongNote.setCreateTime(cursor.getString(cursor
                        .getColumnIndex("createtime")));
                wrongNote.setUserAccount(cursor.getString(cursor
                        .getColumnIndex("useraccount")));
                wnList.add(wrongNote);
            }
            helper.close();
            cursor.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wnList;
    }
    //查询对应titleName的数量
    public int sqliteSelectWNTypeNameCount(String typename) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getReadableDatabase();
            // Counts type rows with this name regardless of delflag or typeid. A result above 1
            // means the name occurs more than once.
            Cursor cursor = database.rawQuery(
                    "select count(*) from wrongnote where 1=1 and content is  null  and type = ?",
                    new String[]{typename});
            cursor.moveToFirst();
            int i_count = cursor.getInt(0);
            helper.close();
            cursor.close();
            return i_count;
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //删除对应标题类别(真)
    public void sqliteDelTypeByTypeName(String typename) {
        try {
            WrongDbHelper helper = new WrongDbHelper(context,
                    "wrongnotedb.db", null, verson);
            SQLiteDatabase database = helper.getWritableDatabase();
            // Hard-deletes only type rows of this name that have no typeid, so a row already
            // linked to a server type is kept along with all entries.
            database.delete("wrongnote", "type=? and content is null and typeid is null ", new String[]{typename});
            helper.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
