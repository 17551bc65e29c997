/*
 * Activity that only calls the base onCreate and sets no content view.
 */
package com.valletro.view.activity;

import android.app.Activity;
import android.os.Bundle;

public class BundleNotFoundActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
