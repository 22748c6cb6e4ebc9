/*
 * Builds a laboratory-analysis report panel: filter widgets produce a criteria table for
 * ClinicaLogic, and the returned entries fill an editable table that can be printed, validated or
 * exported. buildCriteria fills two maps in one pass: the query criteria it returns, and
 * printCriteria, which the PDF report interface built in doStuff hands out as the printed filter
 * summary. Each entry carries its own selected flag, mirrored in selectedItems; row clicks and the
 * invert and clear buttons keep the two in step, and the print and validate buttons read only
 * selectedItems. doStuff fills and wires the combos, labels, table and tm, so
 * buildCustomParamsPanel, buildTotalPanel and buildTableModel must already have run. Status
 * changes are saved through ClinicaLogic in three ways: editing a result, the validate button, or
 * the right-click menu.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class AnalizeReport extends AbstractReportPanel implements CleanupRequired {
  /**
   * Stays null until doStuff assigns it, and printReport and printPreview pass it straight to
   * PrintLogic.
   */
  private ReportInterface pdfReportInterface;
  /**
   * Maps display labels to human-readable filter values and lives across calls. Each filter branch
   * in buildCriteria therefore removes its key when that filter is cleared, so a value from an
   * earlier run is not printed again.
   */
  private Hashtable printCriteria = new Hashtable();
  private JComboBox _subCategoryComboBox;
  private JComboBox _productsComboBox;
  private JComboBox statusCombo;
  private JComboBox clientiPersJuridice;
  private JComboBox angajati;
  private JComboBox externaLocalaCombo;
  private JComboBox valoare;
  /**
   * Filled from getCaseSanatate in doStuff. Its selection filters the query by the item's id, and
   * the SIUI XML export requires it.
   */
  JComboBox casaSanatate;
  private JTextField codBareComanda;
  private JTextField nrBiletTrimitere;
  private JLabel _subcategoryLabel;
  private JLabel _productsLabel;
  private JLabel statusLabel;
  /**
   * Holds the entries the user has ticked, kept parallel to each entry's selected flag. Row clicks
   * add an entry only when its flag is false, so the same entry is not added twice.
   */
  Vector selectedItems = new Vector();
  private JLabel numarLabel;
  /**
   * Shows selectedItems.size() after row clicks and "0" after clearSelection. After an invert it
   * shows the number of rows then flagged.
   */
  JLabel selectateLabel;
  private JButton stergeSelectia, invertSelection, tiparesteBuletinAnalize, valideazaAnalize;
  private JButton exportAnalize;


  /**
   * Created in doStuff from tm and set on every column except "Externa".
   */
  private AnalizeCellRenderer cellRenderer;

  /**
   * Column positions must match the switch cases in getValueAt and getCellContent.
   */
  private static final String[] columns = {"Pacient", LangRoAll.produs, "Rezultat", "Valori normale", "Externa", LangRoAll.data};
  /**
   * setValueAt casts edits of column 2 to Float, and getValueAt returns a Boolean for column 4,
   * matching the types declared here.
   */
  private static final Class[]   types = {String.class, String.class, Float.class, String.class, Boolean.class, String.class};

  /**
   * Builds the query criteria from each filter widget and records the readable form of each filter
   * in printCriteria. Example: choosing a company does not put the company itself in the criteria;
   * it puts a vector of its employees' integer ids under "Angajati ids", while printCriteria gets
   * the company object under "Companie".
   */
  public Hashtable buildCriteria(Date startDate, Date stopDate) {
    Hashtable criteria = new Hashtable();
    criteria.put(Constants.START_KEY, startDate);
    criteria.put(Constants.STOP_KEY, stopDate);
    // Start and stop are formatted for printing on every call, so these keys are always
    // overwritten, never removed.
    printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
    printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
    //pacient
    if (ComboUtils.anythingButAllSelected(angajati)) {
      // The patient object goes into both maps as-is, unlike the product, which the query receives
      // as an id.
      Object client = angajati.getSelectedItem();
      criteria.put("Pacient", client);
      printCriteria.put("Pacient", client);
    } else {
      printCriteria.remove("Pacient");
    }
    //companie
    if (ComboUtils.anythingButAllSelected(clientiPersJuridice)) {
      ClientPersJuridica client = (ClientPersJuridica) clientiPersJuridice.getSelectedItem();
      // Expands the company into its employees' ids. A company with employees 7 and 9 gives [7,
      // 9]. A company with no employees still adds an empty vector.
      Vector clientsList = ClientLogic.getInstance().getAnjagati(client.getIdPersJuridica());
      Vector ids = new Vector();
      for (int i = 0; i < clientsList.size(); i++) {
        ids.add(Integer.valueOf(((ClientPersFizica) clientsList.elementAt(i)).getId()));
      }

      criteria.put("Angajati ids", ids);
      printCriteria.put("Companie", client);
    } else {
      printCriteria.remove("Companie");
    }
    //categorie
    if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
      Categorie category =(Categorie) _subCategoryComboBox.getSelectedItem();
      criteria.put("Categorie", category);
      printCriteria.put(LangRoAll.categorie, category.getName());
    } else {
      printCriteria.remove(LangRoAll.categorie);
    }
    //produs
    if (ComboUtils.anythingButAllSelected(_productsComboBox)) {
      Product product = (Product) _productsComboBox.getSelectedItem();
      // The query receives the product id and the printout the product name.
      criteria.put("Product", product.getId());
      printCriteria.put(LangRoAll.produs, product.getName());
    } else {
       printCriteria.remove(LangRoAll.produs);
    }
    //numar bilet
    String biletTrimitere = nrBiletTrimitere.getText();
    // A text filter is added only when correctString accepts the text. Otherwise its key is
    // dropped from printCriteria.
    if (Validators.correctString(biletTrimitere)) {
      criteria.put("Bilet trimitere", biletTrimitere);
      printCriteria.put("Bilet trimitere", biletTrimitere);
    }else {
      printCriteria.remove("Bilet trimitere");
    }
    //externa
    String exLo = (String) externaLocalaCombo.getSelectedItem();
    criteria.put("Locala / Externa", exLo);
    printCriteria.put("Locala / Externa", exLo);
    //casa de sanatate
    if (ComboUtils.anythingButAllSelected(casaSanatate)) {
      Client c = (Client)casaSanatate.getSelectedItem();
      // The query uses the selected item's id, and the printout uses its toString text.
      criteria.put("Casa sanatate", c.getId());
      printCriteria.put("Casa sanatate", c.toString());
    } else {
      printCriteria.remove("Casa sanatate");
    }
    //cod bare comanda
    String codBare = codBareComanda.getText();
    if (Validators.correctString(codBare)) {
      criteria.put("Cod bare comanda", codBare);
      printCriteria.put("Cod bare comanda", codBare);
    }else {
      printCriteria.remove("Cod bare comanda");
    }
    //rezultat
    if(ComboUtils.anythingButAllSelected(valoare)) {
      // The result label, such as "Hiper", is passed through as a plain string.
      String val = (String)valoare.getSelectedItem();
      criteria.put("Rezultat", val);
      printCriteria.put("Rezultat", val);
    } else {
      printCriteria.remove("Rezultat");
    }
    //status
    if (ComboUtils.anythingButAllSelected(statusCombo)) {
      String statString = (String) statusCombo.getSelectedItem();
      // The status label is turned into its stored value for the query, while the printout keeps
      // the label.
      criteria.put("Status analiza", ClinicaLogic.getValueForStatusAnaliza(statString));
      printCriteria.put("Status analiza", statString);
    } else {
      printCriteria.remove("Status analiza");
    }

    // Only the query criteria are returned. printCriteria was updated above as a side effect.
    return criteria;
  }

  public void printReport() {
    // Builds PDF text from the current rows using pdfReportInterface, then opens it with
    // PrintLogic's printPreview.
    String report = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
    PrintLogic.getInstance().printPreview(report);
  }

  public void printPreview() {
    // Hands this panel, the report interface and the current rows to PrintLogic.printReport, with
    // null for the third argument.
    PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
  }

  public Vector getResult(Hashtable criteria) {
    // Delegates the query to ClinicaLogic with the map produced by buildCriteria.
    return ClinicaLogic.getInstance().getAnalizeReport(criteria);
  }

  public void writeExcel(File file) {

  }

  public String getName() {
    return "Analize";
  }

  /**
   * Assigns the inherited tm as well as returning it, because the anonymous interface and later
   * listeners refer to tm. Rows are looked up by index in the data vector.
   */
  public AbstractTM buildTableModel() {
    tm = new AbstractTM(columns, types, new TmInterface() {
      public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
        AnalizeReportEntry e = (AnalizeReportEntry)data.elementAt(rowIndex);
        switch (columnIndex) {
          // Only the result column is written. The entry is marked completed, updated locally and
          // saved by id, and the row is repainted after the local update so it shows the new
          // value.
          case 2:
            Float newValue = (Float)value;
            e.setCompleted(true);

            e.setRezultatAnaliza(newValue);
            ClinicaLogic.getInstance().setValoareForAnaliza(e.getId(), newValue);
            tm.fireTableRowsUpdated(rowIndex, rowIndex);
            break;
          default:

        }
      }

      // This method has no data parameter, so data here is the panel's own rows. The result column
      // is locked for status 5, and for status 4 it is editable only by users in
      // group_sef_laborator. It is editable for any other status, and every other column is
      // read-only. Example: a status 4 row opened by a user outside that group returns false.
      public boolean isCellEditable(int row, int column) {
        AnalizeReportEntry anlize =(AnalizeReportEntry) data.elementAt(row);
        if (column == 2) {
          // 5 = validata, 4 = finalizata
          if (anlize.getStatus() == 5 || anlize.getStatus() == 5) {
            return false;
          } else if (anlize.getStatus() == 4) {
            if (UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(),"group_sef_laborator")) {
              return true;
            } else {
              return false;
            }
          } else {
            return true;
          }
        } else {
          return false;
        }

      }


      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        AnalizeReportEntry e = (AnalizeReportEntry)data.elementAt(rowIndex);
        // A null entry gives a null cell instead of an exception.
        if (e == null) {
          return null;
        }
        switch (columnIndex) {
          case 0:
            return e.getNumePersFizica();
          case 1:
            return e.getNumeProdus();
          case 2:
            return e.getRezultatAnaliza();
          case 3:
            return e.getValoriNormale();
          case 4:
              // Boxes the flag so the Boolean column type is honoured.
              return new Boolean(e.isExterna());

          case 5:
            return e.getDataComenzii();
          default:
            return null;
        }
      }
    });
    return tm;
  }

  /**
   * Lays out one row: row count, selected count, an empty grid cell, then the four action buttons.
   */
  public JPanel buildTotalPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets(2, 2, 2, 2);
    gc.gridheight = 1;
    gc.gridwidth = 1;
    gc.weightx = 1;
    gc.weighty = 1;
    gc.anchor = GridBagConstraints.CENTER;
    gc.fill = GridBagConstraints.HORIZONTAL;

    gc.gridy = 0;
    gc.gridx = 0;
    panel.add(new JLabel("Nr linii"), gc);
    gc.gridx++;
    numarLabel = new JLabel("");
    panel.add(numarLabel, gc);
    gc.gridx++;
    panel.add(new JLabel("Selectate"), gc);
    gc.gridx++;
    selectateLabel = new JLabel("");
    panel.add(selectateLabel, gc);

    // Captured so the anonymous listeners can use the panel as the parent of their dialogs.
    AnalizeReport report = this;
    gc.gridx++;
    // The second increment leaves one grid column empty between the labels and the buttons.
    gc.gridx++;
    invertSelection = new JButton("Invert selection");
    invertSelection.addActionListener(new ActionListener() {
      // Flips every row, adding newly flagged entries to selectedItems and removing unflagged
      // ones. count is then the number of rows now flagged. Example: 5 rows with 2 flagged end
      // with 3 flagged and a label of "3".
      public void actionPerformed(ActionEvent e) {
        int count = 0;
        for (int i = 0; i < data.size(); i++) {
          AnalizeReportEntry anal = (AnalizeReportEntry) data.elementAt(i);
          if (anal.isSelected()) {
            anal.setSelected(false);
            selectedItems.remove(anal);
          } else  {
            selectedItems.add(anal);
            anal.setSelected(true);
          }

          if (anal.isSelected()) {
            count++;
          }
        }
        selectateLabel.setText(count + "");
        // Repaints the whole table because any row may have changed.
        tm.fireTableDataChanged();
      }
    });
    panel.add(invertSelection, gc);
    gc.gridx++;
    stergeSelectia = new JButton("Sterge selectia");
    stergeSelectia.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clearSelection();
      }
    });
    panel.add(stergeSelectia, gc);
    gc.gridx++;
    tiparesteBuletinAnalize = new JButton("Tipareste buletin analiza");
    tiparesteBuletinAnalize.addActionListener(new ActionListener() {
      // Keeps only selected entries with status 4 or 5 and confirms with that count. It then
      // groups them by patient id and prints once per patient. Example: two selected analyses of
      // patient 10 with statuses 4 and 5 plus one of patient 12 with status 1 give "Tiparim 2
      // analize" and one call for patient 10 with two entries.
      public void actionPerformed(ActionEvent e) {
        Vector anali = new Vector();
        for (int i = 0 ; i < selectedItems.size(); i++) {
          AnalizeReportEntry anal = (AnalizeReportEntry) selectedItems.elementAt(i);
          // only finalizate (4) or validate (5)
          if (anal.getStatus() == 4 || anal.getStatus() == 5) {
            anali.add(anal);
          }
        }
        String message = "Tiparim " + anali.size() + " analize";
        if (DialogUtils.confirmDialog(report, message , LangRoAll.confirmare)) {
          Hashtable pacientiForAnaliza = new Hashtable();
          for (int i = 0; i < anali.size(); i++) {
            AnalizeReportEntry anal = (AnalizeReportEntry) anali.elementAt(i);
            int clientId = anal.getIdPersFizica();
            // The int id is autoboxed to Integer for both put and get, so lookups match the stored
            // keys.
            Vector allAnali = (Vector) pacientiForAnaliza.get(clientId);
            if (allAnali == null) {
              allAnali = new Vector();
              pacientiForAnaliza.put(clientId, allAnali);
            }
            allAnali.add(anal);
          }

          for (Iterator it = pacientiForAnaliza.keySet().iterator(); it.hasNext();) {
            int clId = (Integer) it.next();
            Vector allAnali = (Vector) pacientiForAnaliza.get(clId);
            ClientPersFizica clientPersFizica = ClientLogic.getInstance().getPersFizicaById(clId);
            // Loads the patient record by id, then prints all of that patient's grouped analyses
            // in one call.
            ClinicaLogic.getInstance().tiparesteRezultatAnalize(clientPersFizica, allAnali);
          }
          DialogUtils.okDialog(report, LangRoAll.operatieExecutata, LangRoAll.succes);
          // Clears the selection through the button, running the same path as a user click, but
          // only after a confirmed print.
          stergeSelectia.doClick();
        }
      }
    });
    panel.add(tiparesteBuletinAnalize, gc);
    gc.gridx++;
    valideazaAnalize = new JButton("Valideaza analize");
    valideazaAnalize.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only members of group_sef_laborator may validate. They validate the selected entries
        // with status 4, moving each to status 5 after confirmation.
        if (UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(), "group_sef_laborator")) {
          Vector anali = new Vector();
          for (int i = 0 ; i < selectedItems.size(); i++) {
            AnalizeReportEntry anal = (AnalizeReportEntry) selectedItems.elementAt(i);
            if (anal.getStatus() == 4) {
              anali.add(anal);
            }
          }
          String message = "Validam " + anali.size() + " analize finalizate";
          if (DialogUtils.confirmDialog(report, message , LangRoAll.confirmare)) {
            for (int i = 0; i < anali.size(); i++) {
              AnalizeReportEntry anal = (AnalizeReportEntry) anali.elementAt(i);
              ClinicaLogic.getInstance().setStatusForAnaliza(anal.getId(), 5);
            }
            DialogUtils.okDialog(report, LangRoAll.operatieExecutata, LangRoAll.succes);
          }
        } else {
          DialogUtils.errorDialog(report, "Nu aveti acces la aceasta functie", LangRoAll.nuPotContinua);
        }
        // Runs in every case, so the selection is cleared even when the user cancels or is
        // refused.
        stergeSelectia.doClick();
      }
    });
    panel.add(valideazaAnalize, gc);
    gc.gridx++;
    exportAnalize = new JButton("Export analize");
    // Listens for mouse presses rather than actions, so the export menu opens at the press point
    // on the button.
    exportAnalize.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        final JPopupMenu menu = new JPopupMenu();
        JMenuItem siui = new JMenuItem("SIUI XML");
        siui.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Needs one specific health fund. It exports every current row, not just the selected
            // ones, together with the fund's text and the first and second dates from
            // dateSelector.
            if (ComboUtils.anythingButAllSelected(casaSanatate)) {
              ClinicaLogic.getInstance().exportAnalizeToSiui(data, casaSanatate.getSelectedItem().toString(), dateSelector.getDates()[0], dateSelector.getDates()[1]);
              DialogUtils.okDialog(report, LangRoAll.operatieExecutata, LangRoAll.succes);
            } else {
              DialogUtils.errorDialog(report, "Alegeti o casa de sanatate", LangRoAll.nuPotContinua);
            }
          }
        });
        menu.add(siui);
          menu.show(e.getComponent(), e.getX(), e.getY());
      }
    });
    panel.add(exportAnalize, gc);
    return panel;
  }

  /**
   * Creates the filter widgets in rows of label and field pairs, four grid columns wide. The
   * combos stay empty here and are filled in doStuff.
   */
  public JPanel buildCustomParamsPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets(2, 2, 2, 2);
    gc.gridheight = 1;
    gc.gridwidth = 1;
    gc.weightx = 1;
    gc.weighty = 1;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.HORIZONTAL;

    gc.gridy = 0;
    gc.gridx = 0;
    panel.add(new JLabel("Bilet"), gc);
    gc.gridx ++;
    nrBiletTrimitere = new JTextField(10);
    panel.add(nrBiletTrimitere, gc);
    gc.gridx ++;
    panel.add(new JLabel(LangRoAll.comanda), gc);
    gc.gridx ++;
    codBareComanda = new JTextField(10);
    panel.add(codBareComanda, gc);

    gc.gridx=0;
    gc.gridy ++;
    panel.add(new JLabel("Companie"), gc);
    gc.gridx ++;
    clientiPersJuridice = new JComboBox();
    panel.add(clientiPersJuridice, gc);
    gc.gridx ++;
    panel.add(new JLabel("CAS"), gc);
    gc.gridx ++;
    casaSanatate = new JComboBox();
    panel.add(casaSanatate, gc);

    gc.gridy ++;
    gc.gridx=0;
    panel.add(new JLabel("Pacient"), gc);
    gc.gridx ++;
    angajati = new JComboBox();
    panel.add(angajati, gc);
    gc.gridx ++;
    panel.add(new JLabel("Rezultat"), gc);
    gc.gridx ++;
    valoare = new JComboBox();
    panel.add(valoare, gc);

    gc.gridx = 0;
    gc.gridy ++;
    _subcategoryLabel = new JLabel(LangRoAll.categorie);
    _subCategoryComboBox = new JComboBox();
    panel.add(_subcategoryLabel, gc);
    gc.gridx ++;
    panel.add(_subCategoryComboBox, gc);
    gc.gridx ++;
    _productsLabel = new JLabel("Analiza");
    _productsComboBox = new JComboBox();
    // Sizes the product combo from this prototype string instead of measuring every product name.
    _productsComboBox.setPrototypeDisplayValue("111111111111111111111111111111111");
    panel.add(_productsLabel, gc);
    gc.gridx ++;
    panel.add(_productsComboBox, gc);

    gc.gridx = 0;
    gc.gridy ++;
    statusLabel = new JLabel(LangRoAll.status);
    panel.add(statusLabel, gc);
    gc.gridx ++;
    statusCombo = new JComboBox();
    panel.add(statusCombo, gc);
    gc.gridx ++;
    panel.add(new JLabel("Externa"), gc);
    gc.gridx ++;
    externaLocalaCombo = new JComboBox();
    panel.add(externaLocalaCombo, gc);

    return panel;
  }

  public void refreshTotalPanel() {
    // Updates only the row count. The selected count is left as it is.
    numarLabel.setText(data.size() + "");
  }

  /**
   * Sets cellRenderer on each column except the one whose header is exactly "Externa", so renaming
   * that header in columns would change how that column is drawn.
   */
  private void updateJTableColumns(JTable table) {
    final Enumeration columnsEnumeration = table.getColumnModel().getColumns();
    while (columnsEnumeration.hasMoreElements()) {
      TableColumn tca = (TableColumn) columnsEnumeration.nextElement();
      if (tca.getHeaderValue().equals("Externa")) {
        continue;
      } else {
        tca.setCellRenderer(cellRenderer);
      }
    }
  }

  public void doStuff() {
    // The renderer needs tm, so buildTableModel must have run before this.
    cellRenderer = new AnalizeCellRenderer(tm);
    updateJTableColumns(table);
    // Swing row selection is limited to one row. The report's own multi-row selection uses the
    // entries' selected flags instead.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Commits a pending result edit when focus leaves the table, so a typed value reaches
    // setValueAt before a button click.
    table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    pdfReportInterface = new ReportInterface() {
      public int getColumnCount() {
        return columns.length;
      }

      public int getColumnSize(int column) {
        // Every column gets a relative width of 1.
        switch (column) {
          default:
            return 1;
        }
      }


      public String getColumnName(int column) {
        return columns[column];
      }

      public String getTotal(int column) {
        // The printed report has no totals, so every column returns an empty string.
        switch (column) {
          default:
            return "";
        }
      }

      public String getReportTitle() {
        return AnalizeReport.this.getName();
      }

      public Hashtable getCriteria() {
        return printCriteria;
      }

      public boolean isLandscape() {
        return true;
      }

      // Mirrors getValueAt but returns text. cellText turns null values into empty strings, and
      // column 4 prints "true" or "false".
      public String getCellContent(Object data, int column) {
        AnalizeReportEntry e = (AnalizeReportEntry) data;
        if (e == null) {
          return null;
        }

        switch (column) {
          case 0 :
            return cellText(e.getNumePersFizica());
          case 1:
              return cellText(e.getNumeProdus());

          case 2:
              return cellText(e.getRezultatAnaliza());

          case 3:
              return cellText(e.getValoriNormale());

          case 4:
            return String.valueOf(e.isExterna());

          case 5:
            return cellText(e.getDataComenzii());
          default:
            return null;
        }
      }
    };
    // The patient combo is filled only from this listener. A specific company narrows it to that
    // company's employees, and anything else restores every individual client.
    ComboUtils.replaceItemsForCombo(clientiPersJuridice, ClientLogic.getInstance().getClientiPersJuridice());
    clientiPersJuridice.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (ComboUtils.anythingButAllSelected(clientiPersJuridice)) {
          ClientPersJuridica client = (ClientPersJuridica) clientiPersJuridice.getSelectedItem();
          Vector clientsList = ClientLogic.getInstance().getAnjagati(client.getIdPersJuridica());
          ComboUtils.replaceItemsForCombo(angajati, clientsList);
        } else {
          ComboUtils.replaceItemsForCombo(angajati, ClientLogic.getInstance().getClientiPersFizice()) ;
        }
      }
    });
    ComboUtils.replaceItemsForCombo(casaSanatate, ClinicaLogic.getInstance().getCaseSanatate());
    // Fills the categories, then the full product list, before the category listener is attached.
    ComboUtils.replaceItemsForCombo(_subCategoryComboBox, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));
    rebuildAllProducts();
    // A specific category narrows the products to that category, and the "All" choice restores the
    // full sorted list.
    _subCategoryComboBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Categorie cat;
        if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
          cat = (Categorie) _subCategoryComboBox.getSelectedItem();
          Vector toDisplay = NomeclaturaLogic.getInstance().getProductsForCategorie(cat);
          ComboUtils.replaceItemsForCombo(_productsComboBox, toDisplay);
        } else {
          rebuildAllProducts();
        }
      }
    });

    // Each label other than "All" is turned into a stored status value by getValueForStatusAnaliza
    // in buildCriteria.
    statusCombo.addItem("All");
    statusCombo.addItem("Noua");
    statusCombo.addItem("In lucru");
    statusCombo.addItem("Lipsa proba");
    statusCombo.addItem("Finalizata");
    statusCombo.addItem("Validata");
    statusCombo.addItem("Predata");
    statusCombo.addItem("Nefinalizata");

    // The chosen text, including "All", goes straight into the criteria.
    externaLocalaCombo.addItem("All");
    externaLocalaCombo.addItem("Externa");
    externaLocalaCombo.addItem("Locala");

    // The chosen label is passed to the query as a string.
    valoare.addItem("All");
    valoare.addItem("Normal");
    valoare.addItem("Anormal");
    valoare.addItem("Hiper");
    valoare.addItem("Hipo");

    table.addMouseListener(new MouseListener() {
      public void mouseClicked(MouseEvent e) {
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }

      // Presses outside any row are ignored. With the left button the row's selection is toggled;
      // with any other button a status menu opens.
      public void mousePressed(MouseEvent e) {
        int rowIndex = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
        if (rowIndex == -1) {
          return;
        }
        final AnalizeReportEntry objectAt = (AnalizeReportEntry) tm.getObjectAt(rowIndex);
        // left button toggles the selection, any other button opens the status menu
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
          // selectedItems is updated before the flag flips, so the check reads the old state.
          if (!objectAt.isSelected()) {
            selectedItems.add(objectAt);
            selectateLabel.setText(selectedItems.size() + "");
          } else {
            selectedItems.remove(objectAt);
            selectateLabel.setText(selectedItems.size() + "");
          }
          objectAt.setSelected(!objectAt.isSelected());
          tm.fireTableRowsUpdated(rowIndex, rowIndex);
        } else {
          // Builds a new menu on each press, offering only the transitions listed for the row's
          // status. Every status gets "Istoric client", and a status not listed below, such as 6,
          // gets only that item.
          final JPopupMenu menu = new JPopupMenu();
          JMenuItem lucru = new JMenuItem("In lucru");
          lucru.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              schimbaStatus(objectAt.getId(), 2, AnalizeReport.this, "In lucru");
            }
          });

          JMenuItem lipsaProba = new JMenuItem("Lipsa proba");
          lipsaProba.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              schimbaStatus(objectAt.getId(), 3, AnalizeReport.this, "Lipsa proba");
            }
          });

          JMenuItem validata = new JMenuItem("Validata");
          validata.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              schimbaStatus(objectAt.getId(), 5, AnalizeReport.this, "Validata");
            }
          });
          JMenuItem predata = new JMenuItem("Tipareste buletin analiza");
          predata.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              schimbaStatus(objectAt.getId(), 5, AnalizeReport.this, "Predata");
            }
          });
          JMenuItem nefinalizata = new JMenuItem("Nefinalizata");
          nefinalizata.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              schimbaStatus(objectAt.getId(), 6, AnalizeReport.this, "Nefinalizata");
            }
          });
          JMenuItem istoric = new JMenuItem("Istoric client");
          istoric.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // Opens IstoricClientPanel for this row's patient in a dialog built by DialogUtils
              // on the current frame.
              ClientPersFizica client = (ClientPersFizica) ClientLogic.getInstance().getClientById(objectAt.getIdPersFizica());
              DialogUtils.getJDialog(new IstoricClientPanel(client), GuiUtils.currentFrame, "Alegere analize", 1.1).setVisible(true);
            }
          });
          switch (objectAt.getStatus()) {
            case 1: // noua
              menu.add(lucru);
              menu.add(lipsaProba);
              break;
            case 3: // lipsa proba
              menu.add(lucru);
              menu.add(nefinalizata);
              break;
            case 4: // finalizata
              if (UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(), "group_sef_laborator")) {
                menu.add(validata);
              }
              break;
            case 5: // validata
              menu.add(predata);
              break;
            case 2: // in lucru
              menu.add(nefinalizata);
              break;
          }
          menu.add(istoric);

          menu.setInvoker(table);
          // A second listener on validata hides the menu after that item is chosen.
          validata.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              menu.setVisible(false);
            }
          });
          menu.show(e.getComponent(), e.getX(), e.getY());
        }
      }

      public void mouseReleased(MouseEvent e) {
      }
    });
    // Refills the company combo whenever ClientLogic reports changed data, under the listener name
    // given here.
    ClientLogic.getInstance().addListener(new EventListener() {
         public String getName() {
           return "AnalizeReport_persJuridice";
         }

         public void dataChanged() {
           ComboUtils.replaceItemsForCombo(AnalizeReport.this.clientiPersJuridice, ClientLogic.getInstance().getClientiPersJuridice());
         }
       }, 42);
  }

  /**
   * Asks for confirmation, then saves the new status and shows success; cancelling shows the
   * failure dialog. The displayed row is not updated here, so it keeps its old status until the
   * report is reloaded.
   */
  final void schimbaStatus(int idAnaliza, int status, Component parent, String statusName) {
    if (DialogUtils.confirmDialog(parent, "Schimbam status analiza la " + statusName, "Confirma")) {
      ClinicaLogic.getInstance().setStatusForAnaliza(idAnaliza, status);
      DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
    } else {
      DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
    }
  }

  private void rebuildAllProducts() {
    // Sorts all products by name ignoring case, so "alt" comes before "Zinc", before filling the
    // product combo.
    Vector allProducts = NomeclaturaLogic.getInstance().getAllProducts(1);
    Collections.sort(allProducts, new Comparator() {

      public int compare(Object o1, Object o2) {
        Product p1 = (Product)o1;
        Product p2 = (Product)o2;
        return p1.getName().compareToIgnoreCase(p2.getName());
      }
    });
    ComboUtils.replaceItemsForCombo(_productsComboBox, allProducts);
  }

  public Comparator getComparatorForColumn(int column) {
      return null;
  }

  /**
   * Returns an empty string for null and toString otherwise, so a Float 5.2 becomes "5.2".
   */
  private static String cellText(Object value) {
    return value == null ? "" : value.toString();
  }


  public void cleanup() {

  }

  /**
   * Empties selectedItems, sets the label to "0", clears the flag on every current row and
   * repaints the whole table.
   */
  private void clearSelection() {
    selectedItems.clear();
    selectateLabel.setText("0");
    for (int i = 0; i < data.size(); i++) {
      AnalizeReportEntry anal = (AnalizeReportEntry) data.elementAt(i);
      anal.setSelected(false);
    }
    tm.fireTableDataChanged();
  }
}
