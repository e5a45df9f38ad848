package net.lanlalix.mobile.fw.common;

/**
 * <pre>
 * Permission Listener
 * </pre>
 */
public interface PermissionListener {
	/**
	 * Called once with the outcome; true means allowed.
	 */
	void onResult(boolean allow);
}
