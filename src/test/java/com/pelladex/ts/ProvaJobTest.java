package com.pelladex.ts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelladex.ts.properties.GeneralProps;
import com.pelladex.ts.system.SystemsFactory;
import com.pelladex.ts.xml.XmlsFactory;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;
import org.xml.sax.InputSource;

import stub.StandInKey;

/**
 * "Prova" as execute joins it: rows of the IBM i stand-in into one XML file per document.
 */
public class ProvaJobTest {

	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void disposeShell() {
		shell.dispose();
	}

	/**
	 * Loads the README example into a new H2 database and returns a connection that reads it.
	 */
	static GeneralProps exampleSystem(String db) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection goes away, so
		// the driver's later connection still sees the rows. The script path is relative to the
		// working directory.
		DriverManager.getConnection("jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1", "VELA", "SEGRETA").createStatement()
				.execute("RUNSCRIPT FROM 'stubs/example.sql'");
		GeneralProps gp = new GeneralProps();
		gp.setSystemName("mem:" + db);
		gp.setUser("VELA");
		gp.setPassword("SEGRETA");
		gp.setLibrary("VELATS");
		// A new temporary folder under target for each call keeps the files of different tests
		// apart.
		gp.setOutputDir(Files.createTempDirectory(new File("target").toPath(), db).toFile());
		return gp;
	}

	/**
	 * Presses Return in the message box that opens next: its first button, Annulla where it has one.
	 */
	static void answerNextBox() {
		// Must be called before the call that opens the box, since that call blocks. The timer
		// fires on the display thread once the box's loop has run for a second, then posts a full
		// Return key press. This needs a display on the current thread, which the shell field
		// provides.
		Display display = Display.getCurrent();
		display.timerExec(1000, () -> {
			for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				Event e = new Event();
				e.type = type;
				e.keyCode = SWT.CR;
				display.post(e);
			}
		});
	}

	static List<File> createFiles(GeneralProps gp) throws Exception {
		return XmlsFactory.get().getManager(gp).createFiles(SystemsFactory.get().getManager(gp).getData());
	}

	@Test
	public void provaWritesOneNestedFilePerDocument() throws Exception {
		GeneralProps gp = exampleSystem("prova");
		// A third document with every record type: s/x/a/b/r/e/t, s/x/a/b/r/w and s/x/a/b/z
		String[][] rows = { { "s", "" }, { "x", "/" }, { "a", "A" }, { "b", "B" }, { "r", "R" }, { "e", "E" }, { "t", "T" }, { "w", "W" }, { "z", "Z" } };
		// The first two columns, 'T' and '3', give the file name T_3.xml. i orders the rows, and
		// the row's letter fills two columns.
		PreparedStatement ps = DriverManager.getConnection("jdbc:h2:mem:prova", "VELA", "SEGRETA")
				.prepareStatement("INSERT INTO VELATS.UTCV91XML VALUES ('T', '3', ?, ?, ?, ?, '0')");
		for (int i = 0; i < rows.length; i++) {
			ps.setInt(1, i);
			ps.setString(2, rows[i][0]);
			ps.setString(3, rows[i][0]);
			ps.setString(4, rows[i][1]);
			ps.execute();
		}

		List<File> files = createFiles(gp);

		// The two example documents come first, then the added one.
		assertEquals(List.of("1234567890100000_00001.xml", "1234567890100000_00002.xml", "T_3.xml"),
				files.stream().map(File::getName).collect(Collectors.toList()));
		XPath xp = XPathFactory.newInstance().newXPath();
		InputSource first = new InputSource(files.get(0).getPath());
		assertEquals("proprietario documentoSpesa", xp.evaluate("concat(name(/precompilata/*[1]), ' ', name(/precompilata/*[2]))", first));
		assertEquals("201 1 45.00", xp.evaluate("concat(/precompilata/proprietario/codiceAsl, ' ', "
				+ "/precompilata/documentoSpesa/idSpesa/numDocumentoFiscale/numDocumento, ' ', /precompilata/documentoSpesa/voceSpesa/importo)", first));
		assertEquals("RSSMRA80A01H501U", StandInKey.decrypt(xp.evaluate("/precompilata/documentoSpesa/cfCittadino", first)));
		// Each leaf holds the letter of its own row, so the three paths give "t w z".
		assertEquals("t w z", xp.evaluate("concat(/precompilata/s/x/a/b/r/e/t, ' ', /precompilata/s/x/a/b/r/w, ' ', /precompilata/s/x/a/b/z)",
				new InputSource(files.get(2).getPath())));
	}

	@Test
	public void declinedReplaceKeepsTheFileAndWritesTheOthers() throws Exception {
		GeneralProps gp = exampleSystem("declined");
		List<File> first = createFiles(gp);
		// The first file now exists with known content, and the second is missing.
		Files.writeString(first.get(0).toPath(), "keep");
		first.get(1).delete();

		// Return picks the first button of the replace box, Annulla, so the existing file is kept.
		answerNextBox();
		List<File> second = createFiles(gp);

		// Only the file that was written again is returned; the declined file is left out of the
		// list.
		assertEquals(List.of(first.get(1)), second);
		assertEquals("keep", Files.readString(first.get(0).toPath()));
		assertTrue(first.get(1).length() > 0);
	}
}
