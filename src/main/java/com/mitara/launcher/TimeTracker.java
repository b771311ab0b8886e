package com.mitara.launcher;

public class TimeTracker {

	public static final long INTERVAL_LONG = 300;
	private long mInterval;
	private long mStartTime = 0;
	private long mCurrentTime = 0;

	public void init(long time){
		clear();
		mStartTime = time;
	}

	public void init(long time, long interval){
		init(time);
		if(0 < interval){
			mInterval = interval;
		}
	}

	public void clear(){
		mStartTime = 0;
		mCurrentTime = 0;
		mInterval = INTERVAL_LONG;
	}

	public boolean able(long time){
		mCurrentTime = time;
		if(mCurrentTime - mStartTime > mInterval){
			clear();
			return true;
		}
		return false;
	}

}
