/*
 * Checks that the Robolectric application, a GameSdkApplication, passes its lifecycle calls on to
 * the Meizu channel application. The calls are read back from that application's log lines under
 * tag "MzStandIn".
 */
package com.obvilor.anothercasesolved;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSdkApplicationTest {

	@Test
	public void lifecycleReachesTheMeizuChannelApplication() {
		GameSdkApplication app = (GameSdkApplication) RuntimeEnvironment.getApplication();
		app.onLowMemory();
		app.onTrimMemory(20);
		app.onConfigurationChanged(new Configuration());
		List<String> meizu = new ArrayList<String>();
		// Attach and init were logged at application start, before the three calls made here;
		// onTrimMemory passes its level, 20, through unchanged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MzStandIn")) meizu.add(item.msg);
		assertEquals(List.of("plugin attachBaseContext " + app, "init YOUR_MEIZU_APP_ID", "plugin onLowMemory",
				"plugin onTrimMemory 20", "plugin onConfigurationChanged"), meizu);
	}
}
