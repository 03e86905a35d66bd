/*
 * Keeps named connection settings as GeneralProps objects in an XML properties file under the
 * user's home, cached in a map loaded on demand. Each field is stored under its prefix plus the
 * connection name, and the title key lists all names separated by commas. A dirty flag, set at
 * construction and by reload, makes the next access reread the file and drop unsaved changes in
 * the cache. addProperty and delProperty change only the cache, and saveProperties rewrites the
 * whole file from it.
 */
package com.pelladex.ts.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesStore {

	private final static PropertiesStore IMPL = new PropertiesStore();
	/**
	 * Ends with a separator so getPropFile can append the file name directly.
	 */
	public final static String PROPERTY_FILE_PATH = System.getProperty("user.home") + File.separator + ".vela" + File.separator + "velaTS" + File.separator;
	public final static String PROPERTY_FILE_NAME = "props.xml";
	private final static String PROP_TITLE = "title";
	private final static String PROP_OUTPUT_DIR = "outputDir";
	private static final String PROP_SYS_NAME = "sysName";
	private static final String PROP_PASSWORD = "password";
	private static final String PROP_LIBRARY = "library";
	private static final String PROP_USER = "user";
	public static final String PROP_TEST = "test";
	public static final String PROP_TS_USER = "tsUser";
	public static final String PROP_TS_PASSWORD = "tsPassword";
	public static final String PROP_TS_PIN = "tsPin";
	public static final String PROP_FISCAL_CODE = "fiscalCode";

	/**
	 * True means the next access rereads the file.
	 */
	private boolean dirty = false;
	private final Map<String,GeneralProps> properties = new HashMap<String, GeneralProps>();

	private PropertiesStore() {
		dirty = true;
	}

	public static PropertiesStore get() {
		return IMPL;
	}

	public void reload() {
		dirty = true;
	}

	private Map<String,GeneralProps> getProperties() {
		if (dirty) {
			loadProperties();
		}
		return properties;
	}

	private void loadProperties() {

		try {

			// Cleared first so a missing file or empty title leaves no connections rather than
			// stale ones.
			properties.clear();

			File propF = getPropFile();
			if (!propF.exists()) {
				return;
			}

			Properties pr = new Properties();
			pr.loadFromXML(new FileInputStream(propF));

			String[] names = loadPropsNames(pr);
			if (names == null || names.length == 0) {
				return;
			}

			for (String name:names) {
				// Example: a title of a,b yields two entries whose user values come from the keys
				// usera and userb.
				properties.put(name, buildProperty(name, pr));
			}

		} catch (IOException e) {
			// The finally block clears dirty even on failure, so the next access does not retry
			// and sees the cleared map.
			throw new RuntimeException(e);
		}
		finally {
			dirty = false;
		}

	}

	private File getPropFile() {
		File dir = new File(PROPERTY_FILE_PATH);
		if (!dir.exists()) {
			// Created on demand so the first save can write the file.
			dir.mkdirs();
		}
		return new File(PROPERTY_FILE_PATH + PROPERTY_FILE_NAME);
	}

	public void saveProperties() {

		try {

			Properties pr = new Properties();
			String[] names = null;
			// The same names array feeds both the title and the per-connection keys, so they match
			// when read back.
			pr.setProperty(PROP_TITLE, composeTitle(names = getPropertiesName()));
			for (String name:names) {
				storeProperty(getProperty(name),pr);
			}

			// Rewrites the file completely, so connections removed from the cache disappear from
			// disk.
			try (FileOutputStream out = new FileOutputStream(getPropFile())) {
				pr.storeToXML(out, "Propriet\u00e0 connessione");
			}

		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	private void storeProperty(GeneralProps gp, Properties pr) {
		// Keys are prefix and name joined without a separator; every getter here must return
		// non-null because Properties rejects null values.
		pr.setProperty(PROP_LIBRARY+gp.getConnectionName(), gp.getLibrary());
		pr.setProperty(PROP_USER+gp.getConnectionName(), gp.getUser());
		pr.setProperty(PROP_PASSWORD+gp.getConnectionName(), gp.getPassword());
		pr.setProperty(PROP_SYS_NAME+gp.getConnectionName(), gp.getSystemName());
		pr.setProperty(PROP_TEST+gp.getConnectionName(), Boolean.toString(gp.isTest()));
		pr.setProperty(PROP_TS_USER+gp.getConnectionName(), gp.getTsUser());
		pr.setProperty(PROP_TS_PASSWORD+gp.getConnectionName(), gp.getTsPassword());
		pr.setProperty(PROP_TS_PIN+gp.getConnectionName(), gp.getTsPin());
		pr.setProperty(PROP_FISCAL_CODE+gp.getConnectionName(), gp.getFiscalCode());
		try {
			// A null output directory or a failing canonical path leaves this key unset.
			pr.setProperty(PROP_OUTPUT_DIR+gp.getConnectionName(), gp.getOutputDir().getCanonicalPath());
		} catch (Exception e) {
		}
	}

	public GeneralProps getProperty(String name) {
		return getProperties().get(name);
	}

	public GeneralProps delProperty(String name) {
		return getProperties().remove(name);
	}

	public GeneralProps addProperty(GeneralProps prop) {
		// Replaces any setting with the same connection name and returns the one it replaced, or
		// null.
		return getProperties().put(prop.getConnectionName(), prop);
	}

	/**
	 * Example: names a and b give the title a,b, which loadPropsNames splits back.
	 */
	private String composeTitle(String[] connectionsName) {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (String connectionName:connectionsName) {
			if (first) {
				first = !first;
			}
			else {
				sb.append(",");
			}
			sb.append(connectionName);
		}
		return sb.toString();
	}

	public String[] getPropertiesName() {
		// Order follows the HashMap, not insertion.
		return getProperties().keySet().toArray(new String[0]);
	}

	private GeneralProps buildProperty(String name, Properties prop) {
		GeneralProps gp = new GeneralProps();
		gp.setConnectionName(name);
		gp.setLibrary(prop.getProperty(PROP_LIBRARY+name, ""));
		gp.setUser(prop.getProperty(PROP_USER+name, ""));
		gp.setPassword(prop.getProperty(PROP_PASSWORD+name, ""));
		gp.setSystemName(prop.getProperty(PROP_SYS_NAME+name, ""));
		// A missing test key defaults to true.
		gp.setTest(Boolean.valueOf(prop.getProperty(PROP_TEST+name, "true")));
		gp.setTsUser(prop.getProperty(PROP_TS_USER+name, ""));
		gp.setTsPassword(prop.getProperty(PROP_TS_PASSWORD+name, ""));
		gp.setTsPin(prop.getProperty(PROP_TS_PIN+name, ""));
		gp.setFiscalCode(prop.getProperty(PROP_FISCAL_CODE+name, ""));
		// No default here, so an absent key leaves the output directory as GeneralProps sets it.
		String str = prop.getProperty(PROP_OUTPUT_DIR+name);
		if (str != null) {
			gp.setOutputDir(new File(str));
		}
		return gp;
	}

	// connection names are stored comma separated under the title key; an empty title holds none
	private String[] loadPropsNames(Properties prop) {
		String title = prop.getProperty(PROP_TITLE, "");
		return title.isEmpty() ? new String[0] : title.split(",");
	}
}
