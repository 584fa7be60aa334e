/*
 * drives the singleton through start2, reported GSM signals, stop and a second start2, feeding
 * signals through Robolectric's shadow telephony manager and checking the status after each step.
 */
package com.startapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

/**
 * monitoring: start2, reported strengths as status, stop, start2 again.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateMonitorTest
{
	/**
	 * shadow of the application's TelephonyManager; report uses it, so it must be set before the
	 * first report.
	 */
	private ShadowTelephonyManager telephony;

	/**
	 * reports a GSM signal of the given RSSI in dBm to the registered listeners.
	 */
	private void report(int rssi)
	{
		CellSignalStrength gsm = CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build();
		telephony.setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Collections.singletonList(gsm)).build());
	}

	@Test
	public void reportsSignalStrengthUntilStopped() throws InterruptedException
	{
		Context context = RuntimeEnvironment.getApplication();
		telephony = shadowOf(context.getSystemService(TelephonyManager.class));
		PhoneStateMonitor.start2(context);
		PhoneStateMonitor monitor = PhoneStateMonitor.getInstance();
		assertEquals("e106", monitor.getStatus());
		// waits up to about 5 s for start2 to register a listener, since reports made earlier
		// would reach no one.
		for (int i = 0; i < 500 && telephony.getListener() == null; i++)
		{
			Thread.sleep(10);
		}
		// the expected values equal the GSM ASU level (rssi + 113) / 2: -89 gives 12, -73 gives
		// 20.
		report(-89);
		assertEquals("12", monitor.getStatus());
		report(-73);
		assertEquals("20", monitor.getStatus());
		monitor.stop(context);
		// after stop the status stays "20", so the listener no longer gets reports.
		report(-101);
		assertEquals("20", monitor.getStatus());
		PhoneStateMonitor.start2(context);
		// a second start2 keeps the same instance, and reporting resumes.
		assertSame(monitor, PhoneStateMonitor.getInstance());
		report(-89);
		assertEquals("12", monitor.getStatus());
	}
}
