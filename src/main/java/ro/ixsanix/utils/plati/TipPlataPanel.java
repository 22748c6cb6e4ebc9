/*
 * Shows payment types in a read-only table and edits them through a form of text fields, check
 * boxes and two combos placed below it. Table rows are TipPlata objects from the TipPlataProvider
 * singleton. The save and delete buttons write through that provider, then refresh the table and
 * clear the form. setTipPlata loads a row into the form and records it in selectedPlata, which
 * decides whether save adds or updates. setConturiInterface and setPromoInterface must be called
 * before getBottomPanel, because building the form reads both; doStuff also uses the promotions
 * interface.
 */
package ro.ixsanix.utils.plati;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Raw Vector and JComboBox types are used throughout, which is why unchecked warnings are
 * suppressed.
 */
@SuppressWarnings("unchecked")
public class TipPlataPanel extends AbstractListPanel {

    private JTextField labelField;
    private JTextField ecrMappingField;
    /**
     * When null, the form describes a new payment type and save adds one. Otherwise save updates
     * this object in place. Only setTipPlata assigns it.
     */
    private TipPlata selectedPlata;
    private JCheckBox defaultBox;
    private JCheckBox commentBox;
    private JCheckBox passwordBox;
    private JCheckBox documentBox;
    /**
     * Index 0 of both combos stands for "no value". setTipPlata selects it for an id of -1, and
     * save stores -1 unless something other than that entry is chosen.
     */
    private JComboBox tipContCombo;
    private JComboBox promoCombo;

    private PromotionsInterface promotionsInterface;
    private ConturiInterface conturiInterface;
    /**
     * These flags decide whether the account-type and promotion combos are added to the form and
     * whether doStuff collapses table columns 3 and 4. The combos are created and read on save
     * either way.
     */
    protected boolean showTipCont = true;
    protected boolean showPromotie = true;

    public TipPlataPanel() {
    }

    /**
     * Lets callers hide the account-type and promotion parts; the no-argument constructor keeps
     * both shown.
     */
    public TipPlataPanel(boolean showTipCont, boolean showPromotie) {
        this.showTipCont = showTipCont;
        this.showPromotie = showPromotie;
    }

    public void setConturiInterface(ConturiInterface conturiInterface) {
        this.conturiInterface = conturiInterface;
    }

    public void setPromoInterface(final PromotionsInterface promotionsInterface) {
        this.promotionsInterface = promotionsInterface;
    }

    /**
     * The column order must match buildTypes, the switch in getValueAt and the indices that
     * doStuff hides.
     */
    public String[] buildColumns() {
        return new String[]{LangRoAll.denumireTipPlata, LangRoAll.codCasaMarcat, LangRoAll.implicit, LangRoAll.tipCont, LangRoAll.promotie, LangRoAll.cereDetalii, LangRoAll.cereParola, "Document de plata"};
    }

    /**
     * Each element must be a TipPlata, since getValueAt casts rows to that type.
     */
    public Vector buildData() {
        return TipPlataProvider.getInstance().getTipPlata();
    }

    public Class[] buildTypes() {
        return new Class[]{String.class, String.class, Boolean.class, String.class, String.class, Boolean.class, Boolean.class, Boolean.class};
    }

