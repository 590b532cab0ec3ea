/*
 * Sets up one adapter in a test as a mediation host would. It fills a registry with the four
 * adapter loads, makes a FrameLayout the activity's content, and builds a Ration from the app id
 * and unit id. It then creates a manager, instantiates the adapter class the registry gives for
 * the key, and calls initAdapter. Tests use the three fields directly, and has gives a condition
 * for AdTestSupport.waitFor.
 */
package com.galribex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.obj.Ration;

import java.util.concurrent.Callable;

/** Does the mediation host's part for one adapter in a test: register, create, init. */
public class Host {

	public final FrameLayout view;
	public final AdViewManager manager;
	public final AdViewAdapter adapter;

	public Host(Activity activity, String adapterKey, String appId, String adUnitId) throws Exception {
		AdViewAdRegistry registry = new AdViewAdRegistry();
		com.galribex.adapters.XunFeiAdapter.load(registry);
		com.galribex.natives.adapters.XunFeiAdapter.load(registry);
		com.galribex.screen.interstitial.adapters.XunFeiAdapter.load(registry);
		com.galribex.screen.spreadscreen.adapters.XunFeiSpreadAdapter.load(registry);
		// A null activity leaves view null and sets no content; this is used to test adapters
		// without an activity.
		view = activity == null ? null : new FrameLayout(activity);
		if (view != null) {
			activity.setContentView(view);
		}
		Ration ration = new Ration();
		ration.key = appId;
		ration.key2 = adUnitId;
		// For example, "84_banner" with unit "banner-unit" gives "84_banner-banner-unit".
		ration.suffixKey = adapterKey + "-" + adUnitId;
		manager = new AdViewManager(ration.suffixKey, activity, view);
		adapter = (AdViewAdapter) registry.getAdapterClass(adapterKey).newInstance();
		adapter.initAdapter(activity, manager, ration);
	}

	/**
	 * The Callable reads manager.events each time it is called, so it can be polled until the
	 * event appears.
	 */
	public Callable<Boolean> has(final String event) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return manager.events.contains(event);
			}
		};
	}
}
