package com.iflytek.voiceads.util;

import android.content.Context;

import java.io.File;

/**
 * 下载文件的存储位置
 */
public class StorageUtil {

	/**
	 * The app's own download folder, created when missing.
	 */
	public static File getDownloadDir(Context context) {
		// Lives under internal app storage, so no storage permission is required.
		File dir = new File(context.getFilesDir(), "download");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
