/*
 * Maps a grade number to a school stage by thresholds. Any grade below 7, including 0 or a
 * negative number, gives 1, and any grade from 10 up, including above 12, gives 3.
 */
package com.valletro.common.util.translate;

/**
 * 年级转学段: 1 小学(1~6年级) 2 初中(7~9) 3 高中(10~12)
 */
public class TransLateSection {

    public static int getSection(int grade) {
        if (grade >= 10)
            return 3;
        if (grade >= 7)
            return 2;
        return 1;
    }

}
