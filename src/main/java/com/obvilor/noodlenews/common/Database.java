/*
 * Maps one SQLite file, through SQLiteOpenHelper, to User and Creative objects. User and
 * advertising data each live in a single row keyed row = 1 and are written with
 * replace-on-conflict, so saving overwrites instead of adding. The games table holds one row per
 * bundle id, and views holds a counter per campaign and creative pair. getUser reads the user,
 * games and advertising tables into a fresh User, and the view-count methods keep the passed
 * creative's viewCount in step with the stored counter.
 */
package com.obvilor.noodlenews.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obvilor.noodlenews.promotion.Creative;

import java.util.Set;

/**
 * The client's SQLite store: the user (one row), the advertising info (one row), the game list
 * and how often each creative was viewed. Values are always bound as parameters.
 */
public class Database extends SQLiteOpenHelper
{
	/**
	 * File name and schema version handed to SQLiteOpenHelper; onCreate runs only when the file
	 * does not exist yet, and raising VERSION makes the helper call onUpgrade on existing files.
	 */
	private static final String NAME = "noodlenews.db";
	private static final int VERSION = 1;

	public Database(Context context)
	{
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE user (row INTEGER PRIMARY KEY, uuid TEXT, support_id TEXT, last_view INTEGER)");
		db.execSQL("CREATE TABLE advertising (row INTEGER PRIMARY KEY, advertising_id TEXT, limit_tracking INTEGER)");
		db.execSQL("CREATE TABLE games (bundle_id TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE views (campaign_id INTEGER, creative_id INTEGER, count INTEGER, PRIMARY KEY (campaign_id, creative_id))");
	}

	/**
	 * Empty; with VERSION at 1 there is no older schema to move from.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	// User ///////////////////////////////////////////////////////////////////////////////////////
	public User getUser()
	{
		User user = new User();
		SQLiteDatabase db = this.getReadableDatabase();
		// Only row 1 is ever written, so at most one row matches; if none does, the User keeps its
		// field defaults of null ids and a last view of 0.
		try (Cursor cursor = db.rawQuery("SELECT uuid, support_id, last_view FROM user WHERE row = 1", null))
		{
			if (cursor.moveToFirst())
			{
				user.uuid = cursor.getString(0);
				user.supportIdentifier = cursor.getString(1);
				user.lastViewSecondsSinceEpoch = cursor.getLong(2);
			}
		}
		// Games are added to the set the new User already holds, in cursor order; no duplicates
		// can appear because bundle_id is the key.
		try (Cursor cursor = db.rawQuery("SELECT bundle_id FROM games", null))
		{
			while (cursor.moveToNext())
			{
				user.games.add(cursor.getString(0));
			}
		}
		// Runs as a separate query on the same helper and gives an AdInfoData with an empty id
		// when no advertising row exists.
		user.advertisingInfo = this.getAdvertisingInfo();
		return user;
	}

	public void saveUser(User user)
	{
		ContentValues values = new ContentValues();
		// The fixed key 1 together with CONFLICT_REPLACE turns the insert into an overwrite of the
		// single user row.
		values.put("row", 1);
		values.put("uuid", user.uuid);
		values.put("support_id", user.supportIdentifier);
		values.put("last_view", user.lastViewSecondsSinceEpoch);
		this.getWritableDatabase().insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The list replaces the saved one and becomes the user's games.
	 */
	public void saveGameList(Set<String> gameIds, User user)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// The delete and all inserts share one transaction; endTransaction without
		// setTransactionSuccessful rolls back, so a failure in the loop keeps the old list instead
		// of leaving it empty or half written.
		db.beginTransaction();
		try
		{
			db.delete("games", null, null);
			for (String bundleId : gameIds)
			{
				ContentValues values = new ContentValues();
				values.put("bundle_id", bundleId);
				db.insert("games", null, values);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		// Reached only after a commit; user.games becomes the very Set passed in, so later changes
		// the caller makes to gameIds show on the user too.
		user.games = gameIds;
	}

	// Advertising ////////////////////////////////////////////////////////////////////////////////
	public void setAdvertisingInfo(AdInfoData advertisingInfo)
	{
		ContentValues values = new ContentValues();
		values.put("row", 1);
		values.put("advertising_id", advertisingInfo.getId());
		// SQLite has no boolean type, so the flag is stored as 1 or 0 and read back with != 0.
		values.put("limit_tracking", advertisingInfo.isLimitAdTrackingEnabled() ? 1 : 0);
		this.getWritableDatabase().insertWithOnConflict("advertising", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * What was stored last; an empty id when nothing is known.
	 */
	public AdInfoData getAdvertisingInfo()
	{
		try (Cursor cursor = this.getReadableDatabase().rawQuery("SELECT advertising_id, limit_tracking FROM advertising WHERE row = 1", null))
		{
			if (cursor.moveToFirst())
			{
				return new AdInfoData(cursor.getString(0), cursor.getInt(1) != 0);
			}
		}
		// Fallback when the table has no row, for example before setAdvertisingInfo has ever been
		// called.
		return new AdInfoData("", false);
	}

	// View counts ////////////////////////////////////////////////////////////////////////////////
	public int getViewCount(Creative creative)
	{
		try (Cursor cursor = this.getReadableDatabase().rawQuery("SELECT count FROM views WHERE campaign_id = ? AND creative_id = ?", keyOf(creative)))
		{
			// A creative never counted has no row, which reads as 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		}
	}

	/**
	 * Counts one more view in the store and on the creative.
	 */
	public void incrementViewCount(Creative creative)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Creates the row at 0 only when the pair is new, because the composite primary key makes
		// a repeated insert a no-op; the UPDATE then always finds a row, so a first view goes from
		// absent to 0 to 1.
		db.execSQL("INSERT OR IGNORE INTO views (campaign_id, creative_id, count) VALUES (?, ?, 0)", keyOf(creative));
		db.execSQL("UPDATE views SET count = count + 1 WHERE campaign_id = ? AND creative_id = ?", keyOf(creative));
		// Re-reads the stored count instead of adding 1 locally, so the creative matches the table
		// even if its viewCount was stale.
		creative.viewCount = this.getViewCount(creative);
	}

	public void eraseViewCount(Creative creative)
	{
		this.getWritableDatabase().delete("views", "campaign_id = ? AND creative_id = ?", keyOf(creative));
		// Deleting the row equals a zero count, since getViewCount reads a missing row as 0.
		creative.viewCount = 0;
	}

	private static String[] keyOf(Creative creative)
	{
		// Both ids are bound as strings; the columns' INTEGER affinity makes SQLite store and
		// compare them as numbers.
		return new String[] {String.valueOf(creative.campaign.id), String.valueOf(creative.id)};
	}

	/**
	 * The advertising id and whether the user limits ad tracking.
	 */
	public static class AdInfoData
	{
		private final String id;
		private final boolean limitAdTrackingEnabled;

		/**
		 * Copies the two values out of an advertising-id result from Play services.
		 */
		public AdInfoData(AdvertisingIdClient.Info info)
		{
			this(info.getId(), info.isLimitAdTrackingEnabled());
		}

		AdInfoData(String id, boolean limitAdTrackingEnabled)
		{
			// A null id is kept as an empty string, so getId never returns null.
			this.id = (id != null) ? id : "";
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId()
		{
			return this.id;
		}

		public boolean isLimitAdTrackingEnabled()
		{
			return this.limitAdTrackingEnabled;
		}
	}
}
