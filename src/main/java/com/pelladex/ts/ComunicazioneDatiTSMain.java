/*
 * Runs the desktop program: it builds an SWT display and shell, shows a properties dialog, and on
 * any non-cancel choice reads data through a system manager, turns it into files through an XML
 * manager, then either sends them through a send manager or opens them locally. The factories pick
 * each manager from the chosen GeneralProps. All work runs inside the constructor, so main only
 * instantiates the class. An exception from the pipeline is shown in an error box. Once the dialog
 * path ends, the shell and display are disposed and the JVM exits.
 */
package com.pelladex.ts;

import com.pelladex.ts.helpers.FileHelper;
import com.pelladex.ts.properties.GeneralProps;
import com.pelladex.ts.properties.PropertiesUI;
import com.pelladex.ts.send.SendFactory;
import com.pelladex.ts.send.SendManager;
import com.pelladex.ts.system.SystemManager;
import com.pelladex.ts.system.SystemsFactory;
import com.pelladex.ts.xml.XmlsFactory;
import com.pelladex.ts.xml.XmlsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ComunicazioneDatiTSMain {

	public static final String VERSION = "1.0";
	private Shell shell = null;
	private Display display = null;


	public static void main(String[] args) {
		new ComunicazioneDatiTSMain();
	}

	public ComunicazioneDatiTSMain() {
		super();
		start();
	}

	/**
	 * buildVideo must come first because the dialog and every message box use its shell as parent.
	 */
	private void start() {
		buildVideo();
		PropertiesUI pui = new PropertiesUI(shell);
		int result = 0;
		// OK means create and send, any other non-cancel choice only creates the files
		if ((result = pui.open()) != SWT.CANCEL) {
			try {
				execute(pui.getGeneralProps(),result == SWT.OK);
			} catch (Exception e) {
				MessageBox mb = new MessageBox(shell,SWT.ICON_ERROR | SWT.OK);
				mb.setText("Errore");
				mb.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
				mb.open();
				e.printStackTrace();
			}
		}
		// Reached on cancel, on success and after a reported error alike, so the process always
		// exits here once the dialog has returned.
		shell.dispose();
		display.dispose();
		System.exit(0);
	}

	/**
	 * The data flows from sMgr.getData into createFiles and, when send is true, from the resulting
	 * file list into sendFiles, whose returned text is shown as the result.
	 */
	private void execute(GeneralProps generalProps,boolean send) throws Exception {
		SystemManager sMgr = SystemsFactory.get().getManager(generalProps);
		List<File> oFiles = new ArrayList<File>();
		XmlsManager eMgr = XmlsFactory.get().getManager(generalProps);
		oFiles.addAll(eMgr.createFiles(sMgr.getData()));
		if (send) {
			SendManager sndMgr = SendFactory.get().getManager(generalProps);
			String result = sndMgr.sendFiles(oFiles);
			MessageBox mb = new MessageBox(shell,SWT.ICON_INFORMATION | SWT.OK);
			mb.setText("Risultato elaborazione");
			mb.setMessage(result);
			mb.open();
		}
		else {
			MessageBox mb = new MessageBox(shell,SWT.ICON_INFORMATION | SWT.OK);
			mb.setText("Fine elaborazione");
			mb.setMessage("Elaborazione avvenuta correttamente");
			mb.open();
			// Files are launched only after the confirmation box is closed, and a launch failure
			// does not change the reported outcome.
			try {
				FileHelper.get().openFiles(oFiles);
			} catch (IOException e) {
			}
		}
	}

	private void buildVideo() {
		Display.setAppName("Vela Comunicazione dati TS "+VERSION);
		display = new Display();
		shell = new Shell(display,SWT.CLOSE |SWT.MIN |SWT.TITLE | SWT.MAX | SWT.RESIZE);
	}

}
