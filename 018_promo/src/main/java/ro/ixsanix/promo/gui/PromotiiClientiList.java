/*
 * Links clients to promotions over a range of card codes and lists those links. The add form takes
 * a client and a promotion from two combo boxes, plus a start code and an optional stop code.
 * Listeners registered with ClientLogic and PromotionLogic keep both combos current. A valid entry
 * is stored with addPromotionClient and the table is reloaded from getPromotiiClient.
 * Double-clicking a row deletes that link after confirmation, and a button under the table calls
 * generateCarduriFidelitate.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PromotiiClientiList extends ReflectedJPanel implements CleanupRequired
{
    private JComboBox clientCombo;
    private JComboBox promotionCombo;
    private JButton addButton;

    /**
     * Set in the list panel's buildTableModel and shared with the add button and the delete
     * action, which both refresh it.
     */
    AbstractTM tableModel;
    PromotionLogic promotionLogic = PromotionLogic.getInstance();
    private ClientLogic clientLogic;

    public PromotiiClientiList()
    {
        // initLayout creates clientCombo and promotionCombo, so it must run before any refresh.
        // clientLogic is read by refreshClients, so it is assigned before the first refresh below.
        initLayout();
        clientLogic = ClientLogic.getInstance();
        // Two listeners, registered with ClientLogic under the numbers 42 and 41, both refill the
        // client combo. The promotion listener below uses number 8, the same number
        // PromotionsPanel registers with.
        clientLogic.addListener(new EventListener()
        {
            public final String getName()
            {
                return "PromotiiClientiList_persJuridice";
            }

            public final void dataChanged()
            {
                refreshClients();
            }
        }, 42);
        clientLogic.addListener(new EventListener()
        {
            public final String getName()
            {
                return "PromotiiClientiList_persFizice";
            }

            public final void dataChanged()
            {
                refreshClients();
            }
        }, 41);
        promotionLogic.addListener(new EventListener()
        {
            public final String getName()
            {
                return "PromotiiClientiList_promotii";
            }

            public final void dataChanged()
            {
                refreshPromotions();
            }
        }, 8);
        // Fills both combos once at construction. After that they change only through the
        // listeners' dataChanged calls.
        refreshClients();
        refreshPromotions();
    }

    public void doStuff()
    {
    }

    public void cleanup()
    {
    }

    private void refreshClients()
    {
        // Replaces the client combo's items with ClientLogic's sorted client list.
        // refreshPromotions does the same for promotionCombo, passing an extra false argument to
        // ComboUtils.
        ComboUtils.replaceItemsForCombo(clientCombo, clientLogic.getAllClientsSorted());
    }

    private void refreshPromotions()
    {
        ComboUtils.replaceItemsForCombo(promotionCombo, promotionLogic.getPromotions(), false);
    }

    private void initLayout()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;

        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0;
        c.gridy = 0;
        JPanel topPanel = buildAddPanel();
        add(topPanel, c);

        c.weighty = 1.0;
        c.gridy++;
        c.gridx = 0;
        AbstractListPanel listPanel = buildListPanel();
        listPanel.doStuff();
        add(listPanel, c);
    }

    private JPanel buildAddPanel()
    {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0;
        c.gridy = 0;
        // Row 0 holds the client and promotion selectors in cells 0 to 3, and row 1 holds the
        // start and stop card fields. Row 2 holds the add button, which spans all four cells.
        ret.add(new JLabel(LangRoAll.client), c);
        c.gridx++;

        clientCombo = new JComboBox();
        ret.add(clientCombo, c);
        c.gridx++;

        ret.add(new JLabel(LangRoAll.promotie), c);
        c.gridx++;

        promotionCombo = new JComboBox();
        ret.add(promotionCombo, c);

        c.gridx = 0;
        c.gridy++;

        ret.add(new JLabel("Card start"), c);
        c.gridx++;
        // The code fields are locals captured by the add button's listener, which is the only code
        // that reads or clears them.
        final JTextField codStartField = new JTextField(10);
        ret.add(codStartField, c);
        c.gridx++;

        ret.add(new JLabel("Card stop"), c);
        c.gridx++;
        final JTextField codStopField = new JTextField(10);
        ret.add(codStopField, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 4;
        addButton = new JButton(LangRoAll.adauga);
        addButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // promotion is null when nothing is selected in the combo. The start code is still
                // validated in that case, but nothing is added.
                Promotion promotion = (Promotion)promotionCombo.getSelectedItem();
                // -1 is passed to addPromotionClient when ComboUtils.anythingButAllSelected
                // returns false. Otherwise the selected item is cast to Client and its id is used.
                int idClient = -1;
                if (ComboUtils.anythingButAllSelected(clientCombo))
                {
                    Client client = (Client)clientCombo.getSelectedItem();
                    idClient = client.getId();
                }

                String codStart = codStartField.getText();
                if (!Validators.correctString(codStart))
                {
                    codStartField.requestFocus();
                    return;
                }

                if (promotion != null)
                {
                    String codStop = codStopField.getText();
                    if (codStop == null)
                    {
                        codStop = "";
                    }
                    // An empty stop code makes the range a single card, running from the start
                    // code to itself. A non-empty stop code is compared with String.compareTo,
                    // which orders text character by character. So start 9 with stop 10 is
                    // rejected, because 10 sorts before 9. Zero-padded codes of equal length, such
                    // as 0009 and 0010, compare as their numbers do and are accepted.
                    if (!codStop.equals(""))
                    {
                        // A stop code that sorts before the start code is cleared and given focus.
                        // The start code stays as typed.
                        if (codStop.compareTo(codStart) < 0)
                        {
                            codStopField.setText("");
                            codStopField.requestFocus();
                            return;
                        }
                    }
                    else
                    {
                        codStop = codStart;
                    }

                    // After the link is stored, the table is reloaded from PromotionLogic and both
                    // code fields are cleared. The combo selections are kept for the next entry.
                    promotionLogic.addPromotionClient(idClient, promotion.getId(), codStart, codStop);
                    tableModel.refresh(promotionLogic.getPromotiiClient());
                    codStartField.setText("");
                    codStopField.setText("");
                }
            }
        });
        ret.add(addButton, c);
        ret.setBorder(new TitledBorder("Adaugare"));
        return ret;
    }

    private AbstractListPanel buildListPanel()
    {
        final AbstractListPanel ret = new AbstractListPanel()
        {
            // Four text columns. buildTypes makes one String class per name.
            String[] columnNames = {LangRoAll.client, LangRoAll.promotie, "Cod start", "Cod stop"};

            public final void doStuff()
            {
                display();
            }

            public final AbstractTM buildTableModel()
            {
                tableModel = new AbstractTM(buildColumns(), buildTypes(),
                        new TmInterface()
                        {
                            public final boolean isCellEditable(int rowIndex, int columnIndex)
                            {
                                return false;
                            }

                            public final Object getValueAt(int rowIndex, int columnIndex,
                                    Vector data)
                            {
                                // Each row is a ClientPromotieView from getPromotiiClient. Its
                                // client, promotion, start and stop are returned in column order,
                                // and any other index yields null.
                                ClientPromotieView clientView = (ClientPromotieView)data.elementAt(rowIndex);
                                switch (columnIndex)
                                {
                                    case 0:
                                        return clientView.getClient();
                                    case 1:
                                        return clientView.getPromotie();
                                    case 2:
                                        return clientView.getCodStart();
                                    case 3:
                                        return clientView.getCodStop();
                                }
                                return null;
                            }

                            public final void setValueAt(Object value, int rowIndex,
                                    int columnIndex, Vector data)
                            {
                            }
                        });

                return tableModel;
            }

            public final JPanel getBottomPanel()
            {
                // This local ret is the bottom panel built here, not the list panel. It is the
                // argument the generate button passes to generateCarduriFidelitate.
                JPanel ret = new JPanel(new GridBagLayout());
                GridBagConstraints c = new GridBagConstraints();

                c.anchor = GridBagConstraints.CENTER;
                c.fill = GridBagConstraints.HORIZONTAL;

                c.weightx = 1.0;
                c.weighty = 1.0;
                c.gridheight = 1;
                c.insets = new Insets(2, 2, 2, 2);

                c.gridx = 0;
                c.gridy = 0;
                JButton generateButton = new JButton("Generare carduri fidelitate");
                generateButton.addActionListener(new ActionListener()
                {
                    public final void actionPerformed(ActionEvent e)
                    {
                        PromotionLogic.getInstance().generateCarduriFidelitate(ret);
                    }
                });
                ret.add(generateButton, c);
                return ret;
            }

            public final Class[] buildTypes()
            {
                return Utils.getStringClass(columnNames.length);
            }

            public final Vector buildData()
            {
                return promotionLogic.getPromotiiClient();
            }

            public final String[] buildColumns()
            {
                return columnNames;
            }
        };
        ret.setAction(new DoubleClicked()
        {
            public final void doubleClicked(Object object)
            {
                // On confirmation, the double-clicked row is cast to ClientPromotieView, deleted
                // by its id, and the table is reloaded. Declining changes nothing.
                boolean confirm = DialogUtils.confirmDialog(ret, "Doriti sa stergeti aceste carduri", LangRoAll.confirmare);
                if(confirm)
                {
                    ClientPromotieView clientView = (ClientPromotieView)object;
                    PromotiiClientiList.this.promotionLogic.deletePromotionClient(clientView.getId());
                    tableModel.refresh(PromotiiClientiList.this.promotionLogic.getPromotiiClient());
                }
            }

            public final void doubleClicked(Object object, Object object1, int column)
            {   
            }
        });
        ret.setBorder(new TitledBorder("Promotii-clienti"));
        return ret;
    }
}
