package com.gl.app;

import java.io.File;
import java.io.IOException;

/**
 * File helper for the MiFi firmware update.
 */
public class UpdateInstaller {

	// 同 FileUtils.createFile
	public static File createFile(String path) throws IOException {
		return FileUtils.createFile(path);
	}
}
