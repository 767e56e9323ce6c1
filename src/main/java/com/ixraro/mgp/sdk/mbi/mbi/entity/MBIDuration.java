/*
 * Keeps one shared session record, a start time as text and a length as a long, behind a lazily
 * created instance.
 */
package com.ixraro.mgp.sdk.mbi.mbi.entity;

/**
 * The shared session record of the duration log: when the session started ("yyyy-MM-dd
 * HH:mm:ss") and how long it ran, in seconds.
 */
public class MBIDuration {
	private static MBIDuration instance = null;
	private String time = null;
	private long duration = 0;

	public static MBIDuration getInstance()
	{
		if (instance == null)
		{
			instance = new MBIDuration();
		}
		return instance;
	}
	private MBIDuration() {
		super();
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public long getDuration() {
		return duration;
	}
	/**
	 * Stored as given; nothing here checks the unit or that the value is not negative.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
