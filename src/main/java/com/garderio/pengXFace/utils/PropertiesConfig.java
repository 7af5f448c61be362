/*
 * Keeps one shared instance per path string, loaded once from an XML properties file if that file
 * exists. Each put or remove rewrites the whole file, so the file follows the map. write and read
 * store an object through Java serialization as Base64 text under a key. Every instance method
 * locks its instance and getInstance locks the class, so one path string never yields two
 * instances.
 */
package com.garderio.pengXFace.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A properties file, one instance per path, saved after each change. write / read keep a
 * serializable object encoded as text.
 */
public class PropertiesConfig {
	private static final Map<String, PropertiesConfig> instances = new HashMap<>();
	private final File file;
	private final Properties properties = new Properties();

	private PropertiesConfig(String path) {
		file = new File(path);
		// A missing file starts an empty map. A read failure is only printed.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.loadFromXML(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized PropertiesConfig getInstance(String path) {
		PropertiesConfig config = instances.get(path);
		if (config == null) {
			config = new PropertiesConfig(path);
			instances.put(path, config);
		}
		return config;
	}

	public synchronized void put(String key, String value) {
		properties.setProperty(key, value);
		save();
	}

	/** The value of key, or null when it is absent. */
	public synchronized String get(String key) {
		return properties.getProperty(key);
	}

	public synchronized void remove(String key) {
		properties.remove(key);
		save();
	}

	public synchronized void write(String key, Object value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(value);
		out.close();
		// NO_WRAP keeps the text on one line, and read decodes with the same flag.
		put(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
	}

	/** Throws IOException when key is absent. */
	public synchronized Object read(String key) throws IOException, ClassNotFoundException {
		String value = properties.getProperty(key);
		if (value == null) {
			throw new IOException("no value for " + key);
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Write failures are printed and not passed to the caller.
	 */
	private void save() {
		try (OutputStream out = new FileOutputStream(file)) {
			properties.storeToXML(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
