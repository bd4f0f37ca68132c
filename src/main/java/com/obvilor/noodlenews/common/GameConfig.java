package com.obvilor.noodlenews.common;

/**
 * Defaults to zero seconds, so no delay is enforced unless it is set.
 */
public class GameConfig
{
	// How frequently campaigns can be shown, expressed as a delay in seconds.
	public int secondsBetweenViews = 0;

	public GameConfig() {}

}
