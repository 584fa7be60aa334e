/*
 * runs start2 with a context that has no system services and checks that the singleton's status
 * ends as "e107".
 */
package com.startapp.common;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * the error path: no telephony service gives "e107".
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateMonitorErrorTest
{
	@Test
	public void noTelephonyServiceGivesE107() throws InterruptedException
	{
		PhoneStateMonitor.start2(new ContextWrapper(RuntimeEnvironment.getApplication())
		{
			// returns null for every name, so no telephony service is found.
			public Object getSystemService(String name)
			{
				return null;
			}
		});
		PhoneStateMonitor monitor = PhoneStateMonitor.getInstance();
		// waits at most 500 × 10 ms, about 5 s, while the status is still "e106".
		for (int i = 0; i < 500 && "e106".equals(monitor.getStatus()); i++)
		{
			Thread.sleep(10);
		}
		assertEquals("e107", monitor.getStatus());
	}
}
