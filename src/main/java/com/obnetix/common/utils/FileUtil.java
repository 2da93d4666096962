package com.obnetix.common.utils;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes everything inside dir, keeping dir itself.
	 */
	public static void clearCache(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clearCache(file);
			}
			file.delete();
		}
	}

	/**
	 * Total size in bytes of a file, or of all files under a directory.
	 */
	public static long getAllFileSizes(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getAllFileSizes(child);
			}
		}
		return size;
	}
}
