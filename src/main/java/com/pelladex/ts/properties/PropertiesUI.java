package com.pelladex.ts.properties;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that edits one named connection profile from the PropertiesStore and reports which
 * action closed it. Picking or typing a name in the combo reloads every field from the store
 * through setData. "Elabora" and "Prova" first validate with checkData, then write the fields back
 * with saveData, and only then close. getGeneralProps returns the profile saved last, or null if
 * the dialog was closed without saving.
 */
public class PropertiesUI extends Dialog {
  /**
   * Set by the button handlers just before they dispose the shell; if the shell is closed any
   * other way it keeps SWT.CANCEL.
   */
  private int result = SWT.CANCEL;

  private Combo cConnectionName = null;
  private Text tSystemName = null;
  private Text tUserName = null;
  private Text tPassword = null;
  private Text tLibrary = null;
  private Text tOutputDir = null;
  private Button bTest;
  private Text tTsUser;
  private Text tTsPassword;
  private Text tTsPin;
  private Text tFiscalCode;
  /**
   * Fetched in open before the widgets are built, because buildVideo and setData read connection
   * names from it straight away.
   */
  private PropertiesStore store = null;
  /**
   * Kept so errorBox can parent its message boxes on the dialog shell.
   */
  private Shell iShell = null;

  /**
   * Stays null until saveData runs, so a cancelled dialog returns null from getGeneralProps.
   */
  private GeneralProps generalProps = null;
  
  public PropertiesUI(Shell parent, int style) {
    super(parent, style);
  }
  
  public PropertiesUI(Shell parent) {
    super(parent);
  }

  /**
   * Blocks in the event loop until the shell is disposed. Returns SWT.OK for "Elabora", SWT.YES
   * for "Prova" and SWT.CANCEL for "Annulla". Closing with the title-bar button leaves the initial
   * SWT.CANCEL, so it acts as "Annulla".
   */
  public int open() {
    // Must run before buildVideo, which dereferences store while filling the combo and calling
    // setData.
    buildBusiness();
  	Shell parent = getParent();
  	iShell = new Shell(parent, SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL);
  	// This title is replaced by the fixed one that buildVideo sets.
  	iShell.setText(getText());
    buildVideo(iShell);
    iShell.pack();
  	iShell.open();

  	Display display = parent.getDisplay();
  	// Standard SWT modal loop: the handlers below end it by disposing the shell after setting
  	// result.
  	while (!iShell.isDisposed()) {
      if (!display.readAndDispatch()) display.sleep();
    }

  	return result;
  }
  
  private void buildBusiness()
  {
    store = PropertiesStore.get();
  }

