/*
 * Builds and shows an alert whose title, message and buttons depend on the dialog type in a
 * Const.Data value. Two of the cases also put its number field into the message. The button
 * handlers either end the process or queue a callback on the GL thread.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obvilor.anothercasesolved.AnotherCaseSolved;
import com.obvilor.anothercasesolved.Const;

public class ShowDialog {
	
	
	public void showDialog(final Context mContext, final Const.Data data) {
		
		String title = "提示";
		String message = "消息";
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// An unrecognised type goes to default, which keeps the placeholder title and message and
		// adds no buttons.
		switch (data.type) {
		case Const.DialogTypeExit:
			message = "确认退出吗？";
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Killing the app's own pid ends it outright instead of finishing its
							// activities.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			builder.setNegativeButton("取消", null);

			break;
		case Const.DialogTypeUnlock:
			title = "解锁关卡";
			message = "解锁本关需要" 
					+ data.number
					+ "颗星，您累计的星星不够，无法开启本关卡！请先完美通关前面的关卡攒其足够的星星再来吧！";
			builder.setPositiveButton("确认", null);

			break;
		case Const.DialogTypePerfect:
			title = "完美通关";
			message = "为了不影响后面的关卡解锁，您是否支付" + data.number
					+ "元来购买满星通关？";
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// onClick fires on the UI thread, so the callback is queued onto the GL
					// surface view's render thread, where the game code runs.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			            @Override
			            public void run() {
							AnotherCaseSolved.DialogPerfectBackCall();			            	
			            }
			        });
				}
			});
			builder.setNegativeButton("取消", null);

			break;

		default:
			break;
		}
		builder.setMessage(message);
		builder.setTitle(title);
		builder.create().show();		
	}	

}
