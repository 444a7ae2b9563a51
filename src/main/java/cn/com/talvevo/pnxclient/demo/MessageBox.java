/*
 * Shows an alert with a title, a message and a confirm button that only closes it. The call
 * returns at once.
 */
package cn.com.talvevo.pnxclient.demo;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 提示框：标题、内容和一个确定按钮。
 */
public class MessageBox {

	public void ShowDialog(Activity activity, String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
