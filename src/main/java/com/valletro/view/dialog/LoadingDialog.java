/*
 * A centred loading dialog whose layout is inflated in the constructor, so setLoadText can change
 * its message before or after it is shown.
 */
package com.valletro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renmelin.kxx.R;

public class LoadingDialog extends Dialog {

	private TextView loadtext;

	private LayoutInflater inflater;
	private Context mContext;
	private WindowManager.LayoutParams lp;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.loadingdialog, null);
		this.loadtext = (TextView) layout.findViewById(R.id.loading_text);
		this.setContentView(layout);

		// Attributes are read, changed, then set back so the window applies them.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// Zero dim leaves the screen behind undarkened; alpha 1 keeps the dialog fully opaque.
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;

		getWindow().setAttributes(lp);
	}

	public void setLoadText(String loadtext) {

		this.loadtext.setText(loadtext);
	}

}
