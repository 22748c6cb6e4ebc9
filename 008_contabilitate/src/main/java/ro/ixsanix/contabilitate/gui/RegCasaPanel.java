/*
 * Shows a cash register ledger for a date range and one account or all accounts, and lets the user
 * add payments and receipts or delete entries. buildCriteria returns the query map that getResult
 * passes to contaLogic.getRegistruCasa. It also fills the display map `criteria`, which printing
 * and Excel export read. The account combo is created in buildCustomParamsPanel, and the summary
 * labels in buildTotalPanel. buildCriteria, doStuff, the add buttons and refreshTotalPanel all
 * rely on those having run first. Every add or delete calls raport() to reload the inherited
 * `data`, and refreshTotalPanel recomputes the totals from it.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.RegistruCasaEntry;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateAndTimeChooser;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Panou pentru afisarea registrului de casa
 *
 */

public class RegCasaPanel extends AbstractReportPanel {

  private DateAndTimeChooser paymentDateChooser;
  private DateAndTimeChooser incasareDateChooser;

  /**
   * Column order must match the indexes in the table model's switch and the Excel cell positions 0
   * to 5.
   */
  public static final String[] columns = {"Nr. act casa", "Nr. anexa","Explicatii", LangRoAll.incasari, "Plati", LangRoAll.data};

  private JLabel totalIncasariLabel;
  private JLabel totalPlatiLabel;
  private JLabel soldLabel;

  private ContaLogic contaLogic;
  private JComboBox accountCombo;

  /**
   * Holds human-readable labels for the current query, kept apart from the query map built by
   * buildCriteria. It is passed to the Excel writer, and its start/stop texts go to the print
   * routines.
   */
  private Hashtable criteria = new Hashtable();
  /**
   * Recomputed from `data` by computeTotals on every refreshTotalPanel and handed to the print and
   * preview calls.
   */
  private float totalIncasari,totalPlati,sold;
  /**
   * Receipts amount of the first row in `data` only, not of the first receipt found; zero when
   * `data` is empty.
   */
  private float firstIncasare;
  private JTextField valoarePlataField;
  private JTextField numarAnexaField;
  private JTextField actCasaField;

  public RegCasaPanel(ContaLogic contaLogic) {
    this.contaLogic = contaLogic;
  }