  private void buildVideo(final Shell shell) {
    // Three columns: most rows are a label plus a field spanning two cells; the output directory
    // row uses the third cell for its "Cerca" button.
    shell.setLayout(new GridLayout(3, false));
    shell.setText("COMUNICAZIONE DATI TS");
    
    // Connection name
    Label l = new Label(shell, SWT.NONE);
    l.setText("Nome della connessione");
    cConnectionName = new Combo(shell, SWT.BORDER | SWT.DROP_DOWN);
    cConnectionName.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
    // An empty or null list leaves the combo without items, and the user can still type a new
    // name.
    String conns[] = store.getPropertiesName();
    if(conns != null && conns.length > 0)
      cConnectionName.setItems(conns);
    
    // System name
    l = new Label(shell, SWT.NONE);
    l.setText("Nome sistema");
    tSystemName = new Text(shell, SWT.BORDER);
    tSystemName.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
    
    // User name
    l = new Label(shell, SWT.NONE);
    l.setText("Nome utente");
    tUserName = new Text(shell, SWT.BORDER);
    // The user name, password and library fields are all capped at 10 characters, and their input
    // is upper-cased by the verify listener attached at the end of this method.
    tUserName.setTextLimit(10);
    tUserName.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

    // Password
    l = new Label(shell, SWT.NONE);
    l.setText("Password");
    tPassword = new Text(shell, SWT.BORDER | SWT.PASSWORD);
    tPassword.setTextLimit(10);
    tPassword.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
    
    // Library
    l = new Label(shell, SWT.NONE);
    l.setText("Libreria");
    tLibrary = new Text(shell, SWT.BORDER);
    tLibrary.setTextLimit(10);
    tLibrary.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

    // Output directory
    l = new Label(shell, SWT.NONE);
    l.setText("Directory output");
    // Read-only, so the text can only change through the directory dialog or setData, and
    // checkData can trust it as a path.
    tOutputDir = new Text(shell, SWT.BORDER | SWT.READ_ONLY);
    tOutputDir.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    Button bOutputDir = new Button(shell, SWT.PUSH);
    bOutputDir.setText("Cerca");
    GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
    gd.widthHint = 80;
    bOutputDir.setLayoutData(gd);

    // TS User name
    l = new Label(shell, SWT.NONE);
    l.setText("Nome utente TS");
    tTsUser = new Text(shell, SWT.BORDER);
    tTsUser.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

    // TS Password
    l = new Label(shell, SWT.NONE);
    l.setText("Password TS");
    tTsPassword = new Text(shell, SWT.BORDER | SWT.PASSWORD);
    tTsPassword.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

    // PIN
    l = new Label(shell, SWT.NONE);
    l.setText("PIN TS");
    tTsPin = new Text(shell, SWT.BORDER | SWT.PASSWORD);
    tTsPin.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

    // Owner fiscal code
    l = new Label(shell, SWT.NONE);
    l.setText("Codice Fiscale Proprietario");
    tFiscalCode = new Text(shell, SWT.BORDER);
    tFiscalCode.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
    tFiscalCode.setTextLimit(16);

    // Test
    bTest = new Button(shell, SWT.CHECK);
    bTest.setText("Invio in ambiente di test");
    bTest.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1));
    
    // bottom
    Composite bottom = new Composite(shell, SWT.NONE);
    // Spans all three grid columns; the four action buttons share equal-width columns inside it.
    bottom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    GridLayout gl= new GridLayout(4, true);
    gl.marginWidth = 0;
    bottom.setLayout(gl);

    // Process
    Button bOk = new Button(bottom, SWT.PUSH);
    bOk.setText("Elabora");
    bOk.setToolTipText("Estrae i documenti preparati sul sistema e li invia");
    bOk.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    // Test
    Button bTry = new Button(bottom, SWT.PUSH);
    bTry.setText("Prova");
    bTry.setToolTipText("Estrae i documenti preparati sul sistema senza inviarli");
    bTry.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    // Cancel
    Button bCancel = new Button(bottom, SWT.PUSH);
    bCancel.setText("Annulla");
    bCancel.setToolTipText("Annulla l'elaborazione");
    bCancel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    // Delete connection
    Button bDelete = new Button(bottom, SWT.PUSH);
    bDelete.setText("Elimina connessione");
    bDelete.setToolTipText("Elimina la connessione selezionata");
    bDelete.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    // Every change of the combo text, whether typed, chosen from the list or set in code, reloads
    // all fields. So a connection is switched just by setting the combo text.
    cConnectionName.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        setData(cConnectionName.getText());
      }
    });
    
    bOutputDir.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        DirectoryDialog dd = new DirectoryDialog(shell);
        String dir = dd.open();
        // A cancelled directory dialog returns null, which clears the field rather than keeping
        // the previous choice.
        if (dir == null)
          tOutputDir.setText("");
        else
          tOutputDir.setText(dir);
      }
    });
    
    bOk.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // Nothing is saved and the dialog stays open when validation fails; checkData has already
        // shown the error and moved focus to the field.
        if (checkData()) {
          saveData();
          result = SWT.OK;
          shell.dispose();
        }
      }
    });
    
    bTry.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (checkData()) {
          saveData();
          // Same as "Elabora" except for the result code, which lets the caller tell a trial run
          // from a real send.
          result = SWT.YES;
          shell.dispose();
        }
      }
    });
    
    bCancel.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        result = SWT.CANCEL;
        shell.dispose();
      }
    });

    bDelete.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        String c = cConnectionName.getText();
        // Clearing the text fires the modify listener, so the fields are reloaded for an empty
        // name before the entry is removed.
        cConnectionName.setText("");
        int i = cConnectionName.indexOf(c);
        if(i >= 0)
          cConnectionName.remove(i);
        // The name is removed from the store as well as from the combo list.
        delData(c);
        // Selects the first remaining connection; if there is none, the fields are loaded for a
        // null name.
        setData(null);
      }
    });

    // Force upper case in some fields
    VerifyListener upperCaseL = new VerifyListener() {
      @Override
      public void verifyText(VerifyEvent e) {
        // Rewrites the text before it is inserted, so typed or pasted lowercase letters end up
        // stored upper case.
        e.text = e.text.toUpperCase();
      }
    };
    
    tUserName.addVerifyListener(upperCaseL);
    tPassword.addVerifyListener(upperCaseL);
    tLibrary.addVerifyListener(upperCaseL);
    tFiscalCode.addVerifyListener(upperCaseL);

    // Shows the first stored connection when the dialog opens, if there is one.
    setData(null);
  }

  /**
   * Loads the fields for the named connection, or clears them when the store returns no profile
   * for it. Example: with stored names {"A","B"}, setData(null) sets the combo text to "A". The
   * modify listener then calls setData("A"), which fills the fields, and this outer call returns.
   */
  private void setData(String connectionName) {
    /* If null use first available connection */
    if(connectionName == null) {
      String pn[] = store.getPropertiesName();
      if(pn != null && pn.length > 0) {
        // Returning here is enough because setting the combo text triggers the modify listener,
        // which calls setData again with a real name.
        cConnectionName.setText(pn[0]);
        return;
      }
    }
    // With a null name this point is reached only when the store has no connections.
    GeneralProps gp = store.getProperty(connectionName);
    if(gp == null) {
      // Clear all info
      tLibrary.setText("");
      tOutputDir.setText("");
      tOutputDir.setData(null);
      tPassword.setText("");
      tSystemName.setText("");
      tUserName.setText("");
      tTsUser.setText("");
      tTsPassword.setText("");
      tTsPin.setText("");
      tFiscalCode.setText("");
      // An unknown or new connection starts with the test-environment box checked.
      bTest.setSelection(true);
    } else {
      tLibrary.setText(gp.getLibrary());
      try {
        // If the canonical path cannot be resolved, the output directory is cleared, so checkData
        // asks for one.
        tOutputDir.setText(gp.getOutputDir().getCanonicalPath());
        // The text shows the canonical path, but the File object is kept as widget data. checkData
        // later replaces that data with a File built from the text.
        tOutputDir.setData(gp.getOutputDir());
      } catch (IOException e) {
        tOutputDir.setText("");
        tOutputDir.setData(null);
      }
      tPassword.setText(gp.getPassword());
      tSystemName.setText(gp.getSystemName());
      tUserName.setText(gp.getUser());
      tTsUser.setText(gp.getTsUser());
      tTsPassword.setText(gp.getTsPassword());
      tTsPin.setText(gp.getTsPin());
      tFiscalCode.setText(gp.getFiscalCode());
      bTest.setSelection(gp.isTest());
    }
  }
  
  private void delData(String connectionName) {
    store.delProperty(connectionName);
  }

  private void saveData() {
    // The profile is matched by the current combo text. A new name creates a profile and adds it
    // to the store before its fields are filled.
    GeneralProps gp = store.getProperty(cConnectionName.getText());
    if(gp == null) {
      // Add
      gp = new GeneralProps();
      gp.setConnectionName(cConnectionName.getText());
      store.addProperty(gp);
    }
    
    gp.setLibrary(tLibrary.getText());
    // This is the File set by checkData, not the typed text, so checkData must succeed
    // before this runs.
    gp.setOutputDir((File) tOutputDir.getData());
    gp.setPassword(tPassword.getText());
    gp.setSystemName(tSystemName.getText());
    gp.setUser(tUserName.getText());
    gp.setTsUser(tTsUser.getText());
    gp.setTsPassword(tTsPassword.getText());
    gp.setTsPin(tTsPin.getText());
    gp.setFiscalCode(tFiscalCode.getText());
    gp.setTest(bTest.getSelection());
    
    // Persists the whole store, not just this profile.
    store.saveProperties();
    // Remembered so the caller can read the values that were just saved after open returns.
    generalProps = gp;
  }

  /**
   * Checks the fields in screen order and stops at the first empty one. It shows an error, focuses
   * that field and returns false. Example: if the system name and the library are both blank, only
   * the system-name error appears.
   */
  private boolean checkData() {
    if(cConnectionName.getText().isEmpty()) {
      errorBox("Inserire il nome della connessione");
      cConnectionName.setFocus();
      return false;
    }
    if(tSystemName.getText().isEmpty()) {
      errorBox("Inserire il nome del sistema o l'indirizzo IP");
      tSystemName.setFocus();
      return false;
    }
    if(tUserName.getText().isEmpty()) {
      errorBox("Inserire l'utente");
      tUserName.setFocus();
      return false;
    }
    if(tPassword.getText().isEmpty()) {
      errorBox("Inserire la password");
      tPassword.setFocus();
      return false;
    }
    if(tLibrary.getText().isEmpty()) {
      errorBox("Inserire la libreria");
      tLibrary.setFocus();
      return false;
    }
    if(tOutputDir.getText().isEmpty()) {
      errorBox("Occorre indicare la directory di destinazione");
      tOutputDir.setFocus();
      return false;
    }
    if(tTsUser.getText().isEmpty()) {
      errorBox("Inserire l'utente TS");
      tTsUser.setFocus();
      return false;
    }
    if(tTsPassword.getText().isEmpty()) {
      errorBox("Inserire la password TS");
      tTsPassword.setFocus();
      return false;
    }
    if(tTsPin.getText().isEmpty()) {
      errorBox("Inserire il PIN TS");
      tTsPin.setFocus();
      return false;
    }
    if(tFiscalCode.getText().isEmpty()) {
      errorBox("Inserire il codice fiscale del proprietario");
      tFiscalCode.setFocus();
      return false;
    }

    // The directory must exist, be a directory and be readable. The choice can go stale between
    // picking it and pressing a button, so it is checked again here.
    File f = new File(tOutputDir.getText());
    if(!f.exists() || !f.isDirectory() || !f.canRead()) {
      errorBox("La directory indicata non esiste o non è leggibile");
      tOutputDir.setFocus();
      return false;
    }
    // Only a path that passed the checks above is kept as widget data, which saveData then stores.
    tOutputDir.setData(f);
    return true;
  }
  
  private void errorBox(String text) {
    // Shows a blocking error box on the dialog shell; execution resumes after the user presses OK.
    MessageBox mb = new MessageBox(iShell, SWT.ICON_ERROR | SWT.OK);
    mb.setMessage(text);
    mb.setText("Errore!");
    mb.open();
  }

  /**
   * @return the generalProps
   */
  public GeneralProps getGeneralProps() {
    // Null until a save has happened during this dialog.
    return generalProps;
  }
}
