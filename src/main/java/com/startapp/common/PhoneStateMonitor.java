package com.startapp.common;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * monitors the phone's signal strength.
 */
public final class PhoneStateMonitor
{
	private static volatile PhoneStateMonitor instance = null;

	/**
	 * the listener which monitor the phone state.
	 */
	private volatile PhoneStateListener phoneStateListener = null;
	volatile String status = "e106";

	/**
	 * ends the phone monitor, so it won't listen for phone state change
	 * anymore.
	 * 
	 * @param context
	 *            application context
	 */
	public final void stop(Context context)
	{
		listen(context, PhoneStateListener.LISTEN_NONE);
	}
	
	/**
	 * listens to the phone state
	 * 
	 * @param context
	 *            application context
	 * @param events
	 *            listen events to listens for (
	 *            android.telephony.PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, etc.. )
	 */
	private void listen(Context context, int events)
	{
		if (phoneStateListener != null)
		{
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, events);
		}
	}

	/**
	 * start monitoring on phone state.
	 * 
	 * Signal strength changes are the monitored event.
	 * 
	 * @param context
	 *            application context
	 */
	public static synchronized void start2(final Context context)
	{
		if (instance == null)
		{
			// Set before the thread starts, so getInstance inside the thread is non-null.
			instance = new PhoneStateMonitor();
			new Thread(new Runnable()
			{
				public void run()
				{
					// PhoneStateListener takes its callback thread from the creating thread's
					// Looper, so one must be prepared before the listener is built.
					Looper.prepare();
					try
					{
						final PhoneStateMonitor monitor = getInstance();
						monitor.phoneStateListener = new PhoneStateListener()
						{
							public void onSignalStrengthsChanged(SignalStrength signalStrength)
							{
								// GSM signal in ASU: 0–31, or 99 when unknown.
								monitor.status = String.valueOf(signalStrength.getGsmSignalStrength());
							}
						};
						// start monitoring on signal strength change
						monitor.listen(context,
								PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
					}
					catch (Throwable e)
					{
						getInstance().status = "e107";
					}
					// Blocks for the life of the thread to deliver signal callbacks. It runs even
					// after a failure, and stop never quits it.
					Looper.loop();
				}
			}).start();
		}
		else if (!"e107".equals(instance.status))
		{
			// resumes monitoring after stop; callbacks still go to the monitor's thread
			instance.listen(context, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	/**
	 * gets an instance of a phone state monitor. (singleton)
	 * 
	 * @return a phone state monitor.
	 */
	public static PhoneStateMonitor getInstance()
	{
		return instance;
	}

	/**
	 * gets the phone state status.
	 * 
	 * "e106" until a signal strength is reported, "e107" if the monitoring
	 * could not be started, otherwise the last reported signal strength.
	 * 
	 * @return the phone state status
	 */
	public final String getStatus()
	{
		return status;
	}
}
