/*
 * Keeps the app's local bookcase data in SQLite: shelved books, saved articles, system messages,
 * authority messages, downloaded book content pages, the book type tree and goods, each in its own
 * table. Every method asks the one KxxDBHelper for a database, runs its query or write, and turns
 * rows into JSON objects, maps, model objects or plain strings. A few methods build on others: the
 * add methods first call the matching exists check, querySingleMessage marks what it reads through
 * upDataMessageReadFlage, and updataBookVersion reads the flag through getBookFlag before it
 * writes. Rows belong to a user through the user_account column, where the account "0" holds rows
 * tied to no signed-in user; the offline methods move rows into it and the change methods hand
 * them to a real account. The book_flag column carries a book's download state, which the
 * download, delete and version methods set and the shelf queries filter on.
 */
package com.renmelin.kxx.app.main.control.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.renmelin.kxx.app.main.model.entity.book.BookCaseMenuItemModle;
import com.renmelin.kxx.app.main.model.entity.book.ReadModle;
import com.renmelin.kxx.app.main.model.entity.circle.StudyCircle;
import com.renmelin.kxx.app.main.model.entity.goods.GoodsDetailBean;
import com.renmelin.kxx.app.main.model.entity.personalcenter.SystemTalkingInfo;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.model.authority.AuthorityMessageModle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access for the local bookcase database (KxxApiUtil.BOOK_CASE_DB_NAME), opened through KxxDBHelper.
 * Most methods catch every Error and Exception and return a fallback value (false, 0, "", "0",
 * null or an empty collection), so a failure looks the same as "nothing found". Conditions written
 * as "column like ?" without wildcards act as equality that ignores ASCII case, but a '%' or '_'
 * in the argument still works as a wildcard.
 */
public class ReadBookDBTools {
    /**
     * The single helper behind every method. Methods close the database it hands out, and
     * SQLiteOpenHelper opens it again on the next getReadableDatabase call, so no method depends
     * on an earlier call having left it open.
     */
    private KxxDBHelper dbOpenHelp;

    /**
     * The database name and schema version come from KxxApiUtil and no cursor factory is passed;
     * creating and upgrading the tables is left to KxxDBHelper.
     */
    public ReadBookDBTools(Context context) {
        this.dbOpenHelp = new KxxDBHelper(context, KxxApiUtil.BOOK_CASE_DB_NAME, null, KxxApiUtil.DB_VERSION);
    }

