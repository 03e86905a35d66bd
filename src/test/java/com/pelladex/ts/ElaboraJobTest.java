package com.pelladex.ts;

import static org.junit.Assert.assertEquals;

import com.pelladex.ts.properties.GeneralProps;
import com.pelladex.ts.send.SendFactory;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.TsServiceStandIn;

/**
 * "Elabora" as execute joins it: the files of "Prova" sent to the TS stand-in on loopback.
 */
public class ElaboraJobTest {

	private final Shell shell = new Shell(Display.getDefault());

	@BeforeClass
	public static void startStandIn() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		TsServiceStandIn.start(port, "utente", "pwdts", "1234");
		System.setProperty("ts.endpoint.test", "http://127.0.0.1:" + port + "/test");
		System.setProperty("ts.endpoint.prod", "http://127.0.0.1:" + port + "/prod");
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	private static String elabora(String db, String pin, boolean test) throws Exception {
		GeneralProps gp = ProvaJobTest.exampleSystem(db);
		gp.setTsUser("utente");
		gp.setTsPassword("pwdts");
		gp.setTsPin(pin);
		gp.setFiscalCode("ABCDEF00A00A001K");
		gp.setTest(test);
		return SendFactory.get().getManager(gp).sendFiles(ProvaJobTest.createFiles(gp));
	}

	private static String outcome(String file, String code, String description) {
		return "Risultato invio file: " + file + ".zip\nCodice esito: " + code + "\nDescrizioone esito: " + description + "\n";
	}

	@Test
	public void elaboraSendsEachFileToTheChosenEnvironment() throws Exception {
		String accepted = " per il proprietario ABCDEF00A00A001K: 1 documenti di spesa";
		assertEquals(outcome("1234567890100000_00001.xml", "000", "File 1234567890100000_00001.xml accettato in ambiente di test" + accepted)
				+ outcome("1234567890100000_00002.xml", "000", "File 1234567890100000_00002.xml accettato in ambiente di test" + accepted),
				elabora("elabora", "1234", true));
		assertEquals(outcome("1234567890100000_00001.xml", "000", "File 1234567890100000_00001.xml accettato in ambiente di produzione" + accepted)
				+ outcome("1234567890100000_00002.xml", "000", "File 1234567890100000_00002.xml accettato in ambiente di produzione" + accepted),
				elabora("produzione", "1234", false));
	}

	@Test
	public void wrongPinIsRefused() throws Exception {
		assertEquals(outcome("1234567890100000_00001.xml", "999", "PIN errato") + outcome("1234567890100000_00002.xml", "999", "PIN errato"),
				elabora("pin", "9999", true));
	}
}
