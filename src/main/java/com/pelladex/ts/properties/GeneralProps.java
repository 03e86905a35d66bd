/*
 * Holds the settings of one named connection: the IBM i login (system, user, password, library),
 * the folder the XML files are written to, and the TS user, password, PIN and fiscal code used
 * when sending. The tests build one of these and hand it to SystemsFactory, XmlsFactory and
 * SendFactory. PropertiesStore saves it and reloads it under its connection name. Every member is
 * a plain getter or setter with no checks, so null or empty values pass through unchanged.
 */
package com.pelladex.ts.properties;

import java.io.File;

/**
 * The settings of one named connection. Keeps Object's equals and hashCode: the factories key
 * their managers by the instance, and PropertiesUI changes an instance after storing it.
 */
public class GeneralProps {

	/**
	 * Key under which PropertiesStore saves a connection and finds it again with
	 * getProperty(name).
	 */
	private String connectionName;
	private String systemName;
	private String user;
	private String password;
	private String library;
	private File outputDir;
	/**
	 * True selects the TS test environment and false selects production; the outcome text says
	 * "ambiente di test" or "ambiente di produzione" to match.
	 */
	private boolean test;
	private String tsUser;
	private String tsPassword;
	private String tsPin;
	private String fiscalCode;

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public File getOutputDir() {
		return outputDir;
	}

	public void setOutputDir(File outputDir) {
		this.outputDir = outputDir;
	}

	public boolean isTest() {
		return test;
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	public String getTsUser() {
		return tsUser;
	}

	public void setTsUser(String tsUser) {
		this.tsUser = tsUser;
	}

	public String getTsPassword() {
		return tsPassword;
	}

	public void setTsPassword(String tsPassword) {
		this.tsPassword = tsPassword;
	}

	public String getTsPin() {
		return tsPin;
	}

	public void setTsPin(String tsPin) {
		this.tsPin = tsPin;
	}

	public String getFiscalCode() {
		return fiscalCode;
	}

	public void setFiscalCode(String fiscalCode) {
		this.fiscalCode = fiscalCode;
	}
}
