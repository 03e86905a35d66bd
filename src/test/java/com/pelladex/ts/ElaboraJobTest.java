package com.pelladex.ts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelladex.ts.properties.GeneralProps;
import com.pelladex.ts.send.SendFactory;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import jakarta.xml.ws.Endpoint;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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

	/**
	 * Display.getDefault creates the display on the test thread when none exists yet; the shell is
	 * disposed after each test.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@BeforeClass
	public static void startStandIn() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		// These credentials and this PIN match the values elabora sets, so a normal run is
		// accepted.
		TsServiceStandIn.start(port, "utente", "pwdts", "1234");
		System.setProperty("ts.endpoint.test", "http://127.0.0.1:" + port + "/test");
		System.setProperty("ts.endpoint.prod", "http://127.0.0.1:" + port + "/prod");
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	/**
	 * Loads a fresh database named db, adds the TS settings, writes the XML files and sends them.
	 * It returns the whole report, with one outcome block per file in the order the files were
	 * created.
	 */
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
		// Expected report block for one file, which is sent as its XML name plus ".zip". The text
		// must match the report exactly.
		return "Risultato invio file: " + file + ".zip\nCodice esito: " + code + "\nDescrizioone esito: " + description + "\n";
	}

	@Test
	public void elaboraSendsEachFileToTheChosenEnvironment() throws Exception {
		String accepted = " per il proprietario ABCDEF00A00A001K: 1 documenti di spesa";
		assertEquals(outcome("1234567890100000_00001.xml", "000", "File 1234567890100000_00001.xml accettato in ambiente di test" + accepted)
				+ outcome("1234567890100000_00002.xml", "000", "File 1234567890100000_00002.xml accettato in ambiente di test" + accepted),
				elabora("elabora", "1234", true));
		// The same example rows in a separate database, sent with test false, reach /prod and are
		// accepted there.
		assertEquals(outcome("1234567890100000_00001.xml", "000", "File 1234567890100000_00001.xml accettato in ambiente di produzione" + accepted)
				+ outcome("1234567890100000_00002.xml", "000", "File 1234567890100000_00002.xml accettato in ambiente di produzione" + accepted),
				elabora("produzione", "1234", false));
	}

	@Test
	public void wrongPinIsRefused() throws Exception {
		// A wrong PIN refuses both files with 999, and the second file is still sent after the
		// first is refused.
		assertEquals(outcome("1234567890100000_00001.xml", "999", "PIN errato") + outcome("1234567890100000_00002.xml", "999", "PIN errato"),
				elabora("pin", "9999", true));
	}

	/**
	 * Over HTTPS the TS server must show a certificate that the JVM trusts, issued for the host that
	 * was called. localhost.p12 holds a self-signed certificate for localhost.
	 */
	@Test
	public void httpsNeedsATrustedCertificateForTheCalledHost() throws Exception {
		// The PKCS12 file serves as the server's key store and later as the client's trust store;
		// both use the password "standin".
		String keyStore = new File(ElaboraJobTest.class.getResource("/localhost.p12").toURI()).getPath();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			ks.load(in, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "standin".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// The null trust managers and null random source leave the JSSE defaults in place; only
		// the server's key is set here.
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Only /test is published on this server, because every call below runs with test true.
		Endpoint.create(new TsServiceStandIn("test", "utente", "pwdts", "1234")).publish(server.createContext("/test"));
		server.start();
		String endpoint = System.getProperty("ts.endpoint.test");
		try {
			System.setProperty("ts.endpoint.test", "https://localhost:" + server.getAddress().getPort() + "/test");
			// With no trust store set, the self-signed certificate is not in the JVM's default
			// trust, so certificate path validation fails.
			assertTrue(assertThrows(Exception.class, () -> elabora("untrusted", "1234", true)).getMessage().contains("PKIX path building failed"));
			// Trusting the same file makes its self-signed certificate a trusted one for the next
			// run.
			System.setProperty("javax.net.ssl.trustStore", keyStore);
			System.setProperty("javax.net.ssl.trustStorePassword", "standin");
			assertTrue(elabora("trusted", "1234", true).contains("Codice esito: 000"));
			// The certificate is issued for localhost, so calling the loopback address by number
			// fails hostname verification even though the certificate is trusted.
			System.setProperty("ts.endpoint.test", "https://127.0.0.1:" + server.getAddress().getPort() + "/test");
			assertTrue(assertThrows(Exception.class, () -> elabora("otherhost", "1234", true)).getMessage().contains("HTTPS hostname wrong"));
		} finally {
			// Clearing and restoring these properties keeps the trust settings and this server's
			// endpoint out of any test that runs afterwards.
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			System.setProperty("ts.endpoint.test", endpoint);
			server.stop(0);
		}
	}
}
