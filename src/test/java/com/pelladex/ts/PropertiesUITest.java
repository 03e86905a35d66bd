/*
 * Drives the settings dialog without a user. Each test queues its actions with asyncExec and then
 * calls open(), which blocks in the dialog's event loop until the queued actions press a button or
 * close the dialog. The helpers walk the widget tree to find the connection combo, the text fields
 * in form order, and buttons by their labels. The tests check what open() returns, what
 * getGeneralProps() gives, and what PropertiesStore holds on disk afterwards. Before each test the
 * properties file is deleted, so every test starts with no connections stored.
 */
package com.pelladex.ts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelladex.ts.properties.GeneralProps;
import com.pelladex.ts.properties.PropertiesStore;
import com.pelladex.ts.properties.PropertiesUI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The settings dialog opened as ComunicazioneDatiTSMain opens it, with its clicks and typing posted
 * through the display before open() blocks.
 */
public class PropertiesUITest {

	private final Shell shell = new Shell(Display.getDefault());
	private final PropertiesStore store = PropertiesStore.get();
	/**
	 * Absolute path of a folder that exists, so the dialog accepts it as the output folder.
	 */
	private final String outputDir = new File("target").getAbsolutePath();
	/** Form order: system, user, password, library, output folder, TS user, TS password, PIN, fiscal code. */
	private final String[] typed = { "mem:ui", "vela", "SEGRETA", "VELATS", outputDir, "utente", "pwdts", "1234", "abcdef00a00a001k" };
	/**
	 * Shows what the dialog keeps from typed: the user and the fiscal code are stored in upper
	 * case, and the other fields stay as typed.
	 */
	private final String[] stored = { "mem:ui", "VELA", "SEGRETA", "VELATS", outputDir, "utente", "pwdts", "1234", "ABCDEF00A00A001K" };
	private PropertiesUI ui;

