/*
 * Shows a modal, non-cancelable spinner while the given work runs on the calling thread. The
 * dialog is dismissed even when the work throws.
 */
package cn.com.talvevo.pnxclient.demo;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 等待框：显示提示，执行工作，工作完成后关闭；返回时工作已经完成。
 */
public class DlgWait {

	public void ShowWait(Activity activity, String title, String message, InterFaceWait wait) {
		ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		try {
			wait.WaitFucn();
		} finally {
			dialog.dismiss();
		}
	}
}
