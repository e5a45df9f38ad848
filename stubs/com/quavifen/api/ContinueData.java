// Stand-in for the waiting-queue library's queue position, filled from the control host's replies.
package com.quavifen.api;

public class ContinueData {
	int acountNotice_ = 0;		// continue events delivered
	int updateAcount_ = 0;		// replies read from the control host
	float currentWaitPercent_ = 0;
	float currentWaitTimeSecond_ = 0;
	int currentWaitCount_ = 0;
	int currentNextCount_ = 0;

	public int getAcountNotice() { return acountNotice_; }
	public int getUpdateAcount() { return updateAcount_; }
	public float getCurrentWaitPercent() { return currentWaitPercent_; }
	public float getCurrentWaitTimeSecond() { return currentWaitTimeSecond_; }
	public int getCurrentWaitCount() { return currentWaitCount_; }
	public int getCurrentNextCount() { return currentNextCount_; }
}
