/*
 * Shows one client's record as a read-only panel with identity and paid totals, order remarks,
 * notes and a tabbed list of referral tickets and generated documents. The constructor stores the
 * client and builds every section at once. Each builder queries RestLogic, ClientLogic or
 * ClinicaLogic and wraps the result in an AbstractTM whose setValueAt does nothing and whose cells
 * are not editable, then returns a scrolled JTable to buildLayout. Nothing reloads after
 * construction, so fresh data needs a new panel. The two document tables get popup listeners that
 * open the stored file of the row that was pressed.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.DocumenteClient;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.BiletTrimitere;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ClientDetailsPanel extends JPanel {
  /**
   * The client every section is built for; set once in the constructor and read by every builder.
   */
  private ClientPersFizica client;

  public ClientDetailsPanel(ClientPersFizica client) {
    // Must be assigned before buildLayout, because the builders dereference it; a null client
    // throws a NullPointerException in buildPersonInfoPanel when client.toString() is called.
    this.client = client;
    buildLayout();
  }

  /**
   * Lays out a three-row grid: row 0 holds person data in column 0 and remarks in column 1
   * spanning rows 0 and 1, row 1 holds the history under the person data, and row 2 holds the
   * documents across both columns. Because gbc is reused, each field changed for one cell must be
   * reset before the next add.
   */
  private void buildLayout() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    gbc.gridy = 0;

    JPanel personPanel = buildPersonInfoPanel();
    personPanel.setBorder(new TitledBorder("Date pacient"));
    add(personPanel, gbc);
    gbc.gridx++;
    // Height 2 lets the remarks panel also fill column 1 of the history row, which has nothing
    // else in that column.
    gbc.gridheight = 2;

    JPanel notePanel = buildNotesPanel();
    notePanel.setBorder(new TitledBorder("Observatii"));
    add(notePanel, gbc);

    gbc.gridy++;
    gbc.gridx = 0;
    // Reset to 1 so the history panel does not inherit the two-row span.
    gbc.gridheight = 1;

    JPanel historyPanel = buildHistoryPanel();
    historyPanel.setBorder(new TitledBorder("Istoric"));
    add(historyPanel, gbc);

    gbc.gridy++;
    gbc.gridx = 0;
    // Width 2 stretches the documents across both columns; gridheight is already back at 1.
    gbc.gridwidth = 2;

    JPanel documents = buildDocumentsTabs();
    documents.setBorder(new TitledBorder("Documente"));
    add(documents, gbc);
  }

  /**
   * Builds a two-column label grid with the caption on the left and the value on the right, adding
   * one to gridy per row; fill NONE keeps every label at its preferred size.
   */
  private JPanel buildPersonInfoPanel() {
    JPanel container = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridx = 0;
    gbc.gridy = 0;
    container.add(new JLabel("Nume"), gbc);
    gbc.gridx++;
    container.add(new JLabel(client.toString()), gbc);

    gbc.gridy++;
    gbc.gridx = 0;
    container.add(new JLabel("CNP"), gbc);
    gbc.gridx++;
    container.add(new JLabel(ClientLogic.getInstance().getCNPForClient(client)), gbc);

    gbc.gridy++;
    gbc.gridx = 0;
    container.add(new JLabel("Varsta"), gbc);
    gbc.gridx++;
    container.add(new JLabel(ClientLogic.getInstance().getVarstaForPF(client)), gbc);

    gbc.gridy++;
    gbc.gridx = 0;
    container.add(new JLabel("Valoare cont - total"), gbc);
    gbc.gridx++;
    // The total starts its paid-amount query at DateUtils.getStartOfDays(); the result is cast to
    // float before getString2Decimals formats it.
    float valoareCont = (float) RestLogic.getInstance().getTotalIncasari(client, DateUtils.getStartOfDays());
    container.add(new JLabel(Utils.getString2Decimals(valoareCont)), gbc);

    gbc.gridy++;
    gbc.gridx = 0;
    container.add(new JLabel("Valoare cont - 6 luni"), gbc);
    gbc.gridx++;
    // The six-month figure runs the same query from 180 days before the current moment, for
    // example a panel built on day 200 of a year counts from day 20.
    valoareCont = (float) RestLogic.getInstance()
        .getTotalIncasari(client, DateUtils.addDaysToDate(new Date(), -180));
    container.add(new JLabel(Utils.getString2Decimals(valoareCont)), gbc);

    return container;
  }

  /**
   * Lists one remark per payment of the client: rows are the IncasareClientView objects from
   * getIncasariByIdClient, and each cell shows getDetalii of the order that payment points to.
   */
  private JPanel buildNotesPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    Vector products = RestLogic.getInstance().getIncasariByIdClient(client.getId());

    final AbstractTM model = new AbstractTM(new String[] { "Observatii" }, Utils.getStringClass(1),
        new TmInterface() {
          public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
          }

          // The order is fetched again each time the table asks for this cell, for instance on
          // every repaint, so the text reflects the order at render time rather than at panel
          // creation.
          public Object getValueAt(int rowIndex, int cIndex, Vector data) {
            IncasareClientView pi = (IncasareClientView) data.get(rowIndex);
            return RestLogic.getInstance().getOrderById(pi.getIdOrder()).getDetalii();
          }

          public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
          }
        });

    JTable table = new JTable(model);
    model.refresh(products);
    JScrollPane jsp = new JScrollPane(table);
    panel.add(jsp, gbc);

    return panel;
  }

  /**
   * Shows the client's notes line by line, each row a NoteView with product, quantity, amount and
   * closing time.
   */
  private JPanel buildHistoryPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;

    // When VpConfig.showDetaliiNota is on, both the first header and the first column's values
    // gain a leading details part, so header and cell text keep the same order.
    String[] columns = new String[] {
        (VpConfig.getInstance().showDetaliiNota ? LangRoAll.detalii + "," : "") +
            LangRoAll.operatorMasaTotal,
        LangRoAll.produs, LangRoAll.cantitate,
        LangRoAll.suma, LangRoAll.inchisNota
    };

    final AbstractTM model = new AbstractTM(columns, Utils.getStringClass(columns.length),
        new TmInterface() {
          public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
          }

          public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
            NoteView nv = (NoteView) data.elementAt(rowIndex);
            switch (columnIndex) {
              case 0:
                // Only rows with a date get the combined text, joined by commas as details (if
                // enabled), operator and table, then total; with details off it reads
                // operatorMasa,total. Rows without a date leave columns 0 and 4 empty.
                return nv.getData() != null ?
                    (VpConfig.getInstance().showDetaliiNota ? nv.getDetalii() + "," : "") +
                        nv.getOspatarMasa() + "," +
                        Utils.getString2Decimals(nv.getTotalNota()) : "";
              case 1:
                return nv.getProdus();
              case 2:
                // Quantity goes through getString3Decimals, while the money columns use
                // getString2Decimals.
                return Utils.getString3Decimals(nv.getCantitate());
              case 3:
                return Utils.getString2Decimals(nv.getSuma());
              case 4:
                return nv.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(nv.getData()) : "";
              default:
                return null;
            }
          }

          public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
          }
        });

    // Filter passed to getNote: a start date, a stop date and the client under the key client_pf.
    Hashtable cData = new Hashtable();
    // The window runs from DateUtils.getStartOfDays() to DateUtils.getEndOfDays().
    Date d1 = DateUtils.getStartOfDays();
    Date d2 = DateUtils.getEndOfDays();
    cData.put(Constants.START_KEY, d1);
    cData.put(Constants.STOP_KEY, d2);
    cData.put("client_pf", client);

    Vector notes = RestLogic.getInstance().getNote(cData, false, -1);

    JTable table = new JTable(model);
    JScrollPane jsp = new JScrollPane(table);
    panel.add(jsp, gbc);

    model.refresh(notes);
    return panel;
  }

  /**
   * Wraps two tabs, tickets first and generated documents second, each a table whose popup opens
   * the row's file.
   */
  private JPanel buildDocumentsTabs() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    gbc.gridy = 0;

    JTabbedPane tp = new JTabbedPane();
    JPanel tab1 = buildTicketsTab();
    JPanel tab2 = buildDocumentsTab();
    tp.addTab("Bilete trimitere", tab1);
    tp.addTab("Documente generate", tab2);
    panel.add(tp, gbc);
    return panel;
  }

  /**
   * Builds the tickets table on the same kind of payment rows as the remarks panel: column 0 is
   * the payment's date and column 1 the BiletTrimitere of its order.
   */
  private JPanel buildTicketsTab() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;

    // Queried separately from buildNotesPanel, so each of the two tables runs its own lookup.
    Vector products = RestLogic.getInstance().getIncasariByIdClient(client.getId());

    final AbstractTM model = new AbstractTM(new String[] { "Data", "Detalii" },
        Utils.getStringClass(2),
        new TmInterface() {
          public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
          }

          public Object getValueAt(int rowIndex, int cIndex, Vector data) {
            IncasareClientView pi = (IncasareClientView) data.get(rowIndex);
            switch (cIndex) {
              case 0:
                // Unlike the documents tab, the date is returned as is instead of through
                // DATE_AND_TIME_FORMAT.
                return pi.getData();
              case 1:
                // A null BiletTrimitere leaves the details cell empty. The cell with no return falls
                // through to "".
                BiletTrimitere sr = ClinicaLogic.getInstance().getBiletForOrder(pi.getIdOrder());
                if (sr != null) {
                  return sr.toString();
                }
            }
            return "";
          }

          public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
          }
        });

    JTable table = new JTable(model);
    model.refresh(products);
    JScrollPane jsp = new JScrollPane(table);
    panel.add(jsp, gbc);

    // The listener receives this model so a pressed row index resolves to its IncasareClientView.
    table.addMouseListener(new TicketOpenListener(this, model));
    return panel;
  }

  /**
   * Lists the client's generated documents, one DocumenteClient per row with formatted date,
   * category and title.
   */
  private JPanel buildDocumentsTab() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;

    Vector docs = ClientLogic.getInstance().getDocumenteClient(client.getId());
    final AbstractTM model = new AbstractTM(new String[] { "Data", "Tip document", "Titlu" },
        Utils.getStringClass(3),
        new TmInterface() {
          public void setValueAt(Object arg0, int arg1, int arg2, Vector arg3) {
          }

          public Object getValueAt(int rowIndex, int colIndex, Vector data) {
            DocumenteClient dc = (DocumenteClient) data.get(rowIndex);
            switch (colIndex) {
              case 0:
                return Formatters.DATE_AND_TIME_FORMAT.format(dc.getData());
              case 1:
                return dc.getCategorieDocument();
              case 2:
                return dc.getTitle();
            }
            // Any column index beyond 2 falls through to an empty string.
            return "";
          }

          public boolean isCellEditable(int arg0, int arg1) {
            return false;
          }
        });

    JTable table = new JTable(model);
    model.refresh(docs);
    JScrollPane jsp = new JScrollPane(table);
    panel.add(jsp, gbc);

    // The popup's Open item resolves the pressed row to its DocumenteClient through this model.
    table.addMouseListener(new DocumentOpenListener(this, model));

    return panel;
  }
}
