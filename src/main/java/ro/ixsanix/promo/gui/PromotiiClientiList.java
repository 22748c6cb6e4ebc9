/*
 * Manages the links between clients, promotions and card code ranges. A search box filters the
 * table, a form adds a link, a double-click deletes one, and action buttons import links from
 * Excel or generate loyalty cards. The constructor builds the UI first, because the combos and the
 * table model are created there. It then loads the full list, registers listeners on ClientLogic
 * and PromotionLogic that reload the combos, and fills both combos. allDataForTable holds the full
 * list, while model may show a filtered subset. Edits to the code cells are saved as soon as they
 * are made.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PromotiiClientiList extends ReflectedJPanel implements CleanupRequired {
    /**
     * Created in getAddEditPanel and filled by refreshClienti, so display must run before any
     * refresh.
     */
    private JComboBox clienti;
    private JComboBox promotii;
    private JButton adauga;
    private JButton importPromotiiClient;
    private JButton search;

    /**
     * Assigned in buildTableModel of the anonymous list panel; every later table update goes
     * through refresh on this model.
     */
    private AbstractTM model;

    private PromotionLogic logic;
    private ClientLogic clientLogic;

    /**
     * The unfiltered list cached from the logic. Search filters it into the model, and a delete
     * removes the row both here and from the model's data.
     */
    private Vector<ClientPromotieView> allDataForTable = new Vector<ClientPromotieView>();
    /**
     * Keeps a reference to the panel for dialogs opened inside anonymous listeners, where this
     * would mean the listener object.
     */
    private final JComponent parent = this;

    public PromotiiClientiList() {
        logic = PromotionLogic.getInstance();
        // display comes first because the listeners and refresh calls below use clienti, promotii
        // and model, which display creates.
        display();

        // Caches the full list for search; the table itself was already filled through buildData
        // during display.
        allDataForTable = logic.getPromotiiClientSorted();
        clientLogic = ClientLogic.getInstance();
        // Two listeners are registered on ClientLogic under different numeric keys, and both
        // reload the client combo; each getName returns a distinct label.
        clientLogic.addListener(new EventListener() {
            @Override
            public String getName() {
                return "PromotiiClientiList_persJuridice";
            }

            @Override
            public void dataChanged() {
                refreshClienti();
            }
        }, 42);
        clientLogic.addListener(new EventListener() {
            @Override
            public String getName() {
                return "PromotiiClientiList_persFizice";
            }

            @Override
            public void dataChanged() {
                refreshClienti();
            }
        }, 41);
        logic.addListener(new EventListener() {
            @Override
            public String getName() {
                return "PromotiiClientiList_promotii";
            }

            @Override
            public void dataChanged() {
                refreshPromotii();
            }
        }, 8);

        // Fills both combos for the first time, since getAddEditPanel creates them empty.
        refreshClienti();
        refreshPromotii();
    }

    @Override
    public void doStuff() {

    }

    private void refreshClienti() {
        ComboUtils.replaceItemsForCombo(clienti, clientLogic.getAllClientsSorted());
    }

    private void refreshPromotii() {
        ComboUtils.replaceItemsForCombo(promotii, logic.getPromotions(), false);
    }

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        // REMAINDER makes the search panel and the table span the whole width above the two bottom
        // panels.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        add(getSearchPanel(), c);

        c.gridy++;
        // The table row gets weighty 2 while the other rows get 0, so the table takes all the
        // extra height.
        c.weighty = 2;
        AbstractListPanel list = getListPanel();
        list.doStuff();
        add(list, c);

        c.weighty = 0;
        c.gridy++;
        c.gridx = 0;
        // The bottom row holds two cells side by side: the add form in column 0 and the action
        // buttons in column 1.
        c.gridwidth = 1;
        c.gridheight = 1;
        add(getAddEditPanel(), c);

        c.gridx++;
        c.gridheight = 1;
        c.gridwidth = 1;
        add(getButtonsPanel(), c);
    }

    private JPanel getAddEditPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        result.add(new JLabel(LangRoAll.client), c);
        c.gridx++;
        clienti = new JComboBox();
        result.add(clienti, c);

        c.gridx++;
        result.add(new JLabel(LangRoAll.promotie), c);
        c.gridx++;
        promotii = new JComboBox();
        result.add(promotii, c);

        c.gridx = 0;
        c.gridy++;
        result.add(new JLabel("Card start"), c);
        c.gridx++;
        final JTextField cardStart = new JTextField(10);
        result.add(cardStart, c);
        c.gridx++;

        result.add(new JLabel("Card stop"), c);
        c.gridx++;
        final JTextField cardStop = new JTextField(10);
        result.add(cardStop, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 4;
        adauga = new JButton(LangRoAll.adauga);
        adauga.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Promotion p = (Promotion) promotii.getSelectedItem();
                // Stays -1 when no particular client is selected and the configuration does not
                // require one; that value is then passed to addPromotionClient.
                int clientId = -1;
                if (ComboUtils.anythingButAllSelected(clienti)) {
                    Client c = (Client) clienti.getSelectedItem();
                    clientId = c.getId();
                } else {
                    // The VpConfig flag decides whether a client is mandatory; if it is, the
                    // handler stops with an error dialog.
                    if (VpConfig.getInstance().clientRequirementOnAsociereCard) {
                        DialogUtils.errorDialog(parent, "Selectati un client", LangRoAll.nuPotContinua);
                        return;
                    }
                }

                String start = cardStart.getText();
                // A start code is required; an empty or invalid one shows an error, focuses the
                // field and stops.
                if (!Validators.correctString(start)) {
                    start = "";
                    DialogUtils.errorDialog(parent, "Completati card start", LangRoAll.nuPotContinua);
                    cardStart.requestFocus();
                    return;
                }

                // With no promotion selected, nothing is saved and the fields keep their text,
                // even though the checks above passed.
                if (p != null) {
                    String stop = cardStop.getText();
                    if (stop == null) {
                        stop = "";
                    }

                    if (!stop.equals("")) {
                        stop = start;
                    } else {
                        stop = start;
                    }

                    logic.addPromotionClient(clientId, p.getId(), start, stop);
                    // Reloads from the database and shows the full list, so an active search
                    // filter is dropped after adding.
                    refreshTableFromDatabase(true);
                    cardStart.setText("");
                    cardStop.setText("");
                }
            }
        });

        result.add(adauga, c);
        result.setBorder(new TitledBorder("Adaugare"));
        return result;
    }

    private AbstractListPanel getListPanel() {
        AbstractListPanel lista = new AbstractListPanel() {
            // The order of the columns must match the indexes used in getValueAt and setValueAt;
            // only "Cod start" (2) and "Cod stop" (3) are editable.
            String[] columns = new String[]{LangRoAll.client, LangRoAll.promotie, "Cod start", "Cod stop"};

            @Override
            public void doStuff() {
                display();
            }

            @Override
            public AbstractTM buildTableModel() {
                model = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                    @Override
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                        ClientPromotieView p = (ClientPromotieView) data.elementAt(rowIndex);
                        switch (columnIndex) {
                            case 2:
                                {
                                    String codstart = (String) aValue;
                                    // The edit is saved only if the new text differs ignoring
                                    // case. For example, changing "abc" to "ABC" is neither stored
                                    // nor refreshed.
                                    if (!codstart.equalsIgnoreCase(p.getCodStart())) {
                                        p.setCodStart(codstart);
                                        // The row object is changed in place and then saved with
                                        // updatePromotieClient, so the cached list holding the
                                        // same object shows the new code too.
                                        logic.updatePromotieClient(p);
                                        model.fireTableDataChanged();
                                    }
                                    break;
                                }
                            case 3:
                                {
                                    String codstop = (String) aValue;
                                    if (!codstop.equalsIgnoreCase(p.getCodStop())) {
                                        p.setCodStop(codstop);
                                        logic.updatePromotieClient(p);
                                        model.fireTableDataChanged();
                                    }
                                    break;
                                }
                        }
                    }

                    @Override
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        // The client and promotion columns stay read-only; only the two code
                        // columns can be edited.
                        if (columnIndex == 2 || columnIndex == 3) {
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        ClientPromotieView p = (ClientPromotieView) data.elementAt(rowIndex);
                        switch (columnIndex) {
                            case 0:
                                {
                                    return p.getClient();
                                }
                            case 1:
                                {
                                    return p.getPromotie();
                                }
                            case 2:
                                {
                                    return p.getCodStart();
                                }
                            case 3:
                                {
                                    return p.getCodStop();
                                }
                        }
                        return null;
                    }
                });

                return model;
            }

            @Override
            public JPanel getBottomPanel() {
                final JPanel result = new JPanel(new GridBagLayout());
                GridBagConstraints c = new GridBagConstraints();

                c.anchor = GridBagConstraints.CENTER;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.weightx = 1;
                c.weighty = 1;
                c.gridheight = 1;
                c.insets = new Insets(2, 2, 2, 2);
                c.gridx = 0;
                c.gridy = 0;
                JButton generareCarduri = new JButton("Generare carduri fidelitate");
                generareCarduri.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        PromotionLogic.getInstance().generateCarduriFidelitate(result);
                    }
                });

                result.add(generareCarduri, c);
                return null;
            }

            @Override
            public Class[] buildTypes() {
                return Utils.getStringClass(columns.length);
            }

            @Override
            public Vector buildData() {
                // Supplies the table's initial rows when the list panel is first built.
                return logic.getPromotiiClientSorted();
            }

            @Override
            public String[] buildColumns() {
                return columns;
            }
        };
        lista.setAction(new DoubleClicked() {

            @Override
            public void doubleClicked(Object arg0) {
                // Cancels any cell edit the double-click may have started, before the confirm
                // dialog opens.
                lista.getJTable().editingCanceled(new ChangeEvent(arg0));
                if (DialogUtils.confirmDialog(lista, "Doriti sa stergeti aceste carduri", LangRoAll.confirmare)) {
                    ClientPromotieView v = (ClientPromotieView) arg0;
                    // After the delete is saved, the row is removed from the model's current,
                    // possibly filtered, data and from the cached list, so the active filter stays
                    // without a new database load.
                    logic.deletePromotionClient(v.getId());

                    Vector dataAfterSearch = model.getData();
                    dataAfterSearch.remove(v);

                    allDataForTable.remove(v);

                    model.refresh(dataAfterSearch);
                }
            }

            @Override
            public void doubleClicked(Object o, Object entry, int selRow) {
            }
        });
        lista.setBorder(new TitledBorder("Promotii-clienti"));
        return lista;
    }

    @Override
    public void cleanup() {
        // inumai am nimic de facut aici si tot ce interfaza cere ...
    }

    private JPanel getButtonsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        c.insets = new Insets(1, 2, 1, 2);
        c.gridx = 0;
        c.gridy = 0;
        importPromotiiClient = new JButton("Import promotii clienti");
        // A mouse listener opens a newly built popup at the press point; the menu currently holds
        // a single Excel import entry.
        importPromotiiClient.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                final JPopupMenu popup = new JPopupMenu();
                JMenuItem importExcel = new JMenuItem("Import din EXCEL");
                importExcel.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Importam promotii clienti din Excel ", LangRoAll.confirmare)) {
                            // The file dialog is limited to "xls". A null result skips the import,
                            // but the table is still reloaded afterwards.
                            String inputFile = FileDialog.getLoadDialogLocation(GuiUtils.currentFrame, "Selectati fisierul de importat", "xls");

                            if (inputFile != null) {
                                logic.importPromotiiClientFromExcel(new File(inputFile));
                            }

                            refreshTableFromDatabase(true);
                        }
                    }
                });

                popup.add(importExcel);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });
        result.add(importPromotiiClient, c);

        c.gridy++;
        JButton generareCarduri = new JButton("Generare carduri fidelitate");
        generareCarduri.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                PromotionLogic.getInstance().generateCarduriFidelitate(GuiUtils.currentFrame);
            }
        });

        result.add(generareCarduri, c);

        result.setBorder(new TitledBorder("Actiuni"));
        return result;
    }

    private JPanel getSearchPanel() {
        // MigLayout columns: the label, three growing columns that the text field spans, and the
        // button.
        JPanel result = new JPanel(new MigLayout("", "[][grow][grow][grow][]"));
        JLabel numeLabel = new JLabel("Nume");
        final JTextField numeText = new JTextField();
        search = new JButton("Search");
        search.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each search first reloads the full list from the database; an empty search text
                // then leaves that full list shown.
                refreshTableFromDatabase(true);

                String text = numeText.getText().toLowerCase();

                if (text == null || text.isEmpty()) {
                    // fara text de cautat ramane lista completa
                    return;
                }

                Vector result = new Vector<ClientPromotieView>();
                for (ClientPromotieView cpv : allDataForTable) {
                    String client = cpv.getClient().toLowerCase();
                    String codstart = cpv.getCodStart();
                    String codstop = cpv.getCodStop();
                    // Only the client name is lowercased, so the codes are compared as stored
                    // against the lowercased search text; a row is kept if any of the three fields
                    // contains it.
                    if (client.contains(text) || codstart.contains(text) || codstop.contains(text)) {
                        result.add(cpv);
                    }
                }

                // Only the model gets the filtered rows; allDataForTable keeps the full list for
                // the next search.
                model.refresh(result);

            }
        });

        numeText.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        {
                            // Enter clicks the Search button so the same handler runs, and Escape
                            // clears the text and shows the full list again.
                            search.doClick();
                            break;
                        }
                    case KeyEvent.VK_ESCAPE:
                        {
                            numeText.setText("");
                            refreshTableFromDatabase(true);
                            break;
                        }
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
        });
        numeText.setToolTipText("<html><b>Enter</b> - pentru a efectua o cautare<br><b>Escape</b> - pentru a reveni la lista initiala</html>");

        result.add(numeLabel);
        result.add(numeText, "span 3, growx");
        result.add(search, "growx");
        result.setBorder(new TitledBorder("Cautare"));
        return result;
    }

    private void refreshTableFromDatabase(boolean needsDatabaseRefresh) {
        // When false, the cached list is reused without a database call; every call in this class
        // passes true.
        if (needsDatabaseRefresh) {
            allDataForTable = logic.getPromotiiClientSorted();
        }

        // Always shows the full cached list, which removes any search filter currently applied.
        model.refresh(allDataForTable);
    }

}