    /**
     * Lays out label/control pairs by advancing gridx on a shared constraints object. Row 0 holds
     * name, cash-register code, default, password and document. Row 1 holds details, the optional
     * combos and the two buttons.
     */
    public JPanel getBottomPanel() {
        final TipPlataPanel owner = this;
        JPanel panel1 = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1D;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        panel1.add(new JLabel(LangRoAll.denumireTipPlata), gridBagConstraints);
        gridBagConstraints.gridx++;
        labelField = new JTextField(7);
        panel1.add(labelField, gridBagConstraints);

        gridBagConstraints.gridx++;
        panel1.add(new JLabel(LangRoAll.codCasaMarcat), gridBagConstraints);
        gridBagConstraints.gridx++;
        ecrMappingField = new JTextField(3);
        panel1.add(ecrMappingField, gridBagConstraints);

        gridBagConstraints.gridx++;
        panel1.add(new JLabel(LangRoAll.implicit), gridBagConstraints);

        gridBagConstraints.gridx++;
        defaultBox = new JCheckBox();
        defaultBox.setSelected(false);
        panel1.add(defaultBox, gridBagConstraints);

        gridBagConstraints.gridx++;
        panel1.add(new JLabel(LangRoAll.cereParola), gridBagConstraints);

        gridBagConstraints.gridx++;
        passwordBox = new JCheckBox();
        passwordBox.setSelected(false);
        panel1.add(passwordBox, gridBagConstraints);


        gridBagConstraints.gridx++;
        panel1.add(new JLabel("Document de plata"), gridBagConstraints);

        gridBagConstraints.gridx++;
        documentBox = new JCheckBox();
        documentBox.setSelected(false);
        panel1.add(documentBox, gridBagConstraints);


        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;

        panel1.add(new JLabel(LangRoAll.cereDetalii), gridBagConstraints);

        gridBagConstraints.gridx++;
        commentBox = new JCheckBox();
        commentBox.setSelected(false);
        panel1.add(commentBox, gridBagConstraints);

        // Needs conturiInterface to be set already, because it is dereferenced here without a
        // check.
        Vector tipuri = conturiInterface.getAllConturi();
        tipContCombo = ComboUtils.buildComboWithAll(tipuri);
        if (showTipCont) {
            gridBagConstraints.gridx++;
            panel1.add(new JLabel(LangRoAll.tipCont), gridBagConstraints);
            gridBagConstraints.gridx++;
            panel1.add(tipContCombo, gridBagConstraints);
        }

        // The combo must exist before refreshPromotions runs, because that method fills this
        // field.
        promoCombo = new JComboBox();
        refreshPromotions();

        if (showPromotie) {
            gridBagConstraints.gridx++;
            panel1.add(new JLabel(LangRoAll.promotie), gridBagConstraints);

            gridBagConstraints.gridx++;
            panel1.add(promoCombo, gridBagConstraints);
        }
        gridBagConstraints.gridx++;
        JButton button = new JButton(LangRoAll.salveaza);
        button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                String label = labelField.getText();
                String ecrMapping = ecrMappingField.getText();
                // -1 means no promotion. setTipPlata and getValueAt read the same value back.
                int idPromo = -1;
                if (ComboUtils.anythingButAllSelected(promoCombo)) {
                    SimplePromotion promo = (SimplePromotion) promoCombo.getSelectedItem();
                    idPromo = promo.getId();
                }
                int idTipCont = -1;
                if (ComboUtils.anythingButAllSelected(tipContCombo)) {
                    TipCont tc = (TipCont) tipContCombo.getSelectedItem();
                    idTipCont = tc.getId();
                }

                // An empty or rejected cash-register code only warns. If the user declines, focus
                // returns to the code field and nothing is saved.
                if (!Validators.correctString(ecrMapping)) {
                    if (!DialogUtils.confirmDialog(owner, "Cod Casa marcat necompletat! Nu veti putea tipari bonuri fiscale cu acest tip de plata!! Continuam", LangRoAll.atentie)) {
                        ecrMappingField.requestFocus();
                        return;
                    }
                }
                // Saving requires a valid name; otherwise only an error dialog appears.
                if (Validators.correctString(label)) {
                    if (selectedPlata == null) {
                        // set default if the current one is the only pattern
                        boolean defaultPlata = false;
                        // A new type becomes the default only when tm.getData() is empty. For
                        // example, with 0 rows the first type added is default. defaultBox is not
                        // read when adding.
                        if (tm.getData().size() == 0)
                            defaultPlata = true;
                        TipPlataProvider.getInstance().addTipPlata(label, ecrMapping, defaultPlata, idTipCont, idPromo, commentBox.isSelected(), passwordBox.isSelected(), documentBox.isSelected());
                    } else {
                        // The selected object is changed field by field and then handed to the
                        // provider as a whole. The table keeps showing the old values until
                        // refreshTable.
                        selectedPlata.setEcrMapping(ecrMapping);
                        selectedPlata.setLabel(label);
                        selectedPlata.setDefault(defaultBox.isSelected());
                        selectedPlata.setIdTipCont(idTipCont);
                        selectedPlata.setIdPromo(idPromo);
                        selectedPlata.setRequestComment(commentBox.isSelected());
                        selectedPlata.setRequestPassword(passwordBox.isSelected());
                        selectedPlata.setDocumentDePlata(documentBox.isSelected());
                        TipPlataProvider.getInstance().updateTipPlata(selectedPlata);
                    }
                    // Clearing the form through setTipPlata(null) also resets selectedPlata, so
                    // the next save adds a new type instead of overwriting this one.
                    refreshTable();
                    setTipPlata(null);
                    labelField.requestFocus();
                } else {
                    DialogUtils.errorDialog(owner, LangRoAll.completatiDenumireaTipPlata, LangRoAll.nuPotContinua);
                }
            }
        });
        panel1.add(button, gridBagConstraints);
        gridBagConstraints.gridx++;
        JButton button1 = new JButton(LangRoAll.sterge);
        button1.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                // Deletes only when a row is selected and the user confirms. The refresh and form
                // clearing below run in every case, so cancelling also empties the form.
                if (selectedPlata != null && DialogUtils.confirmDialog(owner, LangRoAll.stergemTipulDePlata, LangRoAll.confirmare))
                    TipPlataProvider.getInstance().deleteTipPlata(selectedPlata.getId());
                refreshTable();
                setTipPlata(null);
                labelField.requestFocus();
            }
        });
        panel1.add(button1, gridBagConstraints);
        panel1.setBorder(new TitledBorder(LangRoAll.actiuni));
        return panel1;
    }

    /**
     * Replaces the promotion combo's items with the current list. It runs while the form is built
     * and again whenever the promotions listener fires.
     */
    private void refreshPromotions() {
        Vector promos = promotionsInterface.getPromotions();
        ComboUtils.replaceItemsForCombo(promoCombo, promos);
    }

    /**
     * With null, the text fields and check boxes are cleared to empty or false, but both combos
     * keep their current selection. With a record, every field is filled and each combo is set by
     * looking up the stored id.
     */
    public void setTipPlata(TipPlata plata) {
        String text = "";
        String ecrText = "";
        boolean defaultValue = false;
        boolean commentValue = false;
        boolean passwordValue = false;
        boolean documentDePlataValue = false;

        if (plata != null) {
            text = plata.getLabel();
            ecrText = plata.getEcrMapping();
            defaultValue = plata.isDefault();
            commentValue = plata.isRequestComment();
            passwordValue = plata.isRequestPassword();
            documentDePlataValue = plata.isDocumentDePlata();
            int idPromo = plata.getIdPromo();
            if (idPromo != -1) {
                // The combo selection is set to the object the interface returns for the id, so
                // which entry appears depends on that object matching one of the combo's items.
                SimplePromotion promo = promotionsInterface.getPromotionById(idPromo);
                promoCombo.setSelectedItem(promo);
            } else {
                promoCombo.setSelectedIndex(0);
            }
            int idTipCont = plata.getIdTipCont();
            if (idTipCont != -1) {
                TipCont tc = conturiInterface.getContById(idTipCont);
                tipContCombo.setSelectedItem(tc);
            } else {
                tipContCombo.setSelectedIndex(0);
            }
        }
        labelField.setText(text);
        ecrMappingField.setText(ecrText);
        defaultBox.setSelected(defaultValue);
        commentBox.setSelected(commentValue);
        passwordBox.setSelected(passwordValue);
        documentBox.setSelected(documentDePlataValue);
        // Assigned last, after every field reflects the same record, so selectedPlata and the form
        // stay in step.
        selectedPlata = plata;
    }

    /**
     * The model is read-only: isCellEditable always returns false and setValueAt ignores its
     * input.
     */
    public AbstractTM buildTableModel() {
        return new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
            public final boolean isCellEditable(int row, int col) {
                return false;
            }

            public final Object getValueAt(int row, int col, Vector data) {
                TipPlata edit = (TipPlata) data.elementAt(row);
                switch (col) {
                    case 0:
                        return edit.getLabel();
                    case 1:
                        return edit.getEcrMapping();
                    case 2:
                        return new Boolean(edit.isDefault());
                    case 3:
                        // Account type and promotion are stored as ids and resolved on each call.
                        // A lookup that returns null, for example for an id of -1 with no match,
                        // shows an empty string.
                        TipCont tc = conturiInterface.getContById(edit.getIdTipCont());
                        if (tc != null) {
                            return tc.getLabel();
                        } else {
                            return "";
                        }
                    case 4:
                        SimplePromotion promo = promotionsInterface.getPromotionById(edit.getIdPromo());
                        if (promo != null) {
                            return promo.getLabel();
                        } else {
                            return "";
                        }
                    case 5:
                        return new Boolean(edit.isRequestComment());
                    case 6:
                        return new Boolean(edit.isRequestPassword());
                    case 7:
                        return new Boolean(edit.isDocumentDePlata());
                    default:
                        return null;
                }
            }

            public final void setValueAt(Object object, int row, int column, Vector data) {
            }
        });
    }

    /**
     * Runs display first, then subscribes to promotion changes so the combo is refilled, and then
     * hides the disabled columns.
     */
    public void doStuff() {
        display();
        promotionsInterface.addListener(new EventListener() {
            public final void dataChanged() {
                refreshPromotions();
            }

            public final String getName() {
                return LangRoAll.tipPlataPromotionsChanged;
            }
        }, 8);

        // Setting the maximum width to 0 collapses a column while keeping its index, so the
        // indices 4 and 3 still match buildColumns and getValueAt.
        TableColumnModel column = table.getColumnModel();
        if (!this.showPromotie) {
            // hide the promotion column
            column.getColumn(4).setMaxWidth(0);
        }
        if (!this.showTipCont) {
            // hide the account type column
            column.getColumn(3).setMaxWidth(0);
        }
    }
}
