/*
 * ProgressDialog whose only addition is setting the message given at construction.
 */
package com.jalvarel.common.view;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, String msg) {
		super(context);
		setMessage(msg);
	}
}
