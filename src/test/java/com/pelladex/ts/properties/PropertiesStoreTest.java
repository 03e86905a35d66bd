/*
 * Saves one connection with every field set, reloads the store from its file, and checks that each
 * value comes back, including the output folder and the false test flag. The folder is made
 * canonical so that it compares equal to the File that is read back.
 */
package com.pelladex.ts.properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class PropertiesStoreTest {

	@Test
	public void savedConnectionComesBackAfterReload() throws Exception {
		PropertiesStore store = PropertiesStore.get();
		GeneralProps gp = new GeneralProps();
		gp.setConnectionName("STORE");
		gp.setSystemName("sys");
		gp.setUser("USR");
		gp.setPassword("PWD");
		gp.setLibrary("LIB");
		File out = new File("target").getCanonicalFile();
		gp.setOutputDir(out);
		gp.setTest(false);
		gp.setTsUser("tsu");
		gp.setTsPassword("tsp");
		gp.setTsPin("1234");
		gp.setFiscalCode("CF");
		// The connection is added, written to the file, and then read again. Reload is what makes
		// getProperty return the copy from the file.
		store.addProperty(gp);
		store.saveProperties();
		store.reload();

		GeneralProps back = store.getProperty("STORE");
		String[] expected = { "STORE", "sys", "USR", "PWD", "LIB", "tsu", "tsp", "1234", "CF" };
		assertArrayEquals(expected, new String[] { back.getConnectionName(), back.getSystemName(), back.getUser(), back.getPassword(),
				back.getLibrary(), back.getTsUser(), back.getTsPassword(), back.getTsPin(), back.getFiscalCode() });
		assertEquals(out, back.getOutputDir());
		assertFalse(back.isTest());
	}
}
