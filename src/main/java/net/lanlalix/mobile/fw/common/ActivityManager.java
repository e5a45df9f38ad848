package net.lanlalix.mobile.fw.common;

import android.content.Context;
import android.content.Intent;

import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.waterpark.ticket.activity.WaterTicketActivity;
import com.welrenia.ticket.fw.ticket.activity.TicketAnnualActivity;

/**
 * <pre>
 * Activity Manager
 * </pre>
 */
public class ActivityManager {

	/**
	 * Singleton 객체를 가져온다
	 * 
	 * @return ActivityManager
	 */
	public static ActivityManager getInstance() {
		// There is one instance, held lazily by the application. This throws NullPointerException
		// if called before the application has registered itself.
		return E4Application.getCurrentApplication().getActivityManager();
	}

	/**
	 * 티켓 Intent 생성
	 * 
	 * @param p_context
	 *            Context
	 * @return Ticket Intent
	 */
	public Intent getTicketIntent(Context p_context) {
		// Plain explicit intents with no flags or extras; callers add their own.
		return new Intent(p_context, WaterTicketActivity.class);
	}

	/**
	 * Main Intent 생성
	 * 
	 * @param p_context
	 *            Context
	 * @return Main Intent
	 */
	public Intent getMainIntent(Context p_context) {
		return new Intent(p_context, MainActivity.class);
	}

	/**
	 * 연간 티켓 Intent 생성
	 * 
	 * @param p_context
	 *            Context
	 * @return Annual Ticket Intent
	 */
	public Intent getTicketAnnualIntent(Context p_context) {
		return new Intent(p_context, TicketAnnualActivity.class);
	}
}
