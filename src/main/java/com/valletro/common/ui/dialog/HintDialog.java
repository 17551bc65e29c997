/*
 * Wraps AlertDialog with a title, a message and an OK button, and adds a Cancel button only when a
 * click listener is supplied.
 */
package com.valletro.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框. 只有提示语时一个"确定"按钮, 点击关闭;
 * 带点击事件时为"确定"(执行事件, 由事件自己关闭)和"取消"
 */
public class HintDialog extends AlertDialog {

    public HintDialog(Context context, String message) {
        this(context, "提示", message, null);
    }

    public HintDialog(Context context, String title, String message, final View.OnClickListener listener) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Adapts the dialog's callback to a View listener by passing the positive Button
                // as the view; with a null listener, the click runs no code of its own.
                if (listener != null)
                    listener.onClick(getButton(BUTTON_POSITIVE));
            }
        });
        // Cancel has no handler, so clicking it does only the AlertDialog's standard closing.
        if (listener != null)
            setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }

}