  /**
   * Builds two maps. The returned one holds the Date objects and the numeric account id for the
   * query. The `criteria` field gets the formatted dates and the account label for display.
   * Example: picking an account with id 4 puts 4 in the query and that account's label under the
   * same key in `criteria`.
   */
  public Hashtable buildCriteria(Date startDate,Date stopDate) {
    Hashtable res = new Hashtable();
    res.put(Constants.START_KEY,startDate);
    res.put(Constants.STOP_KEY,stopDate);
    criteria.put(LangRoAll.start,Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
    criteria.put(LangRoAll.stop,Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
    if(ComboUtils.anythingButAllSelected(accountCombo)) {
      TipRegistru contaCrt = (TipRegistru) accountCombo.getSelectedItem();
      res.put("id_cont_key",contaCrt.getId());
      criteria.put("id_cont_key",contaCrt.getLabel());
    }else {
      // -1 is stored when no single account is selected, so getResult always finds an Integer
      // under this key to cast.
      res.put("id_cont_key",-1);
      // Dropping the key keeps a previously chosen account label from showing up in exports and
      // printouts after switching back.
      criteria.remove("id_cont_key");
    }
    return res;
  }

  /**
   * Uses the date texts left by the most recent buildCriteria call together with the current
   * totals; the preview method below passes the same arguments.
   */
  public void printReport() {
    String startDate = (String) criteria.get(LangRoAll.start);
    String stopDate = (String) criteria.get(LangRoAll.stop);
    contaLogic.printRegistruCasa(data,"",startDate+" - "+stopDate,totalIncasari,totalPlati,firstIncasare,sold);
  }

  public void printPreview() {
    String startDate = (String) criteria.get(LangRoAll.start);
    String stopDate = (String) criteria.get(LangRoAll.stop);
    contaLogic.previewRegistruCasa(data,"",startDate+" - "+stopDate,totalIncasari,totalPlati,firstIncasare,sold);
  }

  public Vector getResult(Hashtable criterias) {
    // The cast relies on buildCriteria always storing an Integer under this key, either the
    // account id or -1.
    int contaBanca = ((Integer) criterias.get("id_cont_key")).intValue();
    Date startDate = (Date) criterias.get(Constants.START_KEY);
    Date stopDate = (Date) criterias.get(Constants.STOP_KEY);
    return contaLogic.getRegistruCasa(startDate,stopDate,contaBanca,whatToPrint);
  }

  /**
   * Writes one sheet row per entry in `data`, in the order of `columns`. Amounts become numeric
   * cells and everything else text cells. Unlike the table, both amounts are written for every
   * row, even the one that does not apply.
   */
  public void writeExcel(File file) {
    try {
      ExcelUtils.writeExcel(file,data,new ExcelProcessor() {
        public void processLine(Object objectLine, WritableSheet sheet,int linieCrt) {
          RegistruCasaEntry sre = (RegistruCasaEntry) objectLine;
          // A write failure is only logged, and the remaining cells of that row are skipped; other
          // rows are still attempted.
          try {
            sheet.addCell(new Label(0,linieCrt,sre.getNrActCasa()));
            sheet.addCell(new Label(1,linieCrt,sre.getNrAnexa()));
            sheet.addCell(new Label(2,linieCrt,sre.getExplicatii()));
            sheet.addCell(new jxl.write.Number(3,linieCrt,(double) sre.getIncasari()));
            sheet.addCell(new jxl.write.Number(4,linieCrt,(double) sre.getPlati()));
            sheet.addCell(new Label(5,linieCrt,sre.getDataAsString()));
          }catch(RowsExceededException ree) {
            Logger.logException(this,ree);
          }catch(WriteException we) {
            Logger.logException(this,we);
          }
        }
        public String[] getColumns() {
          return columns;
        }

        // Adds nothing to the sheet and returns 0; the total hook below is likewise empty.
        public int buildHeader(WritableSheet sheet,int firstRowFree) {
          return 0;
        }
        public void buildTotal(WritableSheet sheet,int firstTotalLine,int lastTotalLine,int firstRowFree) {
        }
        public String getSheetName() {
          return RegCasaPanel.this.getName();
        }

      },criteria);
    }catch(WriteException we) {
      Logger.logException(this,we);
    }catch(IOException ioe) {
      Logger.logException(this,ioe);
    }
  }

  /**
   * Also serves as the Excel sheet name.
   */
  public String getName() {
    return "Registru casa";
  }

  public Comparator getComparatorForColumn(int columnCrt) {
    return null;
  }

  /**
   * Every column is declared as String, and the model is read-only; it is stored in the inherited
   * `tm`, which doStuff's mouse handler reads rows from.
   */
  public AbstractTM buildTableModel() {
    tm = new AbstractTM(columns,Utils.getStringClass(columns.length),new TmInterface() {
      public Object getValueAt(int linieCrt,int colonaCrt,Vector data) {
        RegistruCasaEntry sre = (RegistruCasaEntry) data.get(linieCrt);
        switch(colonaCrt) {
          case 0:return sre.getNrActCasa();
          case 1:return sre.getNrAnexa();
          case 2:return sre.getExplicatii();
          // Only one amount column is filled per row, chosen by isPlata. Example: a payment of
          // 150.5 shows an empty Incasari cell and its formatted amount under Plati.
          case 3:return sre.isPlata()?"":Utils.getString2Decimals(sre.getIncasari());
          case 4:return sre.isPlata()?Utils.getString2Decimals(sre.getPlati()):"";
          case 5:return sre.getDataAsString();
        }
        // Reached only for a column index outside 0 to 5.
        return null;
      }
      public void setValueAt(Object value,int linieCrt,int colonaCrt,Vector data) {}
      public boolean isCellEditable(int linieCrt,int colonaCrt) {return false;}
    });
    return tm;
  }

  /**
   * Lays out two rows. The first holds the cash document, amount and date; the second holds the
   * annex number, explanation and an Add button spanning two cells. Labels get zero horizontal
   * weight so the extra width goes to the input fields.
   */
  private JPanel buildAddPaymentPanel() {
    final JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2,2,2,2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1f;
    gbc.weighty = 0f;
    gbc.anchor = gbc.CENTER;
    gbc.fill = gbc.HORIZONTAL;
    gbc.gridx = 0;
    gbc.gridy = 0;


    gbc.weightx = 0f;
    p.add(new JLabel("Act casa"),gbc);

    gbc.gridx++;
    gbc.weightx = 1f;
    actCasaField = new JTextField(25);
    p.add(actCasaField,gbc);

    gbc.gridx++;
    gbc.weightx = 0f;
    p.add(new JLabel("Valoare plata"),gbc);

    gbc.gridx++;
    gbc.weightx = 1f;
    valoarePlataField = new JTextField(25);
    p.add(valoarePlataField,gbc);

    gbc.gridx++;
    gbc.weightx = 0f;
    p.add(new JLabel(LangRoAll.data),gbc);

    gbc.gridx++;
    gbc.weightx = 1f;
    paymentDateChooser = new DateAndTimeChooser("Alege data platii");
    p.add(paymentDateChooser,gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0f;
    p.add(new JLabel("Numar anexa"),gbc);
    gbc.gridx++;
    gbc.weightx = 1f;
    numarAnexaField = new JTextField(25);
    p.add(numarAnexaField,gbc);

    gbc.gridx++;
    gbc.weightx = 0f;
    p.add(new JLabel("Explicatii"),gbc);

    gbc.gridx++;
    gbc.weightx = 1f;
    // Kept local because only the button's listener reads it, unlike the other inputs, which are
    // instance fields.
    final JTextField explicatiiField = new JTextField(25);
    p.add(explicatiiField,gbc);

    gbc.gridx++;
    gbc.gridwidth = 2;
    gbc.weightx = 1f;

    JButton addButton = new JButton(LangRoAll.adauga);
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // Parsed before anything else, so empty or non-numeric text ends in the error dialog
          // with nothing recorded and the fields untouched.
          float value = Float.parseFloat(valoarePlataField.getText());
          String actCasa = actCasaField.getText();
          String explicatii = explicatiiField.getText();
          String numarAnexa = numarAnexaField.getText();
          // A specific account is required; with the all-accounts choice or nothing selected, the
          // user is told to choose one and focus moves to the combo.
          if(!ComboUtils.anythingButAllSelected(accountCombo)) {
            DialogUtils.errorDialog(p,"Alegeti contul destinatie",LangRoAll.nuPotContinua);
            accountCombo.requestFocus();
            return;
          }

          TipRegistru selectedAccount = (TipRegistru) accountCombo.getSelectedItem();
          int idCont = selectedAccount.getId();
          Date selectedDate = paymentDateChooser.getDateAndTime();
          // With no date chosen, the click silently does nothing and keeps the typed values.
          if(selectedDate==null) {
            return;
          }
          int selectedOption = 0;
          boolean record = true;
          // The last argument to addPlata is false only when the inherited whatToPrint equals 3.
          if(whatToPrint==3) {
             record = false;
          }
          contaLogic.addPlata(actCasa,numarAnexa,explicatii,value,idCont,selectedDate,new Vector(),record);
          // Reloads the report so the new row and totals appear. The inputs are cleared only after
          // a successful add, so a failed attempt keeps them for correction.
          raport();
          actCasaField.setText("");
          valoarePlataField.setText("");
          explicatiiField.setText("");
          numarAnexaField.setText("");
        }catch(NumberFormatException nfe) {
          DialogUtils.errorDialog(p,"Valoare incorecta",LangRoAll.nuPotContinua);
          return;
        }
      }
    });
    p.add(addButton,gbc);
    p.setBorder(new TitledBorder("Adauga plata"));
    return p;
  }

  /**
   * Mirrors the payment form with an explanation default and a different argument order for
   * addIncasare. An unparsable amount here is only logged, with no dialog shown to the user.
   */
  private JPanel buildAddIncasarePanel() {
    final JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2,2,2,2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1f;
    gbc.weighty = 0f;
    gbc.anchor = gbc.CENTER;
    gbc.fill = gbc.HORIZONTAL;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0f;
    p.add(new JLabel("Nr act casa"),gbc);
    gbc.weightx = 1f;
    final JTextField nrActCasaField = new JTextField(25);
    gbc.gridx++;
    p.add(nrActCasaField,gbc);

    gbc.gridx++;
    gbc.weightx = 0f;
    p.add(new JLabel("Nr anexa"),gbc);

    gbc.weightx = 1f;
    final JTextField nrAnexaField = new JTextField(25);
    gbc.gridx++;
    p.add(nrAnexaField,gbc);

    gbc.gridx++;
    gbc.weightx = 0f;
    p.add(new JLabel(LangRoAll.data),gbc);
    gbc.gridx++;
    gbc.weightx = 1f;
    incasareDateChooser = new DateAndTimeChooser("Alege data incasarii");
    p.add(incasareDateChooser,gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0f;
    p.add(new JLabel("Explicatii"),gbc);

    final JTextField explicatiiField = new JTextField(25);
    gbc.gridx++;
    gbc.weightx = 1f;
    p.add(explicatiiField,gbc);

    gbc.gridx++;
    gbc.weightx = 0f;
    p.add(new JLabel("Incasare"),gbc);

    gbc.weightx = 1f;
    final JTextField incasareField = new JTextField(25);
    gbc.gridx++;
    p.add(incasareField,gbc);

    gbc.gridx++;
    gbc.weighty = 1;
    gbc.weightx = 0;
    gbc.gridwidth = 2;
    JButton addButton = new JButton(LangRoAll.adauga);
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          String nrActCasa = nrActCasaField.getText();
          // Parsing happens before the account and date checks, so an empty or invalid amount
          // stops the add first.
          float value = Float.parseFloat(incasareField.getText());
          String nrAnexa = nrAnexaField.getText();

          // Falls back to the receipts label whenever the typed explanation fails
          // Validators.correctString.
          String explicatii = LangRoAll.incasari;
          if(Validators.correctString(explicatiiField.getText())) {
            explicatii = explicatiiField.getText();
          }
          if(!ComboUtils.anythingButAllSelected(accountCombo)) {
            DialogUtils.errorDialog(p,"Alegeti contul destinatie",LangRoAll.nuPotContinua);
            accountCombo.requestFocus();
            return;
          }

          TipRegistru selectedAccount = (TipRegistru) accountCombo.getSelectedItem();
          int idCont = selectedAccount.getId();
          Date selectedDate = incasareDateChooser.getDateAndTime();
          if(selectedDate==null) {
            return;
          }
          int selectedOption = 0;
          boolean record = true;
          if(whatToPrint==3) {
             record = false;
          }
          // Note the amount comes first here, whereas addPlata takes it fourth.
          contaLogic.addIncasare(value,nrActCasa,nrAnexa,explicatii,idCont,selectedDate,new Vector(),record);
          raport();
          nrActCasaField.setText("");
          incasareField.setText("");
          nrAnexaField.setText("");
          explicatiiField.setText("");
        }catch(NumberFormatException nfe) {
          Logger.logException(this,nfe);
          return;
        }
      }
    });
    p.add(addButton,gbc);
    p.setBorder(new TitledBorder("Adauga incasare"));
    return p;
  }

  /**
   * Creates the three value labels that refreshTotalPanel writes into, so this must run before any
   * refresh.
   */
  private JPanel buildSummaryPanel() {
    JPanel totalPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2,2,2,2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1f;
    gbc.weighty = 0f;
    gbc.anchor = gbc.WEST;
    gbc.fill = gbc.NONE;
    soldLabel = new JLabel();
    totalIncasariLabel = new JLabel();
    totalPlatiLabel = new JLabel();

    gbc.gridy = 0;
    gbc.gridx = 0;
    totalPanel.add(new JLabel("Total incasari"),gbc);
    gbc.gridx++;
    totalPanel.add(totalIncasariLabel,gbc);
    gbc.gridx++;
    totalPanel.add(new JLabel("Total plati"),gbc);
    gbc.gridx++;
    totalPanel.add(totalPlatiLabel,gbc);
    gbc.gridx++;
    totalPanel.add(new JLabel("Sold"),gbc);
    gbc.gridx++;
    totalPanel.add(soldLabel,gbc);
    totalPanel.setBorder(new TitledBorder(LangRoAll.total));
    return totalPanel;
  }

  protected boolean totalPanelLabel() {
     return false;
  }

  /**
   * Sums both amount columns over every entry and takes the balance as their difference. Example:
   * rows (100 in, 0 out), (0, 30), (50, 0) give receipts 150, payments 30, balance 120 and
   * firstIncasare 100. Empty data leaves all four at zero.
   */
  private void computeTotals(Vector data) {
    totalIncasari=0f;
    totalPlati=0f;
    sold=0f;
    firstIncasare=0f;
    RegistruCasaEntry ee;
    for(int i=0;i<data.size();i++) {
      ee = (RegistruCasaEntry) data.elementAt(i);
      totalIncasari += ee.getIncasari();
      totalPlati += ee.getPlati();
      if(i==0) {
        firstIncasare = ee.getIncasari();
      }
    }
    sold = totalIncasari - totalPlati;
  }

  /**
   * Stacks the add-payment and add-receipt tabs above the totals summary; building the summary
   * here is what creates the labels refreshTotalPanel needs.
   */
  public JPanel buildTotalPanel() {
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2,2,2,2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1f;
    gbc.weighty = 0f;
    gbc.anchor = gbc.WEST;
    gbc.gridx = 0;
    gbc.fill = gbc.HORIZONTAL;

    gbc.gridy = 0;
    JTabbedPane tab = new JTabbedPane();
    tab.add(buildAddPaymentPanel(),"Adauga plata");
    tab.add(buildAddIncasarePanel(),"Adauga incasare");
    p.add(tab,gbc);

    gbc.gridy++;
    p.add(buildSummaryPanel(),gbc);

    return p;
  }

  /**
   * The combo starts empty; doStuff fills it with the account types.
   */
  public JPanel buildCustomParamsPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2,2,2,2);
    gbc.anchor = gbc.CENTER;
    gbc.fill = gbc.HORIZONTAL;
    gbc.weightx = 0f;
    gbc.weighty = 1f;
    gbc.gridx = 0;
    gbc.gridy = 0;
    panel.add(new JLabel("Cont"),gbc);
    gbc.gridx++;
    accountCombo = new JComboBox();
    panel.add(accountCombo,gbc);
    return panel;
  }

  public void refreshTotalPanel() {
    computeTotals(data);
    totalIncasariLabel.setText(Utils.getString2Decimals(totalIncasari));
    totalPlatiLabel.setText(Utils.getString2Decimals(totalPlati));
    soldLabel.setText(Utils.getString2Decimals(sold));
  }

  /**
   * Fills the account combo using the language of AdministrationPanel.loggedUser, so a logged-in
   * user must exist before this runs. It then hooks deletion onto the table.
   */
  public void doStuff() {
    Vector types = contaLogic.getAllTipRegistru(AdministrationPanel.loggedUser.getLanguage());
    ComboUtils.replaceItemsForCombo(accountCombo,types);
    table.addMouseListener(new MouseListener() {

      public void mouseClicked(MouseEvent e) {

      }
      public void mouseEntered(MouseEvent e) {

      }
      public void mouseExited(MouseEvent e) {

      }

      // A double press on a row whose entry id is positive asks for confirmation, then removes the
      // entry. Rows with id zero or below cannot be deleted this way. raport() runs after every
      // press, single or double, on a row or not, so the report reloads even when nothing was
      // removed.
      public void mousePressed(MouseEvent e) {
        int rowIndex = table.rowAtPoint(e.getPoint());
        if (rowIndex != -1) {
          if(e.getClickCount()==2) {
            RegistruCasaEntry eci = (RegistruCasaEntry) tm.getObjectAt(rowIndex);
            if(eci.getId()>0) {
              if(DialogUtils.confirmDialog(table,"Stergem aceasta inregistrare",LangRoAll.confirmare)) {
                contaLogic.removeRegCasaEntry(eci);
              }
            }
          }
        }
        raport();
      }

      public void mouseReleased(MouseEvent e) {

      }

    });
  }

}
