package com.obvilor.noodlenews.common;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The player as the news server knows them. Database loads and saves it; uuid and
 * supportIdentifier stay null until the first session answer.
 */
public class User
{
	public String uuid;
	public String supportIdentifier;
	public String gcmToken;
	public Database.AdInfoData advertisingInfo;
	public Set<String> games = new LinkedHashSet<>();
	// When a creative was last shown, in seconds since the epoch; 0 means never.
	public long lastViewSecondsSinceEpoch = 0;

	public void updateViewTime()
	{
		this.lastViewSecondsSinceEpoch = System.currentTimeMillis() / 1000;
	}
}
