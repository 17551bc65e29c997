/*
 * Converts Chinese subject names and school-stage names to numeric ids and back. Subjects use ids
 * 1 to 10 and stages use 1 to 3. Unlisted names map to 0, and unlisted ids map to null.
 */
package com.renmelin.kxx.app.kxxfind.control.tool.config;

/**
 * 课程名字
 */

public class Translate {
    public static int getClassid(String name) {
        // Tests each name in turn with exact equals; for example, "物理" fails three tests and
        // matches the fourth, giving 4. A null name throws NullPointerException, and a name with
        // extra spaces gives 0.
        return name.equals("语文") ? 1 : name.equals("数学") ? 2 : name.equals("英语") ? 3 : name.equals("物理") ? 4 : name.equals("化学") ? 5 : name.equals("生物") ? 6 : name.equals("政治") ? 7 : name.equals("历史") ? 8 : name.equals("地理") ? 9 : name.equals("学法") ? 10 : 0;
    }
    public static String getClassname(int id){
        switch (id){
            case 1:
                return "语文";
            case 2:
                return "数学";
            case 3:
                return "英语";
            case 4:
                return "物理";
            case 5:
                return "化学";
            case 6:
                return "生物";
            case 7:
                return "政治";
            case 8:
                return "历史";
            case 9:
                return "地理";
            case 10:
                return "学法";
        }
        // Any id outside 1 to 10 reaches this line, including the 0 that getClassid returns for
        // unknown names.
        return null;
    }


    /**
     * 年级名字
     */
    public static int getGradeid(String gradename) {
        // Uses the same chained test as getClassid: "初中" gives 2, any other unlisted name gives 0,
        // and null throws.
        return gradename.equals("小学") ? 1 : gradename.equals("初中") ? 2 : gradename.equals("高中") ? 3 : 0;
    }
    public static String getGradename(int id){
        switch (id){
            case 1:
                return "小学";
            case 2:
                return "初中";
            case 3:
                return "高中";
        }
        return null;
    }

}
