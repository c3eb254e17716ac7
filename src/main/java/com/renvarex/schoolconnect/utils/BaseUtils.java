/*
 * Static helpers for UI feedback and session handling. A single busy dialog is tracked in dlgBusy
 * under lckBusy, so opening a new one first closes the old one. Other helpers show toasts, and the
 * logout dialog leads through cancellation to logout and then LoginActivity. The rest parse and
 * reformat "yyyy-MM-dd HH:mm:ss" timestamps, map head ids to drawables, and raise sound, vibration
 * and status-bar notifications, with sound and vibration gated by SharePreferenceHelper flags.
 */
package com.renvarex.schoolconnect.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

import com.farsunset.cim.nio.mutual.SentBody;
import com.renvarex.schoolconnect.LoginActivity;
import com.renvarex.schoolconnect.viewer.widget.BusyDialog;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class BaseUtils {
	/**
	 * Lock guarding every read and write of dlgBusy.
	 */
	private static Object lckBusy = new Object();
	private static BusyDialog dlgBusy = null;

	public static boolean isLogin = false;

	/**
	 * @param mContext
	 * @param messgae
	 *            : 消息推送的ID
	 */
	public static void responseServer(Context mContext, String messgae) {
		// Builds a reply body keyed client_msgreply holding the message id and the stored login
		// name.
		SentBody body = new SentBody();
		body.setKey("client_msgreply");
		body.put("mid", messgae);
		body.put("account",
				SharePreferenceHelper.getInstance(mContext).getFnvrLoginname());
	}

	public static void openBusyDialog(String Message, Context ctx) {
		// Closing first keeps at most one tracked dialog. With a null ctx the old dialog is still
		// closed and none replaces it.
		closeBusyDialog();
		synchronized (lckBusy) {
			if (ctx != null) {
				dlgBusy = BusyDialog.showBusyDialog(ctx, Message);
			}
		}
	}

	public static void openBusyDialog(int res, Context ctx) {
		closeBusyDialog();
		synchronized (lckBusy) {
			if (ctx != null) {
				String busy = ctx.getResources().getString(res);
				dlgBusy = BusyDialog.showBusyDialog(ctx, busy);
			}
		}
	}

	/**
	 * Does nothing when no busy dialog is open.
	 */
	public static void showResultOnDialog(String keyResult) {
		synchronized (lckBusy) {
			if (dlgBusy != null) {
				dlgBusy.showResult(keyResult);
			}
		}
	}

	public static void closeBusyDialog() {
		synchronized (lckBusy) {
			if (dlgBusy != null) {
				// Nulling the field after cancel makes a second close a no-op.
				dlgBusy.cancel();
				dlgBusy = null;
			}
		}
	}

	public static void showToaskShort(Context ctx, String msg) {
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToaskShort(Context ctx, int res) {
		String s = ctx.getResources().getString(res);
		Toast toast = Toast.makeText(ctx, s, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToaskLong(Context ctx, String msg) {
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showToaskLong(Context ctx, int res) {
		String s = ctx.getResources().getString(res);
		Toast toast = Toast.makeText(ctx, s, Toast.LENGTH_LONG);
		toast.show();
	}


	/**
	 * 打开注销对话框
	 */
	public static void openLogoutDialog(final Context context, boolean isLogin) {
		// The parameter shadows the static isLogin. True picks the logged-in-elsewhere texts, and
		// false picks the server-disconnect texts.
		String title = "";
		String msg_other_login = "";
		if (isLogin) {
			title = context.getResources().getString(
					R.string.title_point_logout);
			msg_other_login = context.getResources().getString(
					R.string.msg_other_login);
		} else {
			title = context.getResources().getString(
					R.string.title_disconnect_server);
			msg_other_login = context.getResources().getString(
					R.string.msg_disconnect_server);
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(msg_other_login)
				.setNegativeButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								// Pressing OK both dismisses the dialog and runs the full logout
								// and return to the login screen.
								cancellation(context);
							}
						}).show();
	}

	/**
	 * 注销
	 */
	public static void cancellation(Context context) {
		// 退出程序
		logout(context);
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	public static void logout(Context context) {
		// Clears the shared flag before UserSession closes every activity.
		isLogin = false;
		// 关闭所有activity
		UserSession.getInstance().finishAllActivity();
	}

	public static int calTwoChatTime(String starttime, String endtime) {
		// 按照传入的格式生成一个simpledateformate对象
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int time = 0;
		// 获得两个时间的秒数差异
		try {
			Date d1 = sd.parse(starttime);// 将字符串转化成日期
			Date d2 = sd.parse(endtime);// 将字符串转化成日期
			// Gives end minus start in seconds. For example, 10:00:00 to 10:01:30 on the same day
			// gives 90, and swapping the two gives -90.
			time = calTwoTime(d1, d2);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Stays 0 if either string fails to parse, which cannot be told apart from equal times.
		return time;
	}

	public static int calTwoTime(Date d1, Date d2) {
		long diff = d2.getTime() - d1.getTime();
		// 计算差多少秒
		int sec = (int) (diff / 1000);
		return sec;
	}

	/**
	 * 返回的就是当前时间
	 * 
	 */
	public static String getChatTime() {
		// 当天的时间
		Date localdate = new Date();

		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return localSimpleDateFormat.format(localdate);
	}

	public static String getSessionTime(String time) {
		// Drops the year. For example, "…-05-03 08:09:10" becomes "05-03 08:09:10".
		return getFormatTime(time, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss");
	}

	public static String getFormatTime(String time, String oldformat,
			String newformat) {
		String returntime = null;
		try {
			Date date = new SimpleDateFormat(oldformat).parse(time);
			SimpleDateFormat dateformat = new SimpleDateFormat(newformat);
			returntime = dateformat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// null when time does not match oldformat.
		return returntime;
	}

	public static int getHeadResId(int headId) {
		// Ids 0 to 22 map to icon00 through icon22, and any other id, including negatives, falls
		// back to icon05.
		int id = R.drawable.icon05;
		switch (headId) {
		case 0:
			id = R.drawable.icon00;
			break;
		case 1:
			id = R.drawable.icon01;
			break;
		case 2:
			id = R.drawable.icon02;
			break;
		case 3:
			id = R.drawable.icon03;
			break;
		case 4:
			id = R.drawable.icon04;
			break;
		case 5:
			id = R.drawable.icon05;
			break;
		case 6:
			id = R.drawable.icon06;
			break;
		case 7:
			id = R.drawable.icon07;
			break;
		case 8:
			id = R.drawable.icon08;
			break;
		case 9:
			id = R.drawable.icon09;
			break;
		case 10:
			id = R.drawable.icon10;
			break;
		case 11:
			id = R.drawable.icon11;
			break;
		case 12:
			id = R.drawable.icon12;
			break;
		case 13:
			id = R.drawable.icon13;
			break;
		case 14:
			id = R.drawable.icon14;
			break;
		case 15:
			id = R.drawable.icon15;
			break;
		case 16:
			id = R.drawable.icon16;
			break;
		case 17:
			id = R.drawable.icon17;
			break;
		case 18:
			id = R.drawable.icon18;
			break;
		case 19:
			id = R.drawable.icon19;
			break;
		case 20:
			id = R.drawable.icon20;
			break;
		case 21:
			id = R.drawable.icon21;
			break;
		case 22:
			id = R.drawable.icon22;
			break;
		default:
			id = R.drawable.icon05;
			break;
		}
		return id;
	}

	public static int getGroupHeadId() {
		return R.drawable.icon_group_00;
	}

	/**
	 * 震动效果
	 */
	public static void Vibrate(Context activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * 震动效果
	 */
	public static void Vibrate(Context activity, long[] pattern,
			boolean isRepeat) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Android reads the second argument as the pattern index to repeat from, so true loops
		// from index 1 and -1 plays the pattern once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static int PlaySound(Context context) {
		NotificationManager mgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification carrying only the default sound. It is used just to play that sound.
		Notification nt = new Notification();
		nt.defaults = Notification.DEFAULT_SOUND;
		// A random id from 0 to Integer.MAX_VALUE - 1, returned so the caller can refer to this
		// notification.
		int soundId = new Random(System.currentTimeMillis())
				.nextInt(Integer.MAX_VALUE);
		mgr.notify(soundId, nt);
		return soundId;
	}
	
	/**
	 * 是否播放声音和震动
	 * @param context
	 */
	public static void voiceAndVibrate(Context context){
		// Each effect is checked separately, so sound and vibration can be on independently.
		// Vibration lasts 1000 ms.
		if (SharePreferenceHelper.getInstance(context).getIsOpenVoice()) {
			PlaySound(context);
		}
		if (SharePreferenceHelper.getInstance(context).getIsOpenShake()) {
			Vibrate(context, 1000);
		}
	}

	/**
	 * 发送状态栏通知
	 * 
	 * @param mContext
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param icon
	 *            消息的图标
	 * @param intent
	 *            点开通知要跳转到的意图
	 */
	public static void sendNotification(Context mContext, String title,
			String content, int icon, Intent intent) {
		// Returns silently without posting anything if the context, title, content or intent is
		// null.
		if (mContext == null || title == null || content == null
				|| intent == null) {
			return;
		}
		CharSequence tickerText = content;
		long when = System.currentTimeMillis();
		Notification mNotification = new Notification(icon, tickerText, when);

		// Sound and vibration are cleared here because voiceAndVibrate applies them afterwards
		// according to the user's settings.
		mNotification.sound = null;
		mNotification.vibrate = null;
		// Auto-cancel removes the notification once it is tapped.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.contentView = null;

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		mNotification.setLatestEventInfo(mContext, title, content,
				contentIntent);
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 means each call replaces the previous notification instead of stacking a
		// new one.
		nm.notify(1, mNotification);
		voiceAndVibrate(mContext);
	}
}
