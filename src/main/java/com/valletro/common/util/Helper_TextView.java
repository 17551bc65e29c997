/*
 * Colors every occurrence of a substring in a TextView's current text with a fixed highlight color
 * by replacing the text with a spanned copy.
 */
package com.valletro.common.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文字处理
 */
public class Helper_TextView {

    /**
     * Parsed once when the class loads and reused for every span.
     */
    private static final int SIMPLE_COLOR = Color.parseColor("#FF7E00");

    /**
     * 把 TextView 当前文字中出现的 text 都改成高亮色, 要在 setText 之后调用
     */
    public static void changeTextSimpleColor(TextView textView, String text) {
        String content = textView.getText().toString();
        // An empty search text or empty view text leaves the view unchanged; an empty search text
        // would otherwise match at every position.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(content))
            return;
        SpannableString span = new SpannableString(content);
        int index = content.indexOf(text);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(SIMPLE_COLOR), index, index + text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of each match, so matches never overlap: in aaa,
            // searching for aa colors only the first two letters.
            index = content.indexOf(text, index + text.length());
        }
        textView.setText(span);
    }

}
