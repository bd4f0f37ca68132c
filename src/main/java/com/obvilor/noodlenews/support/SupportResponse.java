package com.obvilor.noodlenews.support;

import java.util.List;

/**
 * A reply from the support team, as the session answer lists it under "support_responses".
 */
public class SupportResponse
{
	public final int id;
	public final String message;
	public final List<String> identifiers;

	public SupportResponse(int id, String message, List<String> identifiers)
	{
		this.id = id;
		this.message = message;
		this.identifiers = identifiers;
	}
}
