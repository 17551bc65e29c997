/*
 * A message dialog that shows its text in login_return_dialog, with a vertical window offset of
 * -350, and closes on a touch outside it.
 */
package com.valletro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renmelin.kxx.R;

public class LoginReturnDialog extends Dialog {

	private TextView tv;
    private String content; //提示内容
    private int iv_id;

    private Window win;
  
    public LoginReturnDialog(Context context,int theme, int iv_id, String tv_content) {  
        super(context,theme);
        this.content = tv_content;  
        this.iv_id = iv_id;  
        this.win = getWindow();
        // A fresh LayoutParams replaces the window's attributes, not only its y offset.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.y=-350;
        win.setAttributes(params);
        setCanceledOnTouchOutside(true);  
    }  
  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // The layout and text are set in onCreate, which runs on the first show, so the text has
        // to be given to the constructor.
        setContentView(R.layout.login_return_dialog);    
        tv = (TextView) findViewById(R.id.dialog_tv);  
        tv.setText(content);  //设置提示内容
    }  


}
