/*
 * Shows a progress dialog while a Runnable runs on a new background thread, then dismisses the
 * dialog through the given Handler. runWithProgress wraps runTask and ignores any exception raised
 * while building or showing the dialog.
 */
package com.s3.smartswitch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

abstract class ProgressRunner {
	private static ProgressDialog createProgressDialog(Context context, String msg) {

		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(false);
		dialog.setMessage(msg);
		return dialog;
	}

	public static void runWithProgress(Context context, Handler handler, String msg, Runnable task, DialogInterface.OnDismissListener onDismiss, boolean cancelable) {
		try {
			runTask(context, handler, msg, task, onDismiss, cancelable);
		}
		catch (Exception e) {
		}
	}

	private static void runTask(Context context, final Handler handler, String msg, final Runnable task, DialogInterface.OnDismissListener onDismiss, final boolean cancelable) {

		final ProgressDialog dialog = createProgressDialog(context, msg);

		dialog.setCancelable(cancelable);
		if (onDismiss != null)
			dialog.setOnDismissListener(onDismiss);

		dialog.show();

		(new Thread() {
			@Override
			public void run() {
				task.run();
				// Dismissal is posted to the handler's thread rather than done here, and it runs
				// only after task.run returns normally.
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							dialog.dismiss();
						}
						catch (Exception ex) {
						}
					}
				});
			}
		}).start();
	}
}
