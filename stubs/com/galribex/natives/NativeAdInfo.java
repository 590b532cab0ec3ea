/*
 * Only the title can be read back; every other field here can only be set.
 */
package com.galribex.natives;

import com.galribex.util.obj.Ration;

/**
 * Stand-in for the mediation host's native ad record (not the host itself).
 */
public class NativeAdInfo {

	private Ration ration;

	private Object origin;

	private String title;

	private String iconUrl;

	private String imageUrl;

	private String description;

	public void setRation(Ration ration) {
		this.ration = ration;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
