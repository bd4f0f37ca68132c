/*
 * Static front door to one shared INoodleNewsClient held in a private static field, with every
 * public method forwarding to it. Until startSession succeeds, that field holds an
 * ExceptionStateClient whose methods do nothing and return 0, false or null, so the forwards are
 * harmless before a session or after a failed start. startSession builds the class named by
 * BuildConfiguration.NOODLENEWS_CLASS through reflection and starts it once. The internal
 * overloads hand the same object, cast to NoodleNewsClientInternal, to callers that present a
 * non-null key.
 */
package com.obvilor.noodlenews;

import android.app.Activity;
import android.content.Intent;

import com.obvilor.noodlenews.promotion.Campaign;
import com.obvilor.noodlenews.promotion.Creative;
import com.obvilor.noodlenews.promotion.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class NoodleNewsClient
{

	public final static String CLIENT_VERSION = "1";
	/**
	 * Every static method reads this field, and only startSession reassigns it.
	 */
	private static INoodleNewsClient client = new ExceptionStateClient();

	/**
	 * Calls the public (Activity, String) constructor of the configured class with the activity
	 * and app id. Each of the reflective failures is printed and replaced by a fresh no-op client,
	 * so startSession never sees these exceptions.
	 */
	private static INoodleNewsClient makeClient(Activity activity, String app_id, String className)
	{
		INoodleNewsClient _client = null;
		try {
			Constructor clientConstructor = BuildConfiguration.NOODLENEWS_CLASS.getConstructor(new Class[] {Activity.class, String.class});
			_client = (INoodleNewsClient)clientConstructor.newInstance(activity, app_id);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			_client = new ExceptionStateClient();
		} catch (InstantiationException e) {
			e.printStackTrace();
			_client = new ExceptionStateClient();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			_client = new ExceptionStateClient();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			_client = new ExceptionStateClient();
		} catch (InvocationTargetException e) {
			// InvocationTargetException wraps whatever the constructor itself threw.
			e.printStackTrace();
			_client = new ExceptionStateClient();
		}
		return _client;
	}

	/**
	 * Does its work only while the current client is not an instance of the configured class, so
	 * repeated calls keep the first client and ignore the new activity and app id. If construction
	 * failed, the client is still a no-op one, so the next call tries again.
	 */
	public static void startSession(Activity activity, String app_id)
	{
		String className = BuildConfiguration.NOODLENEWS_CLASS.getName();
		if (!BuildConfiguration.NOODLENEWS_CLASS.isInstance(client)) {
			client = makeClient(activity, app_id, className);
			client.startSession();
		}
	}

	public static void onNewIntent(Intent intent)
	{
		client.onNewIntent(intent);
	}

	public static native void nativeInitialized(int sessionCount);
	
	public static abstract class NoodleNewsClientInternal
	{
		public abstract Campaign getCampaignById(int id);
		public abstract void resetCreativeViews();
		public abstract void forceShowCreative(Creative.Type type);
		public abstract void viewCompleted(View view);
		public abstract String getVideoCacheDirectoryPath();
        public abstract void showCreative(Creative creative);
	}

	/**
	 * Each overload returns the shared client for a non-null key and null otherwise; the Creative
	 * and Debug keys have private constructors, so new ones can be made only inside those classes.
	 */
	public static NoodleNewsClientInternal internal(Creative.InternalKey key)
	{
		NoodleNewsClientInternal returnable = null;
		if (key != null) {
			returnable = (NoodleNewsClientInternal)client;
		}
		return returnable;
	}

	public static NoodleNewsClientInternal internal(View.InternalKey key)
	{
		NoodleNewsClientInternal returnable = null;
		if (key != null) {
			returnable = (NoodleNewsClientInternal)client;
		}
		return returnable;
	}

	public static NoodleNewsClientInternal internal(Debug.InternalKey key)
	{
		NoodleNewsClientInternal returnable = null;
		if (key != null) {
			returnable = (NoodleNewsClientInternal)client;
		}
		return returnable;
	}

	/**
	 * Debug passes the key it created at class load, so internal() returns the shared client
	 * rather than null.
	 */
	public static class Debug
	{
		protected static InternalKey key = new InternalKey();
		public static class InternalKey {private InternalKey () {}}
		public static void resetCreativeViews()
		{
			internal(key).resetCreativeViews();
		}
		public static void forceShowCreative(Creative.Type type)
		{
			internal(key).forceShowCreative(type);
		}
	}

	/**
	 * While the no-op client is installed this returns 0; the forwards below likewise yield false
	 * or null, and the void ones do nothing.
	 */
	public final static int availableCampaignCount()
	{
		return client.availableCampaignCount();
	}

	public final static boolean hasPendingCreative()
	{
		return client.hasPendingCreative();
	}
	
	public final static boolean hasPendingCreative(Creative.Type type)
	{
		return client.hasPendingCreative(type);
	}

	public final static boolean hasPushCampaign()
	{
		return client.hasPushCampaign();
	}

	public final static boolean showPushCampaign()
	{
		return client.showPushCampaign();
	}

	public final static void showCreative()
	{
		client.showCreative();
	}

	public final static String getNativeCreative()
	{
		return client.getNativeCreative();
	}

	public final static void hitNativeCreative(int creativeId)
	{
		client.hitNativeCreative(creativeId);
	}

	public final static void dismissedNativeCreative(int creativeId)
	{
		client.dismissedNativeCreative(creativeId);
	}

	public final static void showMoreGames()
	{
		client.showMoreGames();
	}

    public final static String getSupportIdentifier()
    {
        return client.getSupportIdentifier();
    }

    public final static int getSupportResponseID()
    {
        return client.getSupportResponseID();
    }

    public final static String getSupportResponseContent(int responseID)
    {
        return client.getSupportResponseContent(responseID);
    }

    public final static void acknowledgeSupportResponse(int responseID)
    {
        client.acknowledgeSupportResponse(responseID);
    }



	/**
	 * Used before startSession and after any reflective construction failure; it keeps no state
	 * and its startSession does nothing, so it stays inert until replaced.
	 */
	private static class ExceptionStateClient implements INoodleNewsClient
	{

		@Override
		public void startSession()
		{
		}

		@Override
		public void onNewIntent(Intent intent) { }

		@Override
		public int availableCampaignCount() { return 0; }

		@Override
		public boolean hasPendingCreative() { return false; }

		@Override
		public boolean hasPendingCreative(Creative.Type type) { return false; }

		@Override
		public boolean hasPushCampaign() { return false; }

		@Override
		public boolean showPushCampaign() { return false; }

		@Override
		public void showCreative() { }

		@Override
		public String getNativeCreative() { return null; }

		@Override
		public void hitNativeCreative(int creativeId) { }

		@Override
		public void dismissedNativeCreative(int creativeId) { }

        @Override
        public void showMoreGames() { }

        @Override
        public String getSupportIdentifier() { return null; }

        @Override
        public int getSupportResponseID() { return 0; }

        @Override
        public String getSupportResponseContent(int responseID) { return null; }

        @Override
        public void acknowledgeSupportResponse(int responseID) { }
	}
}
