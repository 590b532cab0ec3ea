package com.galribex.util.obj;

/**
 * Stand-in for the mediation host's ad slot settings (not the host itself): key is the app id,
 * key2 the ad unit id, suffixKey the slot key the host reports events under.
 */
public class Ration {

	public String key;

	public String key2;

	public String suffixKey;
}
