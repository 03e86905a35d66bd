/*
 * Turns the rows of a SystemData result set into XML files, starting a new DOM document whenever
 * COMVAT or COMNUM differs from the previous row. Each row becomes one element, and its COMTIP
 * code chooses the parent from the current-parent pointers kept in InnerDocument. Rows must
 * therefore arrive grouped by those two columns, with each parent before its children. createFiles
 * drives the loop, buildOutFile names each file, and writeXml serializes each finished document
 * with the shared Transformer. On a failure, the files gathered so far are deleted and a
 * RuntimeException is thrown.
 */
package com.pelladex.ts.xml;

import com.google.common.base.CharMatcher;
import com.pelladex.ts.helpers.EncryptHelper;
import com.pelladex.ts.helpers.FileHelper;
import com.pelladex.ts.properties.GeneralProps;
import com.pelladex.ts.system.SystemData;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlsManager {
	
	/**
	 * Style flags for a question box with OK and Cancel buttons.
	 */
	private final static int NORMAL = SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL;
	
	private final GeneralProps properties;
	private final Transformer transformer;
	private final DocumentBuilder builder;
	
	/**
	 * The Transformer and DocumentBuilder are built once and reused for every document this
	 * manager produces.
	 */
	XmlsManager(GeneralProps properties) throws TransformerConfigurationException, TransformerFactoryConfigurationError, ParserConfigurationException {
		this.properties = properties;
        TransformerFactory tf = TransformerFactory.newInstance();
        this.transformer = tf.newTransformer();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        this.builder = dbf.newDocumentBuilder();
	}
	
	public List<File> createFiles(SystemData systemData) {
		ResultSet rs = systemData.getData();
		// "§" is a sentinel, so a first row with COMVAT "123" differs from it and opens the first
		// group.
		String preVat = "§", preNum = "§";
		List<File> filesO = new ArrayList<File>();
		File actFile = null;
        InnerDocument actDoc = null;
		try {
			while (rs.next()) {
				boolean changed = !rs.getString("COMVAT").equals(preVat) || !rs.getString("COMNUM").equals(preNum);
				if (changed) {
					// Flushes the previous group before a new one starts. On the first row both
					// arguments are null, so nothing is written.
					this.writeXml(actFile, actDoc);
					// The assignments inside the call also update preVat and preNum for the next
					// comparison.
					actFile = this.buildOutFile(preVat = rs.getString("COMVAT"), preNum = rs.getString("COMNUM"));
		        	// A file the user declined to replace is null: it is left as it is and skipped.
		        	if (actFile != null) {
		        		filesO.add(actFile);
		        	}
		        	actDoc = buildHeader();
				}
				// All four columns are trimmed. COMCRP equal to "1" asks addBody to encrypt the
				// value.
				this.addBody(actDoc, rs.getString("COMTAG").trim(), rs.getString("COMDAT").trim(),  rs.getString("COMTIP").trim(), rs.getString("COMCRP").trim());
			}
			// The last group is never followed by a change, so it is written here.
			this.writeXml(actFile, actDoc);
		} catch (SQLException|URISyntaxException|TransformerException|IOException e) {
			e.printStackTrace();
			// Deletes every file collected so far, including files whose document had not yet been
			// written.
			removeFiles(filesO);
			throw new RuntimeException("Attenzione rilevato errore in fase di creazione dei files di xml, rilanciare il processo");
		}
		// If the copy fails, the original list is returned instead.
		try {
			return this.buildOFiles(filesO);
		} catch(Exception e) {
			return filesO;
		}
	}
	
	/**
	 * Builds the "precompilata" root with its schema attributes, then points every parent pointer
	 * at the root through dressHeader.
	 */
	private InnerDocument buildHeader() {
		InnerDocument iDoc = new InnerDocument(builder.newDocument());
		Element rootElement = iDoc.doc.createElement("precompilata");
        iDoc.doc.setXmlStandalone(true);
        iDoc.doc.setXmlVersion("1.0");
        iDoc.doc.appendChild(rootElement);
        Attr attr1 = iDoc.doc.createAttribute("xsi:noNamespaceSchemaLocation");
        attr1.setValue("730_precompilata.xsd");
        Attr attr2 = iDoc.doc.createAttribute("xmlns:xsi");
        attr2.setValue("http://www.w3.org/2001/XMLSchema-instance");
        rootElement.setAttributeNode(attr1);
        rootElement.setAttributeNode(attr2);
        iDoc.priroot = rootElement;
        return iDoc.dressHeader(rootElement);
	}
	
	
	/**
	 * Container types ("", "/", A, B, R, E) are attached to their parent and then become the
	 * parent for the levels below them. For example, A sets the parent of B, R and E, and B then
	 * sets the parent of R and E. The types T, W and Z carry the value as text. Any other type
	 * creates an element that is never attached.
	 */
	public void addBody(final InnerDocument iDoc, String tag, String value, final String type, String enc) {
        Element newelement = iDoc.doc.createElement(tag);
        // Must run on the SWT UI thread with at least one open shell, since Display.getCurrent()
        // is null on other threads.
        MessageBox mb = new MessageBox(Display.getCurrent().getShells()[0], XmlsManager.NORMAL);
        mb.setText(tag);
        // Strips Java ISO control characters such as tabs and newlines before any encryption.
        value = CharMatcher.javaIsoControl().removeFrom(value);
        if ("1".equals(enc)) {
        	value = EncryptHelper.get().encrypt(value);
        }
        switch(type) {
        	// Adds a header-level element under the root, and every pointer is reset to it.
        	case "":
		        iDoc.priroot.appendChild(newelement);
		        iDoc.dressHeader(newelement);
		        break;
        	// preroot is only set by dressHeader, so each "/" section attaches to the last
        	// header-level element.
        	case "/":
            	iDoc.preroot.appendChild(newelement);
            	iDoc.dressBody(newelement);
		        break;
        	case "A":
            	iDoc.preelementR1.appendChild(newelement);
            	iDoc.dressA(newelement);
		        break;
        	case "B"://record type 'b'
            	iDoc.preelementA.appendChild(newelement);
            	iDoc.dressB(newelement);
		        break;
        	case "R"://record type 'r'
            	iDoc.preelementB.appendChild(newelement);
            	iDoc.dressR(newelement);
		        break;
        	case "E":
            	iDoc.preelementR.appendChild(newelement);
            	iDoc.dressE(newelement);
		        break;
        	case "T":
            	newelement.appendChild(iDoc.doc.createTextNode(value));
        		iDoc.preelementE.appendChild(newelement);
		        break;
        	case "W":
            	newelement.appendChild(iDoc.doc.createTextNode(value));
        		iDoc.preelementR.appendChild(newelement);
		        break;
        	case "Z":
            	newelement.appendChild(iDoc.doc.createTextNode(value));
        		iDoc.preelementB.appendChild(newelement);
		        break;
        }//end switch
    }
	
	/**
	 * Returns without writing when there is no file, either for the first group or for one the
	 * user declined.
	 */
	private void writeXml(final File actFile, final InnerDocument actDoc) throws TransformerException, IOException {
		if (actFile == null || actDoc == null) {
			return;
		}
        DOMSource source = new DOMSource(actDoc.doc);
        StreamResult result = new StreamResult(actFile);
        transformer.transform(source, result);
	}

	private List<File> buildOFiles(List<File> files) throws TransformerException, IOException {
		List<File> oFiles = new ArrayList<File>();
		for (File file : files) {
			oFiles.add(file);
		}
		return oFiles;
	}
	
	
	/**
	 * Moves leading digits of the number onto the VAT part until five remain. For example, " 123 "
	 * and "1234567" give "12312_34567.xml", while a number of five or fewer characters stays
	 * whole.
	 */
	private File buildOutFile(String vat, String nbr) throws URISyntaxException {
		String result = vat.trim();
		String rest = nbr.trim();
		while (rest.length() > 5) {
			result += rest.substring(0, 1);
			rest = rest.substring(1);
		}
		String name = result + "_" + rest + ".xml";
		return FileHelper.get().buildFile(properties.getOutputDir(), name);
	}
	
	/**
	 * The result of delete is ignored, so a missing or locked file is silently left.
	 */
	private void removeFiles(List<File> files) {
		for (File file : files) {
			file.delete();
		}
	}
	
	// Keeps the current parent element for each record type while the document is built
	private class InnerDocument {
		/**
		 * The DOM being filled for the current group.
		 */
		private final Document doc;
		public Element preelementA, preelementB, preelementE, preelementR;
		/**
		 * priroot is the document root, and preroot is the latest header-level element that "/"
		 * sections attach to.
		 */
		private Element	preroot = null, priroot = null, preelementR1 = null;
		
		
		InnerDocument(Document doc) {
			this.doc = doc;
		}
		
		/**
		 * Resets every pointer, so the next element of any type hangs from elem.
		 */
		public InnerDocument dressHeader(final Element elem) {
			this.preelementA = elem;
			this.preelementB = elem;
			this.preelementE = elem;
			this.preelementR = elem;
			this.preroot = elem;
			this.preelementR1= elem;
			return this;
		}
		
		/**
		 * Leaves preroot and preelementR1 alone, so a later A becomes a sibling under the same
		 * section.
		 */
		public InnerDocument dressA(final Element elem) {
			this.preelementA = elem;
			this.preelementB = elem;
			this.preelementE = elem;
			this.preelementR = elem;
			return this;
		}
		
		public InnerDocument dressB(final Element elem) {
			this.preelementB = elem;
			this.preelementE = elem;
			this.preelementR = elem;
			return this;
		}
		
		public InnerDocument dressR(final Element elem) {
			this.preelementE = elem;
			this.preelementR = elem;
			return this;
		}
		
		public InnerDocument dressE(final Element elem) {
			this.preelementE = elem;
			return this;
		}

		/**
		 * Changes every pointer except preroot and priroot, so the next A goes under this section.
		 */
		public InnerDocument dressBody(final Element elem) {
			this.preelementA = elem;
            this.preelementB = elem;
            this.preelementE = elem;
            this.preelementR1= elem;
            this.preelementR = elem;
			return this;
		}
	}
	
	/**
	 * The body is empty, so closing managers from XmlsFactory.finalize releases nothing.
	 */
	void close() {
	}

}
