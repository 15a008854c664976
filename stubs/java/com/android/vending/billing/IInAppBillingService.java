// Stand-in for the Google Play in-app billing service: a local store that sells only when a test tells it to.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	class Stub extends Binder implements IInAppBillingService {

		private static final Stub store = new Stub();
		private static PendingIntent buyIntent;
		// purchase token -> {productId, purchase data, signature}
		private static final Map<String, String[]> held = new LinkedHashMap<String, String[]>();

		/**
		 * Ignores the binder and always returns the one in-process store, whereas a generated AIDL
		 * stub wraps the binder it is given.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			return store;
		}

		public static synchronized void sellWith(PendingIntent intent) {
			buyIntent = intent;
		}

		public static synchronized void hold(String purchaseData, String signature) throws JSONException {
			JSONObject purchase = new JSONObject(purchaseData);
			held.put(purchase.getString("purchaseToken"), new String[] {purchase.optString("productId"), purchaseData, signature});
		}

		public static synchronized void reset() {
			buyIntent = null;
			held.clear();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle bundle = new Bundle();
			synchronized (Stub.class) {
				bundle.putInt("RESPONSE_CODE", buyIntent == null ? 3 : 0);
				if (buyIntent != null) {
					bundle.putParcelable("BUY_INTENT", buyIntent);
				}
			}
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> items = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (Stub.class) {
				for (String[] purchase : held.values()) {
					items.add(purchase[0]);
					data.add(purchase[1]);
					signatures.add(purchase[2]);
				}
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (Stub.class) {
				return held.remove(purchaseToken) == null ? 8 : 0;
			}
		}
	}
}
