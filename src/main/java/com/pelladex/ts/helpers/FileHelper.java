/*
 * Gives the UI two file helpers: one resolves an output file and asks before overwriting it, the
 * other opens each file with its associated desktop program.
 */
package com.pelladex.ts.helpers;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

public class FileHelper {

	private static final FileHelper IMPL = new FileHelper();
	
	private FileHelper() {
	}

	public static FileHelper get() {
		return IMPL;
	}

	public File buildFile(File path, String name) {
		File f = new File(path,name);
		if (f.exists()) {
			// Must run on the SWT UI thread, since Display.getCurrent is null elsewhere; the first
			// shell of the display is the parent.
			MessageBox mb = new MessageBox(Display.getCurrent().getShells()[0],SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
			mb.setText("Attenzione!");
			mb.setMessage(MessageFormat.format("Il file {0} \u00e8 gi\u00e0 esistente\nsi desidera sostituirlo?",name));
			// Null tells the caller to skip this file; any other answer returns the existing file
			// for overwriting.
			if (mb.open() == SWT.CANCEL) {
				return null;
			}
			else {
				return f;
			}
		}
		else {
			return f;
		}
	}

	public void openFiles(List<File> files) throws IOException {
		Iterator<File> i = files.iterator();
		while (i.hasNext()) {
			try {
				// Waits 2 seconds before and 1 second after each launch, so three files take about
				// 9 seconds; null entries are skipped but still wait.
				Thread.sleep(2000);
			} catch (InterruptedException e1) { }
			File f = i.next();
			if (f != null) {
				 Program.launch(f.getCanonicalPath());
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}
	}
}
