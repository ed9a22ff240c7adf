/*
 * Builds a loading dialog in the app's Dialog style. The nested Builder holds an Activity and an
 * optional message, then inflates the progress layout and attaches it to a new dialog. setText can
 * later change that message on the built dialog.
 */
package com.velvivik.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivik.R;

/**
 * 自定义加载进度条
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Looks up R.id.msg in the dialog's content, so call it only on a dialog whose content holds
	 * that view, such as one from Builder.create.
	 */
	public void setText(String msg) {
		TextView text = (TextView) findViewById(R.id.msg);
		text.setText(msg);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Activity activity;
		private CharSequence mText;
		public ImageView loding_bg;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public void setMessage(int strResId) {
			// The resource text is read from the activity when this is called, not in create.
			mText = activity.getText(strResId);
		}

		public void setMessage(CharSequence msg) {
			mText = msg;
		}

		/**
		 * Creates the custom progress dialog.
		 */
		public CustomProgressDialog create() {
			CustomProgressDialog dialog = new CustomProgressDialog(activity, R.style.Dialog);
			// inflate
			View layout = LayoutInflater.from(activity).inflate(R.layout.common_custom_progress_dialog, null);
			LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.dialog_bg);
			// With no message set, the text in the inflated layout stays as it is.
			if (mText != null) {
				TextView msg = (TextView) layout.findViewById(R.id.msg);
				msg.setText(mText);
			}
			// The layout is given wrap_content size in both directions.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}
	}
}