    /**
     * Moves every bookcase row of userAccount to account "0", the account that
     * qureatAllNoWIFIBookIDs reads and changebookid0ToUserAccount later hands to a signed-in user.
     * Returns true when at least one row changed, for example 2 when the account owns two books,
     * and false when nothing matched or the update threw.
     */
    public boolean modifyBookToOffLine(String userAccount) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_account", "0");
            // String.valueOf turns a null account into the text "null", so a null argument matches
            // rows whose account is that literal text instead of throwing.
            if (db.update("bookcase", values, "user_account like ?", new String[]{String.valueOf(userAccount)}) > 0) {
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same move to account "0" as modifyBookToOffLine, applied to the article table, so saved
     * articles follow their books offline; the counterpart that hands them back is
     * change0ToUserAccount.
     */
    public boolean modifyArticleToOffLine(String userAccount) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_account", "0");
            if (db.update("article", values, "user_account like ?", new String[]{String.valueOf(userAccount)}) > 0) {
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts the account's bookcase rows. The value "全部" counts all of them; any other value
     * counts only rows whose book_name contains it, so book_type "math" becomes the pattern
     * "%math%" and matches a name such as "Basic math 2". Returns 0 when the query fails.
     */
    public int queryDbCount(String book_type, String userAccount) {
        int count = 0;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor;
            if ("全部".equals(book_type)) {
                cursor = db.query("bookcase", new String[]{"*"}, "user_account like ?", new String[]{String.valueOf(userAccount)}, null, null, null, null);
            } else {
                // The type text is matched against book_name, not book_type_id, and the wrapping %
                // signs make it a substring test on both sides.
                cursor = db.query("bookcase", new String[]{"*"}, "book_name like ? and user_account like ?", new String[]{"%" + book_type + "%", String.valueOf(userAccount)}, null, null, null, null);
            }
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.v("queryDbCount", count + "");
        return count;
    }

    /**
     * Inserts a bookcase row only when isHaveBookID finds no row with this book_id for the
     * account; an existing row leaves the table unchanged and the method returns false. The check
     * runs first and gets its own handle from the helper, so a fresh one is taken here before
     * writing.
     */
    public boolean addBookItem(String userAccount, String book_id, String book_name, String ico_path, String book_flag) {
        try {
            if (!isHaveBookID(book_id, userAccount)) {
                SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
                ContentValues values = new ContentValues();
                values.put("user_account", userAccount);
                values.put("book_id", book_id);
                values.put("book_name", book_name);
                values.put("book_pic", ico_path);
                values.put("book_flag", book_flag);
                // insert returns the new row id or -1 on failure, so a result above 0 means a row
                // was written.
                if (db.insert("bookcase", "user_account,book_id,book_name,book_pic,book_flag", values) > 0) {
                    return true;
                }
                db.close();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * book_id is compared with "=", so it must match exactly, while the account goes through like
     * and ignores ASCII case. Returns true on the first matching row.
     */
    public boolean isHaveBookID(String book_id, String userAccount) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor row = db.query("bookcase", new String[]{"book_id"}, "book_id = ? and user_account like ?", new String[]{String.valueOf(book_id), String.valueOf(userAccount)}, null, null, null, null);
            if (row.moveToNext()) {
                row.close();
                db.close();
                return true;
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns book_flag from the first row with this exact book_id for the account; null when no
     * row matches, when the query throws, or when the stored flag is NULL.
     */
    public String getBookFlag(String book_id, String userAccount) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor row = db.query("bookcase", new String[]{"book_flag"}, "book_id = ? and user_account like ?", new String[]{String.valueOf(book_id), String.valueOf(userAccount)}, null, null, null, null);
            if (row.moveToNext()) {
                return row.getString(0);
            }
            return null;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * book_id may hold several ids joined by commas, and every row of userAccount whose book_id is
     * in that list is deleted. Here the account is compared with "=", so case matters, unlike the
     * like matches in the other book methods. Returns true when at least one row went away.
     */
    public boolean deleteBookItem(String book_id, String userAccount) {
        try {
            String bookIds = book_id.replaceAll(",", "','");
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            String where = "delete from bookcase  where book_id in ('" + bookIds + "') and user_account='" + userAccount + "'";
            // One "?" per id keeps every id a bound argument. For "12,15" the ids are ["12","15"],
            // marks becomes "?,?" and args ["12","15",account]; "12," splits to ["12"] because
            // split drops trailing empty parts, and "" splits to [""], which matches only an empty
            // book_id.
            String[] ids = book_id.split(",");
            StringBuilder marks = new StringBuilder();
            String[] args = new String[ids.length + 1];
            for (int i = 0; i < ids.length; i++) {
                marks.append(i == 0 ? "?" : ",?");
                args[i] = ids[i];
            }
            // The account takes the last slot because its "?" comes after the id placeholders in
            // the clause.
            args[ids.length] = userAccount;
            if (db.delete("bookcase", "book_id in (" + marks + ") and user_account=?", args) > 0) {
                db.close();
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lists book_id of every bookcase row held by account "0". The handle is opened before the try
     * so the finally block can close it whether the loop ends normally or by an exception.
     */
    public ArrayList<String> qureatAllNoWIFIBookIDs() {
        ArrayList<String> list_all = new ArrayList<>();
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select  book_id from bookcase where user_account like '0' ", null);
            while (cursor.moveToNext()) {
                String get_book_id = cursor.getString(0);
                // A NULL book_id becomes the text "null", so the list has one entry per row.
                list_all.add(get_book_id == null ? "null" : get_book_id);
            }
            cursor.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list_all;
    }

    /**
     * Stores a reading position for book_id. The first update targets the row owned by
     * userAccount, compared with "=". If none changed, the second update takes the row under
     * account 0 and also writes userAccount into it, claiming it. Example: only (book 7, account
     * "0") exists, so the first update changes 0 rows, the second sets read_page and user_account,
     * and the method returns true.
     */
    public boolean insertReadPage(String book_id, String page, String userAccount) {
        String sql_where;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            sql_where = "book_id = ? and user_account =? ";
            String sql_where2 = "book_id = ? and user_account =0 ";
            ContentValues values = new ContentValues();
            values.put("read_page", page);
            // user_account sits in the same values as read_page, so the first update rewrites it
            // to the value it already matched and the fallback update moves the row to this
            // account.
            values.put("user_account", userAccount);
            if (db.update("bookcase", values, sql_where, new String[]{String.valueOf(book_id), String.valueOf(userAccount)}) > 0) {
                return true;
            }
            if (db.update("bookcase", values, sql_where2, new String[]{String.valueOf(book_id)}) > 0) {
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads read_page from the first row with this book_id and account, both compared with "=".
     * Returns "" when no row matches or the query throws; a stored NULL comes back as null, not
     * "".
     */
    public String getReadPage(String book_id, String userAccount) {
        String sql_where;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            sql_where = "book_id = ? and user_account =? ";
            Cursor row = db.query("bookcase", new String[]{"read_page"}, sql_where, new String[]{String.valueOf(book_id), String.valueOf(userAccount)}, null, null, null, null);
            if (row.moveToNext()) {
                return row.getString(0);
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Gives every bookcase row under account "0" to userAccount in one update, whatever list is
     * passed.
     */
    public void changebookid0ToUserAccount(String userAccount, ArrayList<String> allbookIds) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("user_account", userAccount);
            db.update("bookcase", cv, "user_account like '0'", null);
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts bookcase rows of the account, matched with like; the same number queryDbCount gives
     * for "全部", without the log line. Returns 0 on failure.
     */
    public int getAllBookCount(String userAccount) {
        int book_count = 0;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("bookcase", new String[]{"*"}, "user_account like ?", new String[]{String.valueOf(userAccount)}, null, null, null);
            book_count = cursor.getCount();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return book_count;
    }

    /**
     * Groups the account's articles by book_name and reports how many each book has, for example
     * {"book_id":"5","book_name":"Book A","count":"3"} for three saved articles. count(id) is read
     * back as text. The account is compared with "=" here.
     */
    public JSONArray getBookNameHaveHowCount(String userAccount) {
        JSONArray jsonArr = new JSONArray();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            // book_id is not grouped, so SQLite fills it from one of the group's rows; books
            // sharing a name but not an id collapse into one entry.
            Cursor row = db.rawQuery("select   book_id , book_name , count(id) from article where user_account=? group by book_name", new String[]{String.valueOf(userAccount)});
            while (row.moveToNext()) {
                String book_id = row.getString(0);
                String book_name = row.getString(1);
                String count = row.getString(2);
                JSONObject object = new JSONObject();
                object.put("book_id", book_id);
                object.put("book_name", book_name);
                object.put("count", count);
                jsonArr.put(object);
                MyLog.v("ReadBookDBTools", object.toString());
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArr;
    }

    /**
     * True when an article row exists for this account and article_id, both matched with like. The
     * cursor and handle are closed in finally, including after the early return.
     */
    public boolean isHaveArticle(String userAccount, String articleId) {
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("article", new String[]{"*"}, "user_account like ? and article_id like ?", new String[]{String.valueOf(userAccount), String.valueOf(articleId)}, null, null, null, null);
            int countArticle = cursor.getCount();
            if (countArticle > 0) {
                return true;
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return false;
    }

    /**
     * Saves an article unless isHaveArticle already finds the same article_id for the account; a
     * duplicate returns false without writing. The check closes its own handle, so a new one is
     * taken before the insert. The duplicate test ignores the book, so the same article_id under
     * another book is also refused.
     */
    public boolean addArticle(String userAccount, String typeName, String bookId, String bookName, String articleId, String articleTitle, String articleContent) {
        SQLiteDatabase db;
        try {
            if (isHaveArticle(userAccount, articleId)) {
                return false;
            }
            db = this.dbOpenHelp.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("user_account", userAccount);
            cv.put("type_name", typeName);
            cv.put("book_id", bookId);
            cv.put("book_name", bookName);
            cv.put("article_id", articleId);
            cv.put("article_title", articleTitle);
            cv.put("article_content", articleContent);
            if (db.insert("article", "user_account,type_name,book_id,book_name,article_id,article_title,article_content", cv) > 0) {
                db.close();
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes the account's rows for this article_id and returns true when any were removed.
     */
    public boolean deleteArticle(String userAccount, String articleId) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            if (db.delete("article", "user_account like ? and article_id like ?", new String[]{String.valueOf(userAccount), String.valueOf(articleId)}) > 0) {
                db.close();
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lists articles held by account "0" as "bookId_articleId" strings, for example book 5 and
     * article 12 give "5_12"; a NULL part becomes "null", so a missing book gives "null_12".
     */
    public ArrayList<String> qureatArticleIDs() {
        ArrayList<String> list_all = new ArrayList<>();
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select  article_id,book_id from article where user_account like '0'", null);
            while (cursor.moveToNext()) {
                String get_article_id = cursor.getString(0);
                String article_id = get_article_id == null ? "null" : get_article_id;
                String get_book_id = cursor.getString(1);
                list_all.add((get_book_id == null ? "null" : get_book_id) + "_" + article_id);
            }
            cursor.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list_all;
    }

    /**
     * Lists every article across all accounts as "bookId_articleId". distinct works on the raw
     * pair, so the same article saved under two accounts appears once. NULL parts become "", so a
     * missing book gives "_12".
     */
    public ArrayList<String> getAllArticleIDs() {
        ArrayList<String> list_all = new ArrayList<>();
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select distinct article_id,book_id from article", null);
            while (cursor.moveToNext()) {
                String get_article_id = cursor.getString(0);
                String article_id = get_article_id == null ? "" : get_article_id;
                String get_book_id = cursor.getString(1);
                list_all.add((get_book_id == null ? "" : get_book_id) + "_" + article_id);
            }
            cursor.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list_all;
    }

    /**
     * Finds the article whose row id is one above the given article's id for the same account and
     * returns its articleId, book_id, book_name, type_name and articleTitle. Example: the article
     * sits at id 41, so the row with id 42 is loaded. When the given article isn't found nextId
     * stays 0, and only a row with id 0 could match.
     */
    public JSONObject getNextArticles(String account, String articleId) {
        JSONObject value = new JSONObject();
        try {
            int nextId = 0;
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("article", new String[]{"id"}, "article_id like ? and user_account like ?", new String[]{String.valueOf(articleId), String.valueOf(account)}, null, null, null);
            // If several rows share this article_id, the last one the cursor returns sets nextId.
            while (cursor.moveToNext()) {
                nextId = cursor.getInt(0) + 1;
            }
            // "id like 42" compares id as text with a pattern made only of digits, so it matches
            // id 42 exactly. If row 42 belongs to another account or was deleted, no row matches
            // and the object stays empty.
            Cursor cs = db.query("article", new String[]{"article_id", "book_id", "book_name", "type_name", "article_title", "article_content"}, "id like " + nextId + " and user_account like ?", new String[]{String.valueOf(account)}, null, null, null);
            while (cs.moveToNext()) {
                value.put("articleId", cs.getString(0));
                value.put("book_id", cs.getString(1));
                value.put("book_name", cs.getString(2));
                value.put("type_name", cs.getString(3));
                value.put("articleTitle", cs.getString(4));
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Mirror of getNextArticles that steps one row id down instead of up: an article at id 41
     * loads id 40 for the same account, and an empty object comes back when that row is missing or
     * owned by someone else.
     */
    public JSONObject getLastArticles(String account, String articleId) {
        JSONObject value = new JSONObject();
        try {
            int nextId = 0;
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("article", new String[]{"id"}, "article_id like ? and user_account like ?", new String[]{String.valueOf(articleId), String.valueOf(account)}, null, null, null);
            while (cursor.moveToNext()) {
                nextId = cursor.getInt(0) - 1;
            }
            Cursor cs = db.query("article", new String[]{"article_id", "book_id", "book_name", "type_name", "article_title", "article_content"}, "id like " + nextId + " and user_account like ?", new String[]{String.valueOf(account)}, null, null, null);
            while (cs.moveToNext()) {
                value.put("articleId", cs.getString(0));
                value.put("book_id", cs.getString(1));
                value.put("book_name", cs.getString(2));
                value.put("type_name", cs.getString(3));
                value.put("articleTitle", cs.getString(4));
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns every article of one book for the account, book_id and account both matched with
     * like. Values go through "" + value, so a NULL column becomes the text "null"; article_id is
     * put as is, and org.json drops a key whose value is null.
     */
    public JSONArray getPersonalAllArticles(String account, String send_book_id) {
        JSONArray all = new JSONArray();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("article", new String[]{"user_account", "type_name", "book_id", "book_name", "article_title", "article_id", "article_content"}, "book_id like ? and user_account like ?", new String[]{String.valueOf(send_book_id), String.valueOf(account)}, null, null, null);
            while (cursor.moveToNext()) {
                String user_account = cursor.getString(0);
                String type_name = cursor.getString(1);
                String book_id = cursor.getString(2);
                String book_name = cursor.getString(3);
                String article_title = cursor.getString(4);
                String article_id = cursor.getString(5);
                String article_content = cursor.getString(6);
                JSONObject value = new JSONObject();
                value.put("user_account", "" + user_account);
                value.put("type_name", "" + type_name);
                value.put("book_id", "" + book_id);
                value.put("book_name", "" + book_name);
                value.put("article_title", "" + article_title);
                value.put("article_id", article_id);
                value.put("article_content", "" + article_content);
                all.put(value);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Gives every article under account "0" to userAccount in one update, whatever list is passed;
     * it pairs with changebookid0ToUserAccount for the bookcase rows.
     */
    public void change0ToUserAccount(String userAccount, ArrayList<String> allArticleIds) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("user_account", userAccount);
            db.update("article", cv, "user_account like '0'", null);
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every article of book_id across all accounts, one map per row; NULL columns stay
     * null in the map.
     */
    public ArrayList<Map<String, Object>> qureadAllArticle(String book_id) {
        ArrayList<Map<String, Object>> all = new ArrayList<>();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("article", new String[]{"type_name", "book_id", "book_name", "article_title", "article_id", "article_content"}, "book_id like ?", new String[]{String.valueOf(book_id)}, null, null, null);
            while (cursor.moveToNext()) {
                String type_name = cursor.getString(0);
                String get_book_id = cursor.getString(1);
                String book_name = cursor.getString(2);
                String article_title = cursor.getString(3);
                String article_id = cursor.getString(4);
                String article_content = cursor.getString(5);
                Map<String, Object> map = new HashMap<>();
                map.put("type_name", type_name);
                map.put("book_id", get_book_id);
                map.put("book_name", book_name);
                map.put("article_title", article_title);
                map.put("article_id", article_id);
                map.put("article_content", article_content);
                all.add(map);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Returns up to four rows with book_flag '0' from every account, ordered by read_time as text,
     * which follows time order only for fixed-width text such as the yyyy-MM-dd HH:mm:ss form
     * parsed below. Rows dropped by the read_time check are still counted against the limit, so
     * fewer than four can come back.
     */
    public JSONArray qureatReadBook() {
        JSONArray all_book = new JSONArray();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select book_id, book_pic, read_time from bookcase where book_flag like '0' order by read_time desc limit 4", null);
            while (cursor.moveToNext()) {
                String book_id = "0";
                String book_pic = "0";
                String read_time = "0";
                // A NULL column and the stored text "null" are both treated as missing and
                // replaced by "0".
                if (!(cursor.getString(0) == null || cursor.getString(0).equals("null"))) {
                    book_id = cursor.getString(0);
                }
                if (!(cursor.getString(1) == null || cursor.getString(1).equals("null"))) {
                    book_pic = cursor.getString(1);
                }
                if (cursor.getString(2) != null && !cursor.getString(2).equals("null")) {
                    read_time = "" + cursor.getString(2);
                }
                // A row whose read_time is missing, "null" or "0" ends with read_time "0" and is
                // skipped.
                if (!"0".equals(read_time)) {
                    JSONObject value = new JSONObject();
                    value.put("book_id", book_id);
                    value.put("book_pic", book_pic);
                    value.put("read_time", read_time);
                    all_book.put(value);
                }
            }
            cursor.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all_book;
    }

    /**
     * Returns all of the account's books with book_flag '0' and a read_time, newest first. The
     * account is compared with "=". A NULL read_time makes "not like 'null'" evaluate to NULL, so
     * such rows are dropped by the query as well as rows holding the text "null".
     */
    public JSONArray qureatReadBook(String user_account) {
        JSONArray all_book = new JSONArray();
        ArrayList<JSONObject> list = new ArrayList<>();
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select book_id, book_pic, read_time from bookcase where book_flag like '0' and read_time not like 'null' and user_account=?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(user_account)});
            while (cursor.moveToNext()) {
                String book_id = "0";
                String book_pic = "0";
                String read_time = "0";
                if (!(cursor.getString(0) == null || cursor.getString(0).equals("null"))) {
                    book_id = cursor.getString(0);
                }
                if (!(cursor.getString(1) == null || cursor.getString(1).equals("null"))) {
                    book_pic = cursor.getString(1);
                }
                if (cursor.getString(2) != null && !cursor.getString(2).equals("null")) {
                    read_time = "" + cursor.getString(2);
                }
                Log.v("mytag", "书本时间为" + cursor.getString(2));
                if (!"0".equals(read_time)) {
                    JSONObject value = new JSONObject();
                    value.put("book_id", book_id);
                    value.put("book_pic", book_pic);
                    value.put("read_time", read_time);
                    list.add(value);
                }
            }
            // newest read time first
            Collections.sort(list, new Comparator<JSONObject>() {
                // Both read_time strings are parsed with this pattern and the later time is put
                // first; if either fails to parse or is missing from the object, the pair compares
                // as 0.
                private SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    try {
                        Date dt1 = this.f.parse(lhs.getString("read_time"));
                        Date dt2 = this.f.parse(rhs.getString("read_time"));
                        return dt1.after(dt2) ? -1 : 1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            // The sorted list is copied into the JSONArray in order, so the array keeps
            // newest-first.
            for (JSONObject jsonObject : list) {
                all_book.put(jsonObject);
                Log.v("mytag", jsonObject.getString("read_time"));
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return all_book;
    }

    /**
     * Returns the single row with book_flag '0' whose read_time sorts highest as text, across all
     * accounts. The result is null when no row matches or when that row's read_time is missing,
     * "null" or "0".
     */
    public JSONObject qureatReadBookForOne() {
        JSONObject value = null;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select book_id, book_pic, read_time from bookcase where book_flag like '0' order by read_time desc limit 1", null);
            while (cursor.moveToNext()) {
                String book_id = "0";
                String book_pic = "0";
                String read_time = "0";
                if (!(cursor.getString(0) == null || cursor.getString(0).equals("null"))) {
                    book_id = cursor.getString(0);
                }
                if (!(cursor.getString(1) == null || cursor.getString(1).equals("null"))) {
                    book_pic = cursor.getString(1);
                }
                if (cursor.getString(2) != null && !cursor.getString(2).equals("null")) {
                    read_time = "" + cursor.getString(2);
                }
                if (!"0".equals(read_time)) {
                    value = new JSONObject();
                    value.put("book_id", book_id);
                    value.put("book_pic", book_pic);
                    value.put("read_time", read_time);
                }
            }
            cursor.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns every bookcase row whose book_flag is not '3', highest id first, for all accounts.
     * NULL values become the text "null", and a row with a NULL book_flag is left out because "not
     * like" on NULL is not true.
     */
    public JSONArray qureyAllDeleteBook() {
        JSONArray allDeleteBookArr = new JSONArray();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select book_id, book_name, book_pic from bookcase where book_flag not like '3' order by id desc ", null);
            while (cursor.moveToNext()) {
                String book_id = cursor.getString(0);
                String book_name = cursor.getString(1);
                String book_pic = cursor.getString(2);
                JSONObject value = new JSONObject();
                value.put("book_id", "" + book_id);
                value.put("book_name", "" + book_name);
                value.put("book_pic", "" + book_pic);
                allDeleteBookArr.put(value);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allDeleteBookArr;
    }

    /**
     * Inserts a message only when isHaveMessage finds no row with this message_id; read_flage and
     * message_type are not set here, so they take whatever the table gives new rows. Returns true
     * when the insert wrote a row.
     */
    public boolean addMessage(String over_time, String notice, String title, String message_id) {
        try {
            if (!isHaveMessage(message_id)) {
                SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
                ContentValues values = new ContentValues();
                values.put("over_time", over_time);
                values.put("notice", notice);
                values.put("title", title);
                values.put("message_id", message_id);
                if (db.insert("message", "over_time , notice , title , message_id", values) > 0) {
                    db.close();
                    return true;
                }
                db.close();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts without a duplicate check and sets read_flage "1" and message_type "9";
     * getAllHaveMessage2 turns type "9" into 2, so these rows show up as the second kind of
     * message.
     */
    public boolean addMessage2(String over_time, String notice, String title, String message_id) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("over_time", over_time);
            values.put("notice", notice);
            values.put("title", title);
            values.put("read_flage", "1");
            values.put("message_id", message_id);
            values.put("message_type", "9");
            if (db.insert("message", "over_time , notice , title , message_id", values) > 0) {
                db.close();
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when any message row has this message_id, matched with like; false when none or on
     * failure.
     */
    public boolean isHaveMessage(String messageId) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor row = db.query("message", new String[]{"*"}, "message_id like ?", new String[]{String.valueOf(messageId)}, null, null, null);
            if (row.getCount() > 0) {
                db.close();
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts messages whose read_flage is '0', the value upDataMessageReadFlage and
     * upDataAllMessageReadFlage replace with "1". Rows with a NULL read_flage are not counted.
     */
    public int isHaveNewMessage() {
        int not_read_count = 0;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor row = db.query("message", new String[]{"*"}, "read_flage like '0'", null, null, null, null);
            not_read_count = row.getCount();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return not_read_count;
    }

    /**
     * Total number of message rows. moveToNext only succeeds when there is a row, so an empty
     * table leaves the count at 0.
     */
    public int messageCount() {
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor row = null;
        int messageCount = 0;
        try {
            row = db.query("message", new String[]{"*"}, null, null, null, null, null);
            if (row != null && row.moveToNext()) {
                messageCount = row.getCount();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (row != null) {
                row.close();
            }
            db.close();
        }
        return messageCount;
    }

    /**
     * Returns the id of the last row the unordered query yields; no ORDER BY is given, so which
     * row is last follows SQLite's scan order. Returns 0 when the table is empty or the query
     * fails.
     */
    public int messageMaxid() {
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor row = null;
        int messageCount = 0;
        try {
            row = db.query("message", new String[]{"id"}, null, null, null, null, null);
            if (row != null && row.moveToLast()) {
                messageCount = row.getInt(0);
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (row != null) {
                row.close();
            }
            db.close();
        }
        return messageCount;
    }

    /**
     * Returns every message ordered by message_id descending, each as an object with over_time,
     * notice, title, message_id and read_flage; a NULL column leaves its key out, since org.json
     * drops null values.
     */
    public JSONArray getAllHaveMessage() {
        JSONArray arr = new JSONArray();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor row = db.query("message", new String[]{"over_time", "notice", "title", "message_id", "summary", "read_flage"}, null, null, null, null, "message_id desc");
            while (row.moveToNext()) {
                String over_time = row.getString(0);
                String notice = row.getString(1);
                String title = row.getString(2);
                String message_id = row.getString(3);
                String read_flage = row.getString(5);
                JSONObject item = new JSONObject();
                item.put("over_time", over_time);
                item.put("notice", notice);
                item.put("title", title);
                item.put("message_id", message_id);
                item.put("read_flage", read_flage);
                arr.put(item);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Turns every message row into a SystemTalkingInfo of row id, notice, over_time, message_id,
     * kind and read_flage, where kind is 2 for message_type "9" and 1 for any other text. A NULL
     * message_type makes equals throw; the catch ends the loop, so only rows read before it are
     * returned.
     */
    public ArrayList<SystemTalkingInfo> getAllHaveMessage2() {
        ArrayList<SystemTalkingInfo> data = new ArrayList<>();
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor row = null;
        try {
            row = db.query("message", new String[]{"over_time", "notice", "title", "message_id", "summary", "read_flage", "message_type", "id"}, null, null, null, null, null);
            while (row.moveToNext()) {
                String over_time = row.getString(0);
                String notice = row.getString(1);
                String message_id = row.getString(3);
                String read_flage = row.getString(5);
                String message_type = row.getString(6);
                data.add(new SystemTalkingInfo(row.getInt(7), notice, over_time, message_id, message_type.equals("9") ? 2 : 1, read_flage));
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (row != null) {
                row.close();
            }
            db.close();
        }
        return data;
    }

    /**
     * Pages backwards through messages: takes at most count rows with id below startid, highest
     * first, then walks the cursor from its end so the list comes out in rising id order. Example:
     * ids 45 to 49, startid 50, count 3 gives the cursor 49, 48, 47 and the list 47, 48, 49; the
     * first element's id then serves as the next startid.
     */
    public ArrayList<SystemTalkingInfo> getAllHaveMessageByid(int startid, int count) {
        ArrayList<SystemTalkingInfo> data = new ArrayList<>();
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor row = null;
        try {
            String counts = "" + count;
            // The limit rides in the orderBy argument; "LIMIT +3" is SQL's unary plus, the same as
            // LIMIT 3.
            row = db.query("message", new String[]{"over_time", "notice", "title", "message_id", "summary", "read_flage", "message_type", "id"}, "id<?", new String[]{"" + startid}, null, null, "id desc LIMIT +" + counts + " OFFSET 0");
            if (row != null && row.moveToLast()) {
                do {
                    String over_time = row.getString(0);
                    String notice = row.getString(1);
                    String message_id = row.getString(3);
                    String read_flage = row.getString(5);
                    String message_type = row.getString(6);
                    data.add(new SystemTalkingInfo(row.getInt(7), notice, over_time, message_id, message_type.equals("9") ? 2 : 1, read_flage));
                } while (row.moveToPrevious());
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (row != null) {
                row.close();
            }
            db.close();
        }
        return data;
    }

    /**
     * Removes every message; the result is true even when the delete threw.
     */
    public boolean deleteAllMessages() {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            db.execSQL("delete from message");
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Deletes rows whose message_id equals the argument exactly, bound as a parameter, and returns
     * true whether or not any row matched or the call threw.
     */
    public boolean deleteMessages(String message_id) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            db.execSQL("delete from message where message_id = ?", new Object[]{message_id});
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Loads a message by message_id and marks it read as a side effect. If several rows match, the
     * last one fills the object and the flag is updated once per row. Returns an empty object when
     * nothing matches.
     */
    public JSONObject querySingleMessage(String selete_message_id) {
        JSONObject arr = new JSONObject();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor row = db.query("message", new String[]{"over_time", "notice", "title", "message_id", "summary"}, "message_id like ?", new String[]{String.valueOf(selete_message_id)}, null, null, null);
            while (row.moveToNext()) {
                String over_time = row.getString(0);
                String notice = row.getString(1);
                String title = row.getString(2);
                String message_id = row.getString(3);
                arr.put("over_time", over_time);
                arr.put("notice", notice);
                arr.put("title", title);
                arr.put("message_id", message_id);
                upDataMessageReadFlage(selete_message_id);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Sets read_flage to "1" on every message whose message_id matches with like.
     */
    public void upDataMessageReadFlage(String updata_message_id) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("read_flage", "1");
            db.update("message", values, "message_id like ?", new String[]{String.valueOf(updata_message_id)});
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every message whose read_flage is '0' as "1"; afterwards isHaveNewMessage returns 0.
     */
    public void upDataAllMessageReadFlage() {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("read_flage", "1");
            db.update("message", values, "read_flage like '0'", null);
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up an article by article_id across all accounts and returns its content as a JSON
     * string such as {"article_content":"..."}; the last matching row wins, a NULL content becomes
     * "null", and "{}" comes back when nothing matches.
     */
    public String getArticleContent(String articleId) {
        JSONObject value = new JSONObject();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("article", new String[]{"user_account", "type_name", "book_id", "book_name", "article_title", "article_id", "article_content"}, "article_id like ?", new String[]{String.valueOf(articleId)}, null, null, null);
            while (cursor.moveToNext()) {
                String user_account = cursor.getString(0);
                String type_name = cursor.getString(1);
                String book_id = cursor.getString(2);
                String book_name = cursor.getString(3);
                String article_title = cursor.getString(4);
                String article_id = cursor.getString(5);
                String article_content = cursor.getString(6);
                value.put("article_content", "" + article_content);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value.toString();
    }

    /**
     * Joins the account's article with its book_content page, where the page's tit_name equals the
     * article_id, and returns a JSON string with body from the article's content plus knowledge
     * and type from the page. The WHERE test on b.tit_name drops articles without a page, so the
     * result is "{}" for them; the last joined row wins.
     */
    public String getArticleContent(String articleId, String userAccount) {
        JSONObject value = new JSONObject();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT a.id,a.user_account,a.type_name,a.book_id,a.book_name, " +
                    "\ta.article_title,a.article_id,a.article_content,  " +
                    "b.aId,b.client_id,b.childSub,b.parent_id, " +
                    " b.knowledge,b.subject_knowledge,b.type,b.subject_type,b.subject_content, " +
                    " b.subject_opation,b.answer_count,b.subject_answer,b.subject_direct,b.subject_analysis " +
                    " FROM article a " +
                    " LEFT JOIN book_content b ON a.book_id = b.book_id " +
                    " WHERE " +
                    " a.article_id = b.tit_name " +
                    " and a.article_id = ? " +
                    "and a.user_account = ?", new String[]{String.valueOf(articleId), String.valueOf(userAccount)});
            while (cursor.moveToNext()) {
                cursor.getString(0);//id
                cursor.getString(1);//user_account
                cursor.getString(2);//type_name
                cursor.getString(3);//book_id
                cursor.getString(4);//book_name
                cursor.getString(5);
                // Indexes follow the select list: 7 is a.article_content, 12 is b.knowledge and 14
                // is b.type.
                String article_content = cursor.getString(7);
                String knowledge = cursor.getString(12);
                String type = cursor.getString(14);
                // A NULL content is sent as "" so body is always present; null knowledge or type
                // leaves that key out of the JSON.
                if (article_content == null) {
                    article_content = "";
                }
                value.put("body", article_content);
                value.put("knowledge", knowledge);
                value.put("type", type);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value.toString();
    }

    /**
     * Returns true when no authority_message row has this id and false when one exists;
     * addAuthorityMessage relies on that meaning to choose insert or update. A query failure also
     * gives true.
     */
    public boolean isHaveAuthorityMessage(int AuthorityMessagId) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("authority_message", new String[]{"id"}, "id like '" + AuthorityMessagId + "'", null, null, null, null);
            if (cursor.getCount() > 0) {
                return false;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stores each element of the array: fastjson maps it to a StudyCircle, then the row is
     * inserted when isHaveAuthorityMessage reports the id absent, and updated in place otherwise.
     * An element that fails to parse ends the loop through the catch, keeping the rows written
     * before it. The result is true in every case.
     */
    public boolean addAuthorityMessage(JSONArray message) {
        try {
            for (int i = 0; i < message.length(); i++) {
                StudyCircle sc = JSON.parseObject(message.getJSONObject(i).toString(), StudyCircle.class);
                int id = sc.getId();
                if (isHaveAuthorityMessage(id)) {
                    SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
                    ContentValues values = new ContentValues();
                    String get_id = "" + sc.getId();
                    values.put("id", get_id);
                    // "" + value stores the text "null" for a null field; the click count goes
                    // into a column spelled "cilck", the name getAllAuthorityMessage reads back.
                    String source = "" + sc.getSource();
                    values.put("source", source);
                    String goodpost = "" + sc.getGoodpost();
                    values.put("goodpost", goodpost);
                    // The user photo is stored as a blob and read back with getBlob.
                    byte[] userphoto = sc.getUserphoto();
                    values.put("userphoto", userphoto);
                    String uname = "" + sc.getUserAccount();
                    values.put("uname", uname);
                    String ftime = "" + sc.getFtime();
                    values.put("ftime", ftime);
                    String click = "" + sc.getClick();
                    values.put("cilck", click);
                    String brief = "" + sc.getBrief();
                    values.put("brief", brief);
                    db.insert("authority_message", "id,source,goodpost,userphoto,uname,ftime,cilck,brief", values);
                    db.close();
                } else {
                    SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
                    ContentValues values = new ContentValues();
                    String get_id = "" + sc.getId();
                    values.put("id", get_id);
                    String source = "" + sc.getSource();
                    values.put("source", source);
                    String goodpost = "" + sc.getGoodpost();
                    values.put("goodpost", goodpost);
                    byte[] userphoto = sc.getUserphoto();
                    values.put("userphoto", userphoto);
                    String uname = "" + sc.getUserAccount();
                    values.put("uname", uname);
                    String ftime = "" + sc.getFtime();
                    values.put("ftime", ftime);
                    String click = "" + sc.getClick();
                    values.put("cilck", click);
                    String brief = "" + sc.getBrief();
                    values.put("brief", brief);
                    // The update matches the row by its id text, the same id the existence check
                    // used.
                    db.update("authority_message", values, "id like '" + get_id + "'", null);
                    db.close();
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns every authority message, highest id first, with the photo as raw bytes; NULL text
     * columns stay null in the model.
     */
    public ArrayList<AuthorityMessageModle> getAllAuthorityMessage() {
        ArrayList<AuthorityMessageModle> all = new ArrayList<>();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("authority_message", new String[]{"id", "source", "goodpost", "uname", "userphoto", "ftime", "cilck", "brief"}, null, null, null, null, "id desc");
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String source = cursor.getString(1);
                String goodpost = cursor.getString(2);
                String uname = cursor.getString(3);
                byte[] userphoto = cursor.getBlob(4);
                String ftime = cursor.getString(5);
                String cilck = cursor.getString(6);
                String brief = cursor.getString(7);
                all.add(new AuthorityMessageModle(id, source, goodpost, uname, userphoto, ftime, cilck, brief));
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Finds the book_type row that lists type_id in any of its four child columns and returns that
     * row's type_id. Example: "12" sits in type_id_2 of the row whose type_id is "3", so "3" is
     * returned. Returns "0" when nothing matches or the value is NULL or "null"; with several
     * matches the last one wins.
     */
    public String selectPartentTypeItem(String type_id) {
        String par_type_id = "0";
        try {
            MyLog.v("查询父类型", "type_id:" + type_id);
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            String typeArg = String.valueOf(type_id);
            Cursor cursor = db.rawQuery("select type_id from book_type where type_id_1 like ? or type_id_2 like ? or type_id_3 like ? or type_id_4 like ?", new String[]{typeArg, typeArg, typeArg, typeArg});
            if (cursor.moveToFirst()) {
                do {
                    par_type_id = cursor.getString(0);
                    if ("null".equals(par_type_id) || par_type_id == null) {
                        par_type_id = "0";
                    }
                } while (cursor.moveToNext());
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.v("查询父类型", "type_id = " + type_id + "return id =" + par_type_id);
        return par_type_id;
    }

    /**
     * Returns every book_type row as a name and id pair, in table order.
     */
    public ArrayList<BookCaseMenuItemModle> selectAllBookCaseMenuItem() {
        ArrayList<BookCaseMenuItemModle> arr_items = new ArrayList<>();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select type_name,type_id from book_type", null);
            if (cursor.moveToFirst()) {
                do {
                    arr_items.add(new BookCaseMenuItemModle(cursor.getString(0), cursor.getString(1)));
                } while (cursor.moveToNext());
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr_items;
    }

    /**
     * Checks for the book_id in any account using the caller's handle and closes only the cursor,
     * so the caller can go on writing with the same handle.
     */
    private boolean isHaveBookId(String bookId, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from bookcase where book_id=?", new String[]{String.valueOf(bookId)});
            if (cursor.getCount() <= 0) {
                return false;
            }
            Log.v("mytag", "本地已有书本" + bookId);
            cursor.close();
            return true;
        } catch (Error e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * True when any row has this book_id with book_flag '0', regardless of account. It takes its
     * handle from the shared helper and leaves it open, so addBookCaseBookV2 can keep using its
     * own.
     */
    public boolean isBookDowned(String bookId) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from bookcase where book_id like ?  and  book_flag like '0'", new String[]{String.valueOf(bookId)});
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves a book fetched from the server. If the book_id is already on the shelf under any
     * account, only user_account is rewritten, on every row with that id; otherwise a full row is
     * inserted. An empty book_pic is skipped so the column keeps its default; a null book_pic
     * throws on equals and the catch leaves the table unchanged.
     */
    public void addBookCaseBook(String user_account, String book_id, String book_name, String book_pic, String book_flag, String down_load_url, String book_size, String book_type_id, String UpdateTime) {
        try {
            Log.v("mytag", "保存服务器获取来的全部书本到数据库");
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            if (isHaveBookId(book_id, db)) {
                ContentValues values = new ContentValues();
                values.put("user_account", user_account);
                db.update("bookcase", values, "book_id=?", new String[]{book_id});
            } else {
                ContentValues values2 = new ContentValues();
                values2.put("user_account", user_account);
                values2.put("book_id", book_id);
                values2.put("book_name", book_name);
                if (!book_pic.equals("")) {
                    values2.put("book_pic", book_pic);
                }
                values2.put("book_flag", book_flag);
                values2.put("down_load_url", down_load_url);
                values2.put("book_size", book_size);
                values2.put("book_type_id", book_type_id);
                values2.put("UpdateTime", UpdateTime);
                db.insert("bookcase", "user_account,book_id,book_name,book_pic,book_flag,down_load_url,book_size,book_type_id,UpdateTime", values2);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when a row for bookid exists and its UpdateTime equals updatatime; true
     * when no row exists or the times differ. This method has no catch, so a failing query or a
     * NULL stored UpdateTime throws to the caller.
     */
    public boolean isBookUpdata(String bookid, String updatatime) {
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = db.query("bookcase", new String[]{"UpdateTime"}, "book_id=?", new String[]{bookid}, null, null, null);
        if (cursor.moveToNext()) {
            String tablebooktime = cursor.getString(0);
            if (tablebooktime.equals(updatatime)) {
                db.close();
                Log.v("mytag", bookid + "不需要更新");
                return false;
            }
        }
        db.close();
        return true;
    }

    /**
     * Saves a book from the server. An existing book has all its fields overwritten, but a book
     * already at flag "0" keeps "0" whatever flag is passed; for example a stored "0" and a passed
     * "1" leave "0". A new book is inserted. An empty book_pic leaves the stored picture alone.
     */
    public void addBookCaseBookV2(String user_account, String book_id, String book_name, String book_pic, String book_flag, String down_load_url, String book_size, String book_type_id) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values;
            if (isHaveBookId(book_id, db)) {
                if (isBookDowned(book_id)) {
                    book_flag = "0";
                }
                values = new ContentValues();
                values.put("user_account", user_account);
                values.put("book_id", book_id);
                values.put("book_name", book_name);
                if (!book_pic.equals("")) {
                    values.put("book_pic", book_pic);
                }
                values.put("book_flag", book_flag);
                values.put("down_load_url", down_load_url);
                values.put("book_size", book_size);
                values.put("book_type_id", book_type_id);
                db.update("bookcase", values, "book_id like ?", new String[]{String.valueOf(book_id)});
            } else {
                values = new ContentValues();
                values.put("user_account", user_account);
                values.put("book_id", book_id);
                values.put("book_name", book_name);
                if (!book_pic.equals("")) {
                    values.put("book_pic", book_pic);
                }
                values.put("book_flag", book_flag);
                values.put("down_load_url", down_load_url);
                values.put("book_size", book_size);
                values.put("book_type_id", book_type_id);
                db.insert("bookcase", "user_account,book_id,book_name,book_pic,book_flag,down_load_url,book_size,book_type_id", values);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the shelf groups for type indexes 1 to bookTypes.length - 1, skipping index 0. Each
     * index with books adds a map with dataList, type, typeName and icon; the last index also adds
     * a map without dataList, so for bookTypes of length 4, index 3 can appear twice. bookIcons
     * must be at least as long as bookTypes.
     */
    public List<HashMap<String, Object>> getMyBookList(String userAccount, String[] bookTypes, int[] bookIcons) {
        List<HashMap<String, Object>> allBookCaseItems = new ArrayList<>();
        ArrayList<BookCaseItemModle> all_book_arr = new ArrayList<>();
        for (int i = 1; i < bookTypes.length; i++) {
            ArrayList<BookCaseItemModle> items = selectAllBookCaseBook(userAccount, i + "");
            if (items.size() > 0) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("dataList", items);
                map.put("type", Integer.valueOf(i));
                map.put("typeName", bookTypes[i]);
                map.put("icon", Integer.valueOf(bookIcons[i]));
                allBookCaseItems.add(map);
            }
            if (i == bookTypes.length - 1) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", Integer.valueOf(i));
                map.put("typeName", bookTypes[i]);
                map.put("icon", Integer.valueOf(bookIcons[i]));
                allBookCaseItems.add(map);
            }
        }
        return allBookCaseItems;
    }

    /**
     * Returns the account's books, all types for "0" or one book_type_id otherwise. Rows missing
     * an UpdateTime get the current time, both in the result and stored back. timeStr is formatted
     * once, so every row filled in one call shares the same time.
     */
    public ArrayList<BookCaseItemModle> selectAllBookCaseBook(String userAccount, String type_id) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        String timeStr = f.format(date);
        ArrayList<BookCaseItemModle> items = new ArrayList<>();
        try {
            String sql_select_db;
            if ("0".equals(type_id)) {
                sql_select_db = "select book_id,book_name,book_pic,book_flag,down_load_url,book_size,UpdateTime from bookcase where book_flag not like '3' and user_account='" + userAccount + "' order by id desc";
            } else {
                sql_select_db = "select book_id,book_name,book_pic,book_flag,down_load_url,book_size,UpdateTime from bookcase where book_flag not like '3' and user_account='" + userAccount + "'and book_type_id='" + type_id + "' order by id desc";
            }
            // Only the SQL text built above goes to the log; the rows come from the db.query that
            // follows.
            MyLog.v("ReadBookDBTools", sql_select_db);
            // The rows come from this query: exact account, an optional exact book_type_id, every
            // book_flag, and no ORDER BY.
            if ("0".equals(type_id)) {
                cursor = db.query("bookcase", new String[]{"book_id", "book_name", "book_pic", "book_flag", "down_load_url", "book_size", "UpdateTime"}, "user_account=?", new String[]{userAccount}, null, null, null);
            } else {
                cursor = db.query("bookcase", new String[]{"book_id", "book_name", "book_pic", "book_flag", "down_load_url", "book_size", "UpdateTime"}, "user_account=? and book_type_id=?", new String[]{userAccount, type_id}, null, null, null);
            }
            if (cursor.moveToFirst()) {
                do {
                    String book_id = cursor.getString(0);
                    // The stored text "null" is treated the same as a NULL column for every field.
                    if ("null".equals(book_id)) {
                        book_id = null;
                    }
                    String book_name = cursor.getString(1);
                    if ("null".equals(book_name)) {
                        book_name = null;
                    }
                    String book_pic = cursor.getString(2);
                    if ("null".equals(book_pic)) {
                        book_pic = null;
                    }
                    String book_flag = cursor.getString(3);
                    if ("null".equals(book_flag)) {
                        book_flag = null;
                    }
                    String down_load_url = cursor.getString(4);
                    if ("null".equals(down_load_url)) {
                        down_load_url = null;
                    }
                    String book_size = cursor.getString(5);
                    if ("null".equals(book_size)) {
                        book_size = null;
                    }
                    String UpdateTime = cursor.getString(6);
                    if ("null".equals(UpdateTime)) {
                        UpdateTime = null;
                    }
                    // rows without an update time get the current time stored
                    if (UpdateTime == null) {
                        UpdateTime = timeStr;
                        String sql_where = "book_id = ?";
                        ContentValues values = new ContentValues();
                        values.put("UpdateTime", timeStr);
                        // The update matches book_id alone, so every row with this id gets the
                        // time, whatever its account.
                        db.update("bookcase", values, sql_where, new String[]{String.valueOf(book_id)});
                    }
                    // A row is returned only when it has a name or a picture; rows missing both
                    // are still given an UpdateTime but left out of the list.
                    if (book_name != null || book_pic != null) {
                        items.add(new BookCaseItemModle(book_id, book_name, book_pic, book_flag, down_load_url, book_size, UpdateTime));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return items;
    }

    /**
     * Returns down_load_url of the first row with this book_id. "" means no row or a failure; null
     * means the stored value was NULL or "null".
     */
    public String selectBookUrl(String book_id) {
        String url = "";
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select down_load_url from bookcase where book_id like ?", new String[]{String.valueOf(book_id)});
            if (cursor.moveToFirst()) {
                url = cursor.getString(0);
                if ("null".equals(url)) {
                    url = null;
                }
            } else {
                db.close();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Sets book_flag "0", the name and, when given, the icon path on the account's row for
     * book_id; a null ico_path keeps the stored picture. Flag "0" is what isBookDowned and
     * getBookCanReadIds look for. Returns true when a row changed.
     */
    public boolean downLoadBookOk(String userAccount, String book_id, String ico_path, String bookName) {
        String sql_where;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            sql_where = "book_id = ? and user_account like ?";
            ContentValues values = new ContentValues();
            values.put("book_flag", "0");
            values.put("book_name", bookName);
            if (ico_path != null) {
                values.put("book_pic", ico_path);
            }
            if (db.update("bookcase", values, sql_where, new String[]{String.valueOf(book_id), String.valueOf(userAccount)}) > 0) {
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same write as downLoadBookOk but with book_flag "9".
     */
    public boolean downLoadBookOnDecompression(String userAccount, String book_id, String ico_path, String bookName) {
        String sql_where;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            sql_where = "book_id = ? and user_account like ?";
            ContentValues values = new ContentValues();
            values.put("book_flag", "9");
            values.put("book_name", bookName);
            if (ico_path != null) {
                values.put("book_pic", ico_path);
            }
            if (db.update("bookcase", values, sql_where, new String[]{String.valueOf(book_id), String.valueOf(userAccount)}) > 0) {
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores read_time on every row with this book_id, whatever the account; returns true when any
     * row changed.
     */
    public boolean upReadTime(String book_id, String str_time) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("read_time", str_time);
            if (db.update("bookcase", values, "book_id like ?", new String[]{String.valueOf(book_id)}) > 0) {
                db.close();
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * userAccount does not narrow the update: every row with this book_id gets flag "3", which
     * qureyAllDeleteBook then leaves out.
     */
    public void changeBookFlageTo3(String book_id, String userAccount) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("book_flag", "3");
            db.update("bookcase", values, "book_id like ?", new String[]{String.valueOf(book_id)});
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one content page keyed by tit_name: when any book_content row already has that
     * tit_name, every such row is overwritten with these values, otherwise one row is inserted.
     * Because the key is tit_name alone, a page from another book with the same tit_name is
     * overwritten too.
     */
    public void addBookContenItem(String book_self_id, String tit_name, String book_id, String book_name, String type, String typeId, String title, String aId, String parent_name, String page_size, String knowledge, String body, String subjectType, String subjectContent, String subjectOpation, String subjectAnswer, String subjectAnalysis, String clientId, String subjectDirect, String parentID, String answerCount, String subjectKnowledge, String childSub) {
        try {
            MyLog.v("ReadBookDBTools", "book_self_id = " + book_self_id);
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("book_self_id", book_self_id);
            values.put("tit_name", tit_name);
            values.put("book_id", book_id);
            values.put("book_name", book_name);
            values.put("type", type);
            values.put("type_id", typeId);
            values.put("title", title);
            values.put("aId", aId);
            values.put("parent_name", parent_name);
            values.put("page_size", page_size);
            values.put("knowledge", knowledge);
            values.put("body", body);
            values.put("subject_type", subjectType);
            values.put("subject_content", subjectContent);
            values.put("subject_opation", subjectOpation);
            values.put("subject_answer", subjectAnswer);
            values.put("subject_analysis", subjectAnalysis);
            values.put("client_id", clientId);
            values.put("subject_direct", subjectDirect);
            values.put("parent_id", parentID);
            values.put("answer_count", answerCount);
            values.put("subject_knowledge", subjectKnowledge);
            values.put("childSub", childSub);
            Cursor cursor = db.rawQuery("select book_id from book_content where tit_name like ?", new String[]{String.valueOf(tit_name)});
            if (cursor.getCount() > 0) {
                cursor.close();
                db.update("book_content", values, "tit_name like ?", new String[]{String.valueOf(tit_name)});
            } else {
                cursor.close();
                db.insert("book_content", "book_self_id,tit_name,book_id,book_name,type,type_id,title,aId,parent_name,page_size,knowledge,body,subject_type,subject_content,subject_answer,subject_analysis,client_id,subject_direct,parent_id,answer_count,subject_knowledge,subject_opation,childSub", values);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns book_name of the last row with this book_id, or the default text 未知 when no row
     * matches or the query fails.
     */
    public String readBookName(String book_id) {
        String read_book_name = "未知";
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select book_name from bookcase where book_id like ?", new String[]{String.valueOf(book_id)});
            if (cursor.moveToFirst()) {
                do {
                    read_book_name = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return read_book_name;
    }

    /**
     * Loads a content page by tit_name into a ReadModle, last matching row winning; null when
     * nothing matches.
     */
    public ReadModle readBookContenOfBookId(String tit_name) {
        ReadModle modle = null;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select  book_id,book_name,type,type_id,title,aId,parent_name,page_size,knowledge,body,subject_type,subject_content,subject_answer,subject_analysis,client_id,subject_direct,parent_id,answer_count,subject_knowledge,subject_opation,childSub,book_self_id from book_content where tit_name like ?", new String[]{String.valueOf(tit_name)});
            if (cursor.moveToFirst()) {
                do {
                    String book_id = cursor.getString(0);
                    String book_name = cursor.getString(1);
                    String type = cursor.getString(2);
                    String typeId = cursor.getString(3);
                    String title = cursor.getString(4);
                    String aId = cursor.getString(5);
                    String parent_name = cursor.getString(6);
                    String page_size = cursor.getString(7);
                    String knowledge = cursor.getString(8);
                    String body = cursor.getString(9);
                    String subjectType = cursor.getString(10);
                    String subjectContent = cursor.getString(11);
                    String subjectAnswer = cursor.getString(12);
                    String subjectAnalysis = cursor.getString(13);
                    String clientId = cursor.getString(14);
                    String subjectDirect = cursor.getString(15);
                    String parentID = cursor.getString(16);
                    String answerCount = cursor.getString(17);
                    String subjectKnowledge = cursor.getString(18);
                    String subjectOpation = cursor.getString(19);
                    String childSub = cursor.getString(20);
                    String book_self_id = cursor.getString(21);
                    // The constructor takes subjectOpation before subjectAnswer, the reverse of
                    // the column order, so the cursor indexes and this argument list must be
                    // changed together.
                    modle = new ReadModle(book_self_id, book_id, book_name, type, typeId, title, aId, parent_name, page_size, knowledge, body, subjectType, subjectContent, subjectOpation, subjectAnswer, subjectAnalysis, clientId, subjectDirect, parentID, answerCount, subjectKnowledge, childSub);
                } while (cursor.moveToNext());
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modle;
    }

    /**
     * Returns body of the last page with this tit_name; "" when nothing matches, null when the
     * body is NULL.
     */
    public String readBookConten(String tit_name) {
        String body = "";
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select  body from book_content where tit_name like ?", new String[]{String.valueOf(tit_name)});
            if (cursor.moveToFirst()) {
                do {
                    body = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Counts content pages of book_id; the finally block closes the cursor and handle even after
     * the return inside the try. Returns 0 on failure.
     */
    public int getAllContentCountOfBookID(String book_id) {
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from book_content where book_id like ?", new String[]{String.valueOf(book_id)});
            return cursor.getCount();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return 0;
    }

    /**
     * Loads the page of in_book_id whose book_self_id matches, both through like, the last
     * matching row winning; null when none.
     */
    public ReadModle readBookContenOfBookIdAndSelfId(String in_book_id, String book_self_id) {
        ReadModle modle = null;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select  book_id,book_name,type,type_id,title,aId,parent_name,page_size,knowledge,body,subject_type,subject_content,subject_answer,subject_analysis,client_id,subject_direct,parent_id,answer_count,subject_knowledge,subject_opation,childSub,book_self_id from book_content where book_self_id like ? and book_id like ?", new String[]{String.valueOf(book_self_id), String.valueOf(in_book_id)});
            if (cursor.moveToFirst()) {
                do {
                    String book_id = cursor.getString(0);
                    String book_name = cursor.getString(1);
                    String type = cursor.getString(2);
                    String typeId = cursor.getString(3);
                    String title = cursor.getString(4);
                    String aId = cursor.getString(5);
                    String parent_name = cursor.getString(6);
                    String page_size = cursor.getString(7);
                    String knowledge = cursor.getString(8);
                    String body = cursor.getString(9);
                    String subjectType = cursor.getString(10);
                    String subjectContent = cursor.getString(11);
                    String subjectAnswer = cursor.getString(12);
                    String subjectAnalysis = cursor.getString(13);
                    String clientId = cursor.getString(14);
                    String subjectDirect = cursor.getString(15);
                    String parentID = cursor.getString(16);
                    String answerCount = cursor.getString(17);
                    String subjectKnowledge = cursor.getString(18);
                    String subjectOpation = cursor.getString(19);
                    String childSub = cursor.getString(20);
                    String get_book_self_id = cursor.getString(21);
                    modle = new ReadModle(get_book_self_id, book_id, book_name, type, typeId, title, aId, parent_name, page_size, knowledge, body, subjectType, subjectContent, subjectOpation, subjectAnswer, subjectAnalysis, clientId, subjectDirect, parentID, answerCount, subjectKnowledge, childSub);
                } while (cursor.moveToNext());
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modle;
    }

    /**
     * Returns the tit_name of every page of book_id in table order, not a count; the list is empty
     * when the book has no pages.
     */
    public ArrayList<String> readTitCountOfBookId(String book_id) {
        ArrayList<String> tit_arr = new ArrayList<>();
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select tit_name from book_content where book_id like ?", new String[]{String.valueOf(book_id)});
            if (cursor.moveToFirst()) {
                do {
                    tit_arr.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return tit_arr;
    }

    /**
     * Returns tit_name of the first page matching book_id and self_id; when none matches the
     * self_id argument comes back unchanged, so ("5", "8") with no page gives "8".
     */
    public String readTitleNameOfBookidAndSelfID(String book_id, String self_id) {
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select tit_name from book_content where book_id like ? and book_self_id like ?", new String[]{String.valueOf(book_id), String.valueOf(self_id)});
            if (cursor.moveToFirst()) {
                self_id = cursor.getString(0);
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return self_id;
    }

    /**
     * Maps a page's tit_name to its book_self_id within one book; "0" when nothing matches.
     */
    public String readBookGetPageFromTit_id(String book_id, String tit_name) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select book_self_id from book_content where book_id like ? and tit_name like ?", new String[]{String.valueOf(book_id), String.valueOf(tit_name)});
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Returns the type_id of the page whose book_self_id equals page in this book; "0" when none.
     */
    public String readBookGetTypeidByBookidAndPage(String book_id, String page) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select type_id from book_content where book_id like ? and book_self_id like ?", new String[]{String.valueOf(book_id), String.valueOf(page)});
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Returns book_self_id of the first page of the book with this type_id; "0" when none.
     */
    public String readBookGetPageByNextTypeid(String book_id, String type_id) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select book_self_id from book_content where book_id like ? and type_id like ?", new String[]{String.valueOf(book_id), String.valueOf(type_id)});
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Runs the same lookup as readBookGetPageByNextTypeid; only the fallback differs, "-1" instead
     * of "0".
     */
    public String readBookGetPageByTopTypeid(String book_id, String type_id) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select book_self_id from book_content where book_id like ? and type_id like ?", new String[]{String.valueOf(book_id), String.valueOf(type_id)});
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

    /**
     * Looks up the book's book_type_id and then the type_name of that type in book_type; the last
     * name found wins, and "" comes back when the book or its type is missing.
     */
    public String readTypeName(String book_id) {
        String type_name = "";
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select book_type_id from bookcase where book_id like ?", new String[]{String.valueOf(book_id)});
            if (cursor.moveToFirst()) {
                do {
                    String book_type_id = cursor.getString(0);
                    Cursor ctype = db.rawQuery("select type_name from book_type where type_id like ?", new String[]{String.valueOf(book_type_id)});
                    if (ctype.moveToFirst()) {
                        do {
                            type_name = ctype.getString(0);
                        } while (ctype.moveToNext());
                    }
                } while (cursor.moveToNext());
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type_name;
    }

    /**
     * Joins the book_id of every bookcase row with commas; rows 3 and 7 first build ",3,7", which
     * becomes "3,7". A NULL id adds "null", and an empty table gives "".
     */
    public String getAllBookId() {
        String book_id = "";
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor row = db.rawQuery("select book_id from bookcase", null);
            if (row.moveToFirst()) {
                do {
                    book_id = book_id + "," + row.getString(0);
                } while (row.moveToNext());
            }
            row.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // drop the leading comma
        return book_id.isEmpty() ? book_id : book_id.substring(1);
    }

    /**
     * Sets book_flag "2" on every row with this book_id, whatever the account.
     */
    public void updateBookFlag(String book_id) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("book_flag", "2");
            db.update("bookcase", values, "book_id like ?", new String[]{String.valueOf(book_id)});
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the book_id of the first row the unordered query yields, or "0" for an empty table
     * or a failure.
     */
    public String getBookId() {
        String book_id = "0";
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor row = db.rawQuery("select book_id from bookcase", null);
            if (row.moveToFirst()) {
                book_id = row.getString(0);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return book_id;
    }

    /**
     * Inserts each goods entry whose id isn't stored yet; ids already present are left unchanged.
     * A null list throws on size and the catch ends the method with nothing written.
     */
    public void addGoods(List<GoodsDetailBean> list) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            for (int i = 0; i < list.size(); i++) {
                GoodsDetailBean gdb = new GoodsDetailBean();
                gdb = list.get(i);
                if (!isHaveGoodsID(gdb.getId())) {
                    // The check may close the shared handle, so take it again before writing.
                    db = this.dbOpenHelp.getReadableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("id", gdb.getId());
                    values.put("cashed", gdb.getCashed());
                    values.put("createTime", gdb.getCreateTime());
                    values.put("goodsDesc", gdb.getGoodsDesc());
                    values.put("goodsImg", gdb.getGoodsImg());
                    values.put("goodsName", gdb.getGoodsName());
                    values.put("points", gdb.getPoints());
                    values.put("status", gdb.getStatus());
                    values.put("store", gdb.getStore());
                    values.put("updateTime", gdb.getUpdateTime());
                    db.insert("goods", "id,cashed,createTime,goodsDesc,goodsImg,goodsName,points,status,store,updateTime", values);
                }
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a goods row has this id; on that path it closes the cursor and the handle. Other
     * paths leave the handle open.
     */
    public boolean isHaveGoodsID(int id) {
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        try {
            Cursor row = db.query("goods", new String[]{"id"}, "id = '" + id + "'", null, null, null, null, null);
            if (row.moveToNext()) {
                row.close();
                db.close();
                return true;
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            // the goods table may not exist yet
            createGoodsTable(db);
        }
        return false;
    }

    /**
     * Creates the goods table with id as integer primary key, so a second insert of the same id
     * fails and insert returns -1. If the table already exists execSQL throws and the catch only
     * prints the trace.
     */
    private void createGoodsTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table goods (id integer primary key,goodsName text,goodsImg text,goodsDesc text,points integer,cashed integer,store integer,status integer,createTime text,updateTime text)");
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every goods row into a GoodsDetailBean; a missing table makes the query throw and an
     * empty list comes back.
     */
    public List<GoodsDetailBean> getGoodsDetail() {
        List<GoodsDetailBean> goodsDetailList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select id,goodsName,goodsImg,goodsDesc,points,cashed,store,status,createTime,updateTime from goods", null);
            if (cursor.moveToFirst()) {
                do {
                    GoodsDetailBean gdb = new GoodsDetailBean();
                    gdb.setId(cursor.getInt(0));
                    gdb.setGoodsName(cursor.getString(1));
                    gdb.setGoodsImg(cursor.getString(2));
                    gdb.setGoodsDesc(cursor.getString(3));
                    gdb.setPoints(cursor.getInt(4));
                    gdb.setCashed(cursor.getInt(5));
                    gdb.setStore(cursor.getInt(6));
                    gdb.setStatus(cursor.getInt(7));
                    gdb.setCreateTime(cursor.getString(8));
                    gdb.setUpdateTime(cursor.getString(9));
                    goodsDetailList.add(gdb);
                } while (cursor.moveToNext());
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goodsDetailList;
    }

    /**
     * True when any content page has this tit_name; false when none or on failure.
     */
    public boolean isHaveTitName(String tit_name) {
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select id from book_content where tit_name like ?", new String[]{String.valueOf(tit_name)});
            if (cursor.moveToFirst()) {
                return true;
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets book_flag on the row of this exact account and book_id and logs when a row changed.
     * There is no catch, so a database error reaches the caller.
     */
    public void updataBookCaseFlag(String user_account, String book_id, String flag) {
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("book_flag", flag);
        int result = db.update("bookcase", values, "user_account=? and book_id=?", new String[]{user_account, book_id});
        if (result > 0) {
            Log.v("mytag", "updata bookcase flag success");
        }
        db.close();
    }

    /**
     * Sets book_flag on every row with this book_id, whatever the account; like the three-argument
     * form it has no catch.
     */
    public void updataBookCaseFlag(String book_id, String flag) {
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("book_flag", flag);
        int result = db.update("bookcase", values, "book_id=?", new String[]{book_id});
        if (result > 0) {
            Log.v("mytag", "updata bookcase flag success bookid=" + book_id + " flag=" + flag);
        }
        db.close();
    }

    /**
     * 书架上的书本，typeId 为 null 或 "0" 时返回全部，按加入顺序
     */
    public ArrayList<BookCaseItemModle> selectAllBookCaseBook(String typeId) {
        ArrayList<BookCaseItemModle> items = new ArrayList<>();
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Columns are read by position into the model's constructor, so their order here must
            // match its argument order. No account or book_flag filter is applied, so every
            // shelved row comes back.
            String[] columns = new String[]{"book_id", "book_name", "book_pic", "book_flag", "down_load_url", "book_size", "zipversion", "tagname", "subjectname", "versionname", "lastupdatetime", "recommend"};
            if (typeId == null || "0".equals(typeId)) {
                cursor = db.query("bookcase", columns, null, null, null, null, "id");
            } else {
                cursor = db.query("bookcase", columns, "book_type_id=?", new String[]{typeId}, null, null, "id");
            }
            while (cursor.moveToNext()) {
                items.add(new BookCaseItemModle(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)));
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return items;
    }

    /**
     * 书架上已有的类别，第一个为 "0"（全部）
     */
    public String[] selectAllBookTypeId() {
        // Distinct type ids are sorted as integers through the cast, so "2" comes before "10"; ids
        // "2", "10" and "0" give ["0","2","10"]. A NULL book_type_id is left out because "<>" on
        // NULL is not true.
        ArrayList<String> typeIds = new ArrayList<>();
        typeIds.add("0");
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.rawQuery("select distinct book_type_id from bookcase where book_type_id<>? order by cast(book_type_id as integer)", new String[]{"0"});
            while (cursor.moveToNext()) {
                typeIds.add(cursor.getString(0));
            }
            cursor.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeIds.toArray(new String[typeIds.size()]);
    }

    /**
     * 已下载完成（flag 为 "0"）可以打开阅读的书本 id
     */
    public ArrayList<String> getBookCanReadIds() {
        // Collects book_id of rows whose book_flag equals "0" exactly, across all accounts; a book
        // stored under two accounts appears twice.
        ArrayList<String> ids = new ArrayList<>();
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("bookcase", new String[]{"book_id"}, "book_flag=?", new String[]{"0"}, null, null, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
            cursor.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * 书本是否在书架上
     */
    public boolean isHaveBookId(String bookId) {
        // Public wrapper over the private check that takes and closes its own handle; the book may
        // sit under any account.
        SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
        boolean have = isHaveBookId(bookId, db);
        db.close();
        return have;
    }

    /**
     * 书本的下载状态，不在书架上时返回 null
     */
    public String getBookFlag(String bookId) {
        // Returns book_flag of the first row with this exact book_id under any account; null when
        // no row or a failure.
        String flag = null;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("bookcase", new String[]{"book_flag"}, "book_id=?", new String[]{bookId}, null, null, null);
            if (cursor.moveToNext()) {
                flag = cursor.getString(0);
            }
            cursor.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 加入书架。书本已在书架上时只改归属账号，下载状态和版本保持不变
     */
    public void addBookCaseBook(String user_account, String book_id, String book_name, String book_pic, String book_flag, String down_load_url, String book_size, String book_type_id, String zipversion, String tagname, String subjectname, String versionname, String lastupdatetime) {
        // Forwards every argument and sets recommend to "0".
        addBookCaseBook(user_account, book_id, book_name, book_pic, book_flag, down_load_url, book_size, book_type_id, zipversion, tagname, subjectname, versionname, lastupdatetime, "0");
    }

    /**
     * recommend 为 "1" 时是推荐的书本
     */
    public void addBookCaseBook(String user_account, String book_id, String book_name, String book_pic, String book_flag, String down_load_url, String book_size, String book_type_id, String zipversion, String tagname, String subjectname, String versionname, String lastupdatetime, String recommend) {
        try {
            // user_account goes into values first, so the update branch writes only that column
            // and the insert branch adds the rest to the same object.
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_account", user_account);
            if (isHaveBookId(book_id, db)) {
                db.update("bookcase", values, "book_id=?", new String[]{book_id});
            } else {
                values.put("book_id", book_id);
                values.put("book_name", book_name);
                // A null or empty picture leaves book_pic out of the insert, so the column keeps
                // its default.
                if (book_pic != null && !book_pic.equals("")) {
                    values.put("book_pic", book_pic);
                }
                values.put("book_flag", book_flag);
                values.put("down_load_url", down_load_url);
                values.put("book_size", book_size);
                values.put("book_type_id", book_type_id);
                values.put("zipversion", zipversion);
                values.put("tagname", tagname);
                values.put("subjectname", subjectname);
                values.put("versionname", versionname);
                values.put("lastupdatetime", lastupdatetime);
                values.put("recommend", recommend);
                db.insert("bookcase", null, values);
            }
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务器上的版本与本地不同时记下新版本；已下载的书本标为 "105"（需要更新）
     */
    public void updataBookVersion(String bookId, String zipVersion) {
        try {
            // The flag is read first; getBookFlag closes its handle, so a new one is taken for the
            // update.
            String flag = getBookFlag(bookId);
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("zipversion", zipVersion);
            if ("0".equals(flag)) {
                values.put("book_flag", "105");
            }
            // The row changes only when the stored version differs or is NULL. Stored "3", new "4"
            // and flag "0" give zipversion "4" and flag "105"; stored "4" with new "4" changes
            // nothing, and the flag stays "0".
            db.update("bookcase", values, "book_id=? and (zipversion is null or zipversion<>?)", new String[]{bookId, zipVersion});
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录阅读到的页
     */
    public void insertReadPage(String bookId, int page) {
        // Stores the page as text on every row with this book_id, whatever the account, with no
        // fallback to account "0".
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("read_page", page + "");
            db.update("bookcase", values, "book_id=?", new String[]{bookId});
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上次阅读到的页，没有记录时为 0
     */
    public int getReadPage(String bookId) {
        int page = 0;
        try {
            SQLiteDatabase db = this.dbOpenHelp.getReadableDatabase();
            Cursor cursor = db.query("bookcase", new String[]{"read_page"}, "book_id=?", new String[]{bookId}, null, null, null);
            // Integer.valueOf throws on text that isn't a number; the catch then returns 0, the
            // same as when nothing is stored.
            if (cursor.moveToNext() && cursor.getString(0) != null) {
                page = Integer.valueOf(cursor.getString(0));
            }
            cursor.close();
            db.close();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }
}
