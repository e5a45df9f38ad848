// Stand-in for the waiting-queue library (its control host is not here), built on
// http.Client. Own protocol: POST <protocol>://<host>:<port>/quavifen/control with form fields
// serviceId, actionId and key (empty at first, then the key of the last reply); the reply is JSON
// {"code":int,"key":"..","ttl":sec,"tps":int,"waitCount":int,"nextCount":int,"waitPercent":num,
// "waitTimeSecond":num}. code is an EvnetCode value: 200 Success, 300 Continue (asked again after ttl
// seconds, with ContinueInterval each second between), 403 Blocking, 499 Stop. Any other code, no
// reply (after 1 + retry tries) or an unreadable one is Error (500). Listeners are called on the main
// thread, the dialog listener first.
package com.quavifen.api;

import android.os.Handler;
import android.os.Looper;

import com.quavifen.api.http.Client;
import com.quavifen.api.http.Method;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Quavifen {

	public interface Listener {
		void quavifenMessage(Quavifen nf, EvnetCode code);
	}

	public enum EvnetCode {
		Success(200), Continue(300), ContinueInterval(301), Blocking(403), Stop(499), Error(500);

		private final int value_;

		EvnetCode(int value) { value_ = value; }

		public int value() { return value_; }

		public static EvnetCode toEnum(int value) {
			for (EvnetCode code : values()) {
				if (code.value_ == value) return code;
			}
			return Error;
		}

		public boolean isSuccess() { return this == Success; }
		public boolean isContinue() { return this == Continue || this == ContinueInterval; }
		public boolean isBlocking() { return this == Blocking; }
		public boolean isStop() { return this == Stop; }
		public boolean isError() { return this == Error; }
	}

	public static class Response {
		private int code_ = 0;
		private int ttl_ = 0;
		private int tps_ = 0;

		public int getCode() { return code_; }
		public int getTTL() { return ttl_; }
		public int getTPS() { return tps_; }
	}

	private static final String PATH = "/quavifen/control";
	private static volatile Quavifen current_ = null;

	private final String serviceId_;
	private final String actionId_;
	private final Listener dialogListener_;
	private final Listener listener_;
	private final Property property_ = Property.getDefaultInstance();
	private final Response response_ = new Response();
	private final ContinueData continueData_ = new ContinueData();
	private final Handler handler_ = new Handler(Looper.getMainLooper());
	private volatile boolean stopped_ = false;	// no more asking
	private volatile boolean done_ = false;		// no more events
	private Thread thread_ = null;
	private String key_ = "";

	private Quavifen(String serviceId, String actionId, Listener dialogListener, Listener listener) {
		serviceId_ = serviceId;
		actionId_ = actionId;
		dialogListener_ = dialogListener;
		listener_ = listener;
	}

	public static void BEGIN(String serviceId, String actionId, Listener dialogListener, Listener listener) {
		END();
		final Quavifen q = new Quavifen(serviceId, actionId, dialogListener, listener);
		current_ = q;
		q.thread_ = new Thread(new Runnable() {
			@Override
			public void run() { q.run(); }
		}, "quavifen");
		q.thread_.setDaemon(true);
		q.thread_.start();
	}

	/** Ends the current session, if any, without another event. */
	public static void END() {
		Quavifen q = current_;
		current_ = null;
		if (q != null) {
			q.halt();
			q.done_ = true;
		}
	}

	/** The member leaves the queue: polling ends and Stop is reported. */
	public void StopContinue() {
		halt();
		deliver(EvnetCode.Stop);
	}

	public Response getResponse() { return response_; }
	public ContinueData getContinueData() { return continueData_; }
	public Property getProperty() { return property_; }

	private void halt() {
		stopped_ = true;
		if (thread_ != null) thread_.interrupt();
	}

	private void run() {
		EvnetCode code;
		try {
			code = ask();
			while (code.isContinue() && !stopped_) {
				continueData_.acountNotice_++;
				deliver(code);
				for (int s = 1; s < response_.ttl_ && !stopped_; s++) {
					Thread.sleep(1000);
					continueData_.currentWaitTimeSecond_ = Math.max(0, continueData_.currentWaitTimeSecond_ - 1);
					continueData_.acountNotice_++;
					deliver(EvnetCode.ContinueInterval);
				}
				Thread.sleep(1000);
				code = ask();
			}
		} catch (InterruptedException e) {
			return;
		} catch (Throwable t) {
			DLog.d("quavifen stopped by " + t);
			response_.code_ = EvnetCode.Error.value();
			code = EvnetCode.Error;
		}
		if (!stopped_) deliver(code);
	}

	private EvnetCode ask() {
		String url = property_.getProtocol() + "://" + property_.getHost() + ":" + property_.getPort() + PATH;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("serviceId", serviceId_));
		params.add(new BasicNameValuePair("actionId", actionId_));
		params.add(new BasicNameValuePair("key", key_));
		for (int i = 0; i <= property_.getRetry() && !stopped_; i++) {
			try {
				JSONObject json = new JSONObject(Client.execute(url, Method.POST, null, params, property_.getTimeout(), property_.getPort()));
				EvnetCode code = EvnetCode.toEnum(json.getInt("code"));
				key_ = json.optString("key", key_);
				response_.code_ = code.value();
				response_.ttl_ = json.optInt("ttl", 1);
				response_.tps_ = json.optInt("tps", 0);
				continueData_.currentWaitCount_ = json.optInt("waitCount", 0);
				continueData_.currentNextCount_ = json.optInt("nextCount", 0);
				continueData_.currentWaitPercent_ = (float) json.optDouble("waitPercent", 0);
				continueData_.currentWaitTimeSecond_ = (float) json.optDouble("waitTimeSecond", 0);
				continueData_.updateAcount_++;
				return code;
			} catch (Exception e) {
				DLog.d("quavifen control call failed: " + e);
			}
		}
		response_.code_ = EvnetCode.Error.value();
		return EvnetCode.Error;
	}

	private void deliver(final EvnetCode code) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				if (done_) return;
				if (!code.isContinue()) done_ = true;
				if (dialogListener_ != null) dialogListener_.quavifenMessage(Quavifen.this, code);
				if (listener_ != null) listener_.quavifenMessage(Quavifen.this, code);
			}
		});
	}
}
