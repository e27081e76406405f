/*
 * Loads /system/build.prop into memory when built. After that, getProperty answers from the loaded
 * Properties, and each newInstance reads the file again.
 */
package com.soldevan.sdk.union.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system's build properties file (/system/build.prop).
 */
public class BuildProperties {
	private final Properties properties = new Properties();

	private BuildProperties() throws IOException {
		// An IOException from opening or reading the file propagates out of newInstance.
		InputStream in = new FileInputStream(new File("/system/build.prop"));
		try {
			properties.load(in);
		} finally {
			// The stream is closed in finally, even when load throws.
			in.close();
		}
	}

	public static BuildProperties newInstance() throws IOException {
		return new BuildProperties();
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
}
