package com.obnetix.common.utils;

import com.obnetix.app.AppApplication;

import java.io.File;

import id.zelory.compressor.Compressor;

public class ImageCompressKits {

	/**
	 * Compresses the image to JPEG at the given quality into outDir, keeping its file name, and
	 * returns the new path. On any failure the source path is returned, so the original is used.
	 */
	public static String compressImage(String srcPath, String outDir, int quality) {
		try {
			File file = new Compressor(AppApplication.sContext)
					.setQuality(quality)
					.setDestinationDirectoryPath(outDir)
					.compressToFile(new File(srcPath));
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtils.e("Image compression failed: " + e.getMessage());
			return srcPath;
		}
	}
}
