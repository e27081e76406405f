/*
 * Fetches the advertising id by binding to the Google Play services advertising-id service and
 * reading it over raw Binder transactions. getAdvertisingIdInfo binds, blocks for up to ten
 * seconds until onServiceConnected hands over the binder, then calls readId and
 * readLimitAdTracking on that binder and unbinds. Each read writes the service's interface token,
 * sends one transaction and checks the reply for a remote exception. Any failure along the way
 * surfaces as an exception to the caller.
 */
package com.soldevan.sdk.union.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asks the device's advertising-id service for the id. Blocks, so it runs off the UI thread; throws
 * where the device has no such service.
 */
public class AdvertisingIdClient {
	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String SERVICE_PACKAGE = "com.google.android.gms";
	private static final String INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	public static final class AdInfo {
		private final String advertisingId;
		private final boolean limitAdTrackingEnabled;

		AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
			this.advertisingId = advertisingId;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return advertisingId;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		// A capacity-one queue passes the binder from the connection callback to the waiting
		// caller; offer drops any later binder instead of blocking.
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (service != null) {
					binders.offer(service);
				}
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(SERVICE_ACTION);
		intent.setPackage(SERVICE_PACKAGE);
		// When the bind cannot start, this throws before the try, so unbindService is not reached.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IOException("no advertising id service");
		}
		try {
			// onServiceConnected is delivered on the main thread, so calling this on the main
			// thread would let the poll run out and throw.
			IBinder binder = binders.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IOException("advertising id service did not answer");
			}
			return new AdInfo(readId(binder), readLimitAdTracking(binder));
		} finally {
			// Unbinds whether the reads succeeded or threw.
			context.unbindService(connection);
		}
	}

	private static String readId(IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The reply is only read after readException has rethrown any exception raised on the
			// service side.
			data.writeInterfaceToken(INTERFACE);
			binder.transact(1, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			// Both parcels are recycled on every path, including a failed transact.
			reply.recycle();
			data.recycle();
		}
	}

	private static boolean readLimitAdTracking(IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(INTERFACE);
			data.writeInt(1);
			binder.transact(2, data, reply, 0);
			reply.readException();
			// Any nonzero int in the reply reads as true.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
