/*
 * zipDirectory creates the output file, opens a ZipOutputStream on it and hands the tree to
 * addEntries, which recurses into each folder with a longer name prefix. The stream is closed in
 * finally, even when adding fails.
 */
package com.gl.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder tree into one file.
 */
public class ZipUtils {

	// 压缩目录 dirPath (含子目录) 到 zipPath, 条目名相对于 dirPath
	public static void zipDirectory(String dirPath, String zipPath) throws Exception {
		File dir = new File(dirPath);
		File zipFile = FileUtils.createFile(zipPath);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			addEntries(zos, dir, "");
		} finally {
			StreamUtil.closeQuietly(zos);
		}
	}

	private static void addEntries(ZipOutputStream zos, File dir, String prefix) throws Exception {
		File[] files = dir.listFiles();
		// listFiles gives null for a path that is not a readable directory; nothing is added then,
		// and the result is an empty zip.
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = prefix + f.getName();
			if (f.isDirectory()) {
				// Each folder gets its own entry ending in "/", so empty folders are kept; e.g.
				// dir/a/b.txt yields the entries "a/" and "a/b.txt".
				zos.putNextEntry(new ZipEntry(name + "/"));
				zos.closeEntry();
				addEntries(zos, f, name + "/");
			} else {
				zos.putNextEntry(new ZipEntry(name));
				FileInputStream in = new FileInputStream(f);
				try {
					StreamUtil.copy(in, zos);
				} finally {
					// The file is closed before its entry, and also when the copy fails.
					StreamUtil.closeQuietly(in);
				}
				zos.closeEntry();
			}
		}
	}
}
