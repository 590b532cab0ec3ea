package com.galribex.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galribex.natives.NativeAdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the mediation host's manager of one ad slot (not the host itself): it holds the
 * slot's Context and view, and keeps the events its adapter reports, in order.
 */
public class AdViewManager {

	private static HashMap<String, Context> contexts = new HashMap<String, Context>();

	private ViewGroup view;

	public final List<String> events = new ArrayList<String>();

	public List<NativeAdInfo> nativeAds;

	/** The slot key, its Context (null for none) and the view ads are added to. */
	public AdViewManager(String key, Context context, ViewGroup view) {
		contexts.put(key, context);
		this.view = view;
	}

	public static Context getAdRationContext(String key) {
		return contexts.get(key);
	}

	public ViewGroup getView(AdViewManager manager, String key) {
		return manager.view;
	}

	public void addSubView(ViewGroup parent, View child, String key) {
		parent.addView(child);
	}

	public void onEvent(String key, String event) {
		events.add(event);
	}
}