	/**
	 * Deleting the file alone would leave the singleton's loaded entries in memory; reload drops
	 * them as well.
	 */
	@Before
	public void emptyStore() {
		new File(PropertiesStore.PROPERTY_FILE_PATH + PropertiesStore.PROPERTY_FILE_NAME).delete();
		store.reload();
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	/**
	 * The runnable is queued before open() because open() does not return until the dialog ends.
	 * The runnable then runs inside the dialog's loop and finds the dialog by its title. If no
	 * shell has that title, get() throws inside the runnable.
	 */
	private int open(Consumer<Shell> actions) {
		Display.getCurrent().asyncExec(() -> actions.accept((Shell) Arrays.stream(Display.getCurrent().getShells())
				.filter(s -> "COMUNICAZIONE DATI TS".equals(s.getText())).findFirst().get()));
		ui = new PropertiesUI(shell);
		return ui.open();
	}

	/**
	 * Depth-first, with each parent before its children, so the Text widgets come out in the form
	 * order listed above typed.
	 */
	private static List<Control> controls(Composite parent) {
		List<Control> all = new ArrayList<>();
		for (Control c : parent.getChildren()) {
			all.add(c);
			if (c instanceof Composite) {
				all.addAll(controls((Composite) c));
			}
		}
		return all;
	}

	private static Combo combo(Shell dialog) {
		return (Combo) controls(dialog).stream().filter(c -> c instanceof Combo).findFirst().get();
	}

	private static Text[] texts(Shell dialog) {
		return controls(dialog).stream().filter(c -> c instanceof Text).toArray(Text[]::new);
	}

	private static String[] values(Shell dialog) {
		return Arrays.stream(texts(dialog)).map(Text::getText).toArray(String[]::new);
	}

	/**
	 * Fires the Selection listeners directly instead of going through an OS click. A missing label
	 * throws NoSuchElementException.
	 */
	private static void click(Shell dialog, String label) {
		controls(dialog).stream().filter(c -> c instanceof Button && label.equals(((Button) c).getText())).findFirst().get()
				.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Sets the connection name, then the first values.length fields in order; any fields beyond
	 * that keep their current text.
	 */
	private static void fill(Shell dialog, String name, String... values) {
		combo(dialog).setText(name);
		for (int i = 0; i < values.length; i++) {
			texts(dialog)[i].setText(values[i]);
		}
	}

	/**
	 * Same order as typed and stored, so the arrays can be compared whole; a null output folder
	 * would throw here.
	 */
	private static String[] values(GeneralProps gp) {
		return new String[] { gp.getSystemName(), gp.getUser(), gp.getPassword(), gp.getLibrary(), gp.getOutputDir().getPath(), gp.getTsUser(),
				gp.getTsPassword(), gp.getTsPin(), gp.getFiscalCode() };
	}

	/**
	 * Each connection gets values derived from its name, for example "A" gives user "USRA". Saving
	 * and reloading makes the dialog read them back from the file.
	 */
	private void storeConnections(String... names) {
		for (String name : names) {
			GeneralProps gp = new GeneralProps();
			gp.setConnectionName(name);
			gp.setSystemName("sys" + name);
			gp.setUser("USR" + name);
			gp.setPassword("PWD" + name);
			gp.setLibrary("LIB" + name);
			gp.setOutputDir(new File(outputDir));
			gp.setTsUser("ts" + name);
			gp.setTsPassword("tsp" + name);
			gp.setTsPin("pin" + name);
			gp.setFiscalCode("CF" + name);
			store.addProperty(gp);
		}
		store.saveProperties();
		store.reload();
	}

	@Test
	public void provaSavesWhatWasTyped() {
		// "Prova" ends the dialog with YES and saves the connection; the assertions check both the
		// returned settings and the file.
		assertEquals(SWT.YES, open(dialog -> {
			fill(dialog, "NUOVA", typed);
			click(dialog, "Prova");
		}));

		assertArrayEquals(stored, values(ui.getGeneralProps()));
		store.reload();
		assertArrayEquals(stored, values(store.getProperty("NUOVA")));
	}

	@Test
	public void storedConnectionChosenInTheComboFillsTheFields() {
		storeConnections("A", "B");
		String[][] shown = new String[2][];
		open(dialog -> {
			for (String name : new String[] { "A", "B" }) {
				combo(dialog).select(combo(dialog).indexOf(name));
				// The index comes from the name's letter: "A" - 'A' gives 0 and "B" gives 1.
				shown[name.charAt(0) - 'A'] = values(dialog);
			}
			click(dialog, "Annulla");
		});

		assertArrayEquals(values(store.getProperty("A")), shown[0]);
		assertArrayEquals(values(store.getProperty("B")), shown[1]);
	}

	@Test
	public void deletedConnectionLeavesTheListAndTheStore() {
		storeConnections("A", "B");
		List<String> listed = new ArrayList<>();
		open(dialog -> {
			combo(dialog).select(combo(dialog).indexOf("A"));
			// Deleting removes the entry from the combo and from the store at once; pressing
			// Annulla afterwards does not bring it back.
			click(dialog, "Elimina connessione");
			listed.addAll(Arrays.asList(combo(dialog).getItems()));
			click(dialog, "Annulla");
		});

		assertEquals(List.of("B"), listed);
		assertNull(store.getProperty("A"));
	}

	@Test
	public void closingTheDialogStartsNoRun() {
		// Closing the window returns CANCEL and leaves no settings, so the caller has nothing to
		// run.
		assertEquals(SWT.CANCEL, open(dialog -> dialog.close()));
		assertNull(ui.getGeneralProps());
	}

	@Test
	public void incompleteFormIsRefused() {
		boolean[] stillOpen = new boolean[2];
		assertEquals(SWT.CANCEL, open(dialog -> {
			fill(dialog, "NUOVA", typed);
			// Field 3 is the library. Emptying it makes "Prova" show a message box and keep the
			// dialog open.
			texts(dialog)[3].setText("");
			// Queued before the click, because the message box blocks the click until Return is
			// pressed.
			ProvaJobTest.answerNextBox();
			click(dialog, "Prova");
			stillOpen[0] = !dialog.isDisposed();
			fill(dialog, "NUOVA", typed);
			// Field 4 is the output folder; a path that does not exist is refused in the same way.
			texts(dialog)[4].setText(outputDir + "/missing");
			ProvaJobTest.answerNextBox();
			click(dialog, "Prova");
			stillOpen[1] = !dialog.isDisposed();
			click(dialog, "Annulla");
		}));

		assertTrue(stillOpen[0] && stillOpen[1]);
		store.reload();
		assertNull(store.getProperty("NUOVA"));
		// Neither refused attempt wrote the properties file.
		assertFalse(new File(PropertiesStore.PROPERTY_FILE_PATH + PropertiesStore.PROPERTY_FILE_NAME).exists());
	}
}
