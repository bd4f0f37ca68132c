/*
 * Represents a video promotion whose file is cached on disk under a name built from a hash of its
 * URL and its expiry time in milliseconds. The constructor looks for a cached file and starts one
 * of two background tasks. One downloads the video when no file matches; the other asks the server
 * for the current expiry and renames the cached file to carry it. Either task sets videoPath, and
 * isReady reads it, so the creative becomes ready only after a task found or wrote a file. show
 * hands the path to a dialog fragment that plays the video once prepared and turns most touches
 * into a positive click.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;

import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCreative extends Creative {
	public static final String TAG = "[NN]VideoCreative";

	/**
	 * Static, so every instance shares one directory, looked up from the client by the first
	 * instance built.
	 */
	private static String _videoCacheDir = null;
	public final String videoUrl;
	/**
	 * Volatile because the background tasks write it while isReady and show read it on other
	 * threads.
	 */
	private volatile String videoPath = null;

	public VideoCreative(Campaign parent, JSONObject creativeObj) throws JSONException {
		super(Type.VIDEO, parent, creativeObj);

		if (_videoCacheDir == null) _videoCacheDir = NoodleNewsClient.internal(key).getVideoCacheDirectoryPath();
		
		videoUrl = creativeObj.getString("video_url");

		File cacheDirectory = new File(_videoCacheDir);
		boolean fileExists = false;
		// A cached copy is any file whose name starts with the prefix and "_". If one exists only
		// its expiry is refreshed; otherwise the video is downloaded.
		for (File f : cacheDirectory.listFiles()) {
			if (f.getName().startsWith(getFileNamePrefix() + "_")) {
				fileExists = true;
				break;
			}
		}
		if (fileExists) {
			new VideoExpiryDateUpdateTask().execute();
		} else {
			new VideoCachingTask().execute();
		}
	}
	
	/**
	 * For example, a URL whose hashCode is 42 gets the prefix "nnvid_42". Different URLs with the
	 * same hash share a prefix and so share a cached file.
	 */
	private String getFileNamePrefix() {
		Log.d(TAG, "url " + videoUrl + "\n prefix: nnvid_" + videoUrl.hashCode());
		return "nnvid_" + videoUrl.hashCode();
	}
	
	/**
	 * The expiry is kept in the name, e.g. prefix "nnvid_42" and expiry 5000 ms give
	 * "nnvid_42_5000", so a rename updates it without touching the file's bytes.
	 */
	private String getFileName(Date expiryDate) {
		return getFileNamePrefix() + "_" + expiryDate.getTime();
	}
	
	/**
	 * Stays null until a task finishes, and stays null after a failed download.
	 */
	public boolean isReady() {
		return (videoPath != null);
	}
	
	/**
	 * Returns null when there is no Expires header. Locale.US makes day and month names parse in
	 * English on any device locale.
	 */
	private Date getExpiryDate(HttpURLConnection connection) {
		Date expiryDate = null;
		if (connection.getHeaderFields().containsKey("Expires")) {
			String dateString = connection.getHeaderField("Expires");
			SimpleDateFormat rfc1123DateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			try {
				expiryDate = rfc1123DateFormat.parse(dateString);
			} catch (ParseException e) {
				Log.e(TAG, "Error parsing expiry date string (" + dateString + ") - video is considered expired as of now");
				// in case we can't parse - consider video expired as of now
				expiryDate = new Date();
			}
		}
		return expiryDate;
	}

	/**
	 * Runs on the caching task's thread and returns the absolute path of the written file, or null
	 * on any IOException.
	 */
	private String DownloadFile()  {
		HttpURLConnection connection = null;
		File downloadedFile = null;
		FileOutputStream f = null;
        try {
        	connection = (HttpURLConnection)new URL(videoUrl).openConnection();
        	connection.setRequestMethod("GET");
        	connection.connect();
        	
        	Date expiryDate = getExpiryDate(connection);
            // Without an Expires header the file is kept for one month from now.
            if (expiryDate == null) {
            	Calendar c = Calendar.getInstance();
            	c.setTime(new Date());
            	c.add(Calendar.MONTH, 1);
            	expiryDate  = c.getTime();
            }

            //handle filename
            downloadedFile = new File(_videoCacheDir + File.separator + getFileName(expiryDate));
        	f = new FileOutputStream(downloadedFile);

            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int len1 = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ( (len1 = in.read(buffer)) > 0 ) {
                f.write(buffer,0, len1);
            }
            f.close();
            connection.disconnect();
            return downloadedFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "Error downloading video file, it will not be available for use." + e.toString());
            // A partial file would later count as a cached copy, so it is removed.
            if (f != null) try { f.close(); } catch (IOException ignored) {}
            if (downloadedFile != null) downloadedFile.delete();
            if (connection != null) connection.disconnect();
            return null;
        }
	}

	public void show(Activity activity) {
		Bundle bundle = new Bundle();
		startShow(activity, bundle);
		bundle.putString("video_path", videoPath);
		VideoFragment frag = new VideoFragment();
		frag.setArguments(bundle);
		frag.show(activity.getFragmentManager(), "noodlenews_video");
	}
	
	/**
	 * Downloads off the main thread; a failed download stores null, so the creative never becomes
	 * ready.
	 */
	class VideoCachingTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... args) {
			String path = DownloadFile();
			videoPath = path;
			return null;
	     }
	 }
	
	/**
	 * Connects only to read the response headers; the body is not read, and the cached bytes stay
	 * as they are.
	 */
	class VideoExpiryDateUpdateTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... args) {
			try {
				HttpURLConnection connection = (HttpURLConnection)new URL(videoUrl).openConnection();
	        	connection.setRequestMethod("GET");
	        	connection.connect();
				Date expiryDate = getExpiryDate(connection);
				connection.disconnect();
				
				File cacheDirectory = new File(_videoCacheDir);
				for (File f : cacheDirectory.listFiles()) {
					if (f.getName().startsWith(getFileNamePrefix() + "_")) {
						// With no Expires header the cached file keeps its old name and expiry.
						if (expiryDate != null) {
							File newFile = new File(cacheDirectory.getAbsolutePath() + File.separator + getFileName(expiryDate));
							//update file name only if it doesn't match with the new expiry date
							if (!newFile.exists()) { 
								f.renameTo(newFile);
							}
							// The path uses the name that carries the new expiry.
							videoPath = newFile.getAbsolutePath();
						} else {
							videoPath = f.getAbsolutePath();
						}
						break;
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "Error updating video file's expiry date, it will keep the old expiry date." + e.toString());

				// in case we can't update the expiry date - keep the old one.
				File cacheDirectory = new File(_videoCacheDir);
				for (File f : cacheDirectory.listFiles()) {
					if (f.getName().startsWith(getFileNamePrefix() + "_")) {
						videoPath = f.getAbsolutePath();
						break;
					}
				}
			}
			return null;
	     }
	 }

	public static class VideoFragment extends VisualCreativeFragment {
		String path;
		/**
		 * Pixels cut from the right and added above the top, leaving room for the close button.
		 */
		static final int CLOSEBUTTON_MARGIN = 20; 

		protected void parseBundle(Bundle bundle) {
			super.parseBundle(bundle);
			path = bundle.getString("video_path");
		}
		
		public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (savedInstanceState != null) {
				parseBundle(savedInstanceState);
			}

			// The video view is looked up in the view that setupDialog returns.
			android.view.View dialogView = super.setupDialog(inflater, R.id.news_video);

			final VideoView videoView = dialogView.findViewById(R.id.news_video);

			Uri contentUri = Uri.parse(path);
			videoView.setVideoURI(contentUri);

			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					videoView.start();
				}
			});

			// a touch outside the close button margin on the right counts as a positive click
			videoView.setOnTouchListener(new android.view.View.OnTouchListener() {
				@Override
				public boolean onTouch(android.view.View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
						// Coordinates are in the parent's space. Example: a view spanning x 0–300
						// and y 0–200 gives the rect (0, -20, 280, 200). A touch at x=100 falls
						// inside and is a positive click; a touch at x=290 falls outside and is
						// passed on.
						Rect closeButtonBound = new Rect(view.getLeft(), view.getTop()-CLOSEBUTTON_MARGIN, view.getRight()-CLOSEBUTTON_MARGIN, view.getBottom());
						if (closeButtonBound.contains(view.getLeft() + (int)event.getX(), view.getTop() + (int)event.getY())) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								positiveClicked();
							}
							// Consuming ACTION_DOWN is what makes the matching ACTION_UP arrive
							// here.
							return true;
						}
					}
					return false;
				}
			});

			super.applyBranding(dialogView);

			return dialogView;
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Clearing FLAG_DIM_BEHIND leaves the activity behind the video undimmed.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			return dialog;
		}

		/**
		 * Saved under the argument key so parseBundle restores the path on recreation.
		 */
		public void onSaveInstanceState(Bundle outState) {
			outState.putString("video_path", path);
			super.onSaveInstanceState(outState);
		}

		public void setArguments(Bundle bundle) {
			parseBundle(bundle);
			super.setArguments(bundle);
		}
	}
}
