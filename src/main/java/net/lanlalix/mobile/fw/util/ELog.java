/*
 * Static logging entry points at info, warning, debug and error levels with tag, message,
 * Throwable and varargs forms; every body is empty, so each call returns at once with no output,
 * whatever the arguments, including null.
 */
package net.lanlalix.mobile.fw.util;

public class ELog {
	
	public static void info(String tag, String msg) {
	}
	
	public static void info(String msg) {
	}
	
	public static void info(String tag, String msg, Throwable tr) {
	}
	
	public static void w(String tag, String msg) {
	}
	
	public static void w(String tag, String msg, Throwable tr) {
	}
	
	public static void debug(String tag, Object...params) {
	}
	
	public static void debug(String tag, String msg, Object...params) {
	}
	
	public static void debug(String tag, String msg) {
	}
	
	public static void error(String tag, String msg) {
	}
	
	public static void error(String tag, String msg, Throwable t) {
	}
	
	public static void error(String tag, Throwable t) {
	}
	
}
