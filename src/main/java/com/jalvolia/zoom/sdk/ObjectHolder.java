/*
 * Lets an object cross a Parcel as an int: writeObject stores it in a static map keyed by hashCode
 * and writes that key, and readObject removes it by key, so a stored object is returned once.
 * Entries left unread are removed after five minutes by one shared timer, which is cancelled once
 * the map empties.
 */
package com.jalvolia.zoom.sdk;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

// This utility class keeps temporary references so that objects can be passed
// through a Parcel by their hash code.

final class ObjectHolder {
	private static HashMap<Integer, Object> pendingObjects = new HashMap<Integer, Object>();
	private static Timer expiryTimer = null;

	static <T> void writeObject(T obj, Parcel parcel) {
		if (obj != null) {
			int hashCode = storeObject(obj);
			parcel.writeInt(hashCode);
		} else {
			// Zero marks null, so readObject returns null without a lookup.
			parcel.writeInt(0);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T readObject(Parcel parcel) {
		T object = null;
		int objHashCode = parcel.readInt();
		if (objHashCode != 0) {
			object = (T) removeObject(objHashCode);
		}
		return object;
	}

	private static synchronized int storeObject(Object object) {
		final int objHashCode = object.hashCode();
		if (expiryTimer == null) {
			expiryTimer = new Timer();
		}

		expiryTimer.schedule(new TimerTask() {
			@Override
			public final void run() {
				removeObject(objHashCode);
			}
		}, 300000); // 5 minute (5*60*1000 ms) timeout before clearing out unused objects.
        pendingObjects.put(objHashCode, object);
		return objHashCode;
    }

	private static synchronized Object removeObject(int objHashCode) {
		Object object = pendingObjects.remove(objHashCode);
		if (expiryTimer != null && pendingObjects.isEmpty()) {
			expiryTimer.cancel();
			expiryTimer = null;
		}
		return object;
	}
}
