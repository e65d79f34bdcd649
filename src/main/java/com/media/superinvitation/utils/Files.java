/*
 * Maps each URL to a file in the cache's images folder, named by the 32 hex digits of the MD5 of
 * its UTF-8 bytes. compare() tells whether that file exists, and saveImage and readImage write or
 * read its bytes. mkdir() must run first, because it sets the folder that every other method uses.
 */
package com.media.superinvitation.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The picture cache: one file per URL in the app's cache folder.
 */
public class Files {

	private static File dir;

	public static void mkdir(Context context) {
		dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
	}

	public static boolean compare(String url) {
		return file(url).isFile();
	}

	public static void saveImage(String url, byte[] data) throws IOException {
		// Overwrites any earlier file for the same URL.
		java.nio.file.Files.write(file(url).toPath(), data);
	}

	public static byte[] readImage(String url) throws IOException {
		return java.nio.file.Files.readAllBytes(file(url).toPath());
	}

	private static File file(String url) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
				name.append(String.format("%02x", b));
			}
			return new File(dir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
