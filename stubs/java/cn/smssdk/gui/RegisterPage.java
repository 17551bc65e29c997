// Stand-in for Mob SMSSDK's GUI (not served by any registry): a dialog that sends the code through SMSSDK and accepts only that code.
package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import java.util.HashMap;

public class RegisterPage {
    private String phone = "";
    private EventHandler callback;
    private String code;

    public RegisterPage() {
    }

    /** The vendor's page kind (its layouts); the stand-in has one. */
    public RegisterPage(int type) {
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegisterCallback(EventHandler callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText phoneView = new EditText(context);
        phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneView.setHint("手机号码");
        phoneView.setText(phone);
        final EditText codeView = new EditText(context);
        codeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeView.setHint("验证码");
        Button send = new Button(context);
        send.setText("获取验证码");
        Button submit = new Button(context);
        submit.setText("提交");
        layout.addView(phoneView);
        layout.addView(send);
        layout.addView(codeView);
        layout.addView(submit);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("填写手机号码").setView(layout)
                .setNegativeButton("取消", null).show();
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneView.getText().toString().trim();
                // The zone is always 86 here, since this dialog has no country picker like
                // SMSSDK's page.
                code = SMSSDK.send(SMSSDK.EVENT_GET_VERIFICATION_CODE, "86", phone, "短信");
                Toast.makeText(context, code != null ? "验证码已发送" : "手机号码格式错误", Toast.LENGTH_SHORT).show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code == null || !code.equals(codeView.getText().toString().trim())) {
                    Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("country", "86");
                data.put("phone", phone);
                if (callback != null) {
                    callback.afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_COMPLETE, data);
                }
            }
        });
    }
}
