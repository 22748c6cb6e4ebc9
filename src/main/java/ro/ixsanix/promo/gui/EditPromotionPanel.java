/*
 * Edits a single promotion: its name, discount type, public or loyal-only flag, validity period
 * and a list of targets. Each target is a section, category and product choice plus a value and a
 * minimum order value. When `promotion` is null the panel works in create mode; when it holds a
 * promotion it works in edit mode. `refreshForm` copies the current state into the widgets and
 * enables the matching buttons. `buildPromotionFromForm` and `buildPromotionElement` read the
 * widgets back. The action buttons pass the result to the shared `PromotionLogic` instance and,
 * after an update or delete, call `switchToList` to leave the editor.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionElement;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.PromotionPeriod;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class EditPromotionPanel extends ReflectedJPanel {
    private JTextField nameField;
    private JTextField valueField;
    private JTextField minOrderValueField;
    private JTextField startField;
    private JTextField stopField;
    private JTextField weekDaysField;
    private JRadioButton fixedPriceRadio;
    private JRadioButton percentRadio;
    private JRadioButton fixedValueRadio;
    private JRadioButton hourRangeRadio;
    private JRadioButton dateRangeRadio;
    private JRadioButton permanentRadio;
    private JComboBox sectieCombo;
    private JComboBox categorieCombo;
    private JComboBox productCombo = null;
    private JCheckBox loyalOnlyCheck = null;
    private JButton addButton;
    private JButton deleteButton;
    private JButton saveButton;
    private JButton resetButton;

    /**
     * Promotion being edited, or null in create mode; `refreshForm` uses this null check to pick
     * between a blank form and a filled one.
     */
    private Promotion promotion = null;
    private PromotionLogic promotionLogic = null;
    NomeclaturaLogic nomenclatura;
    /**
     * Callback run after a save or delete; `setAction` must supply it before either of those
     * buttons is used.
     */
    private SwitchToList switchToList;

    /**
     * Targets shown in the table; `buildData` returns this field at call time, so replacing the
     * vector in `refreshForm` also changes what the table reads.
     */
    Vector promoElements = new Vector();
    AbstractListPanel elementsTablePanel;


    /**
     * `initLayout` must run before `refreshForm`, because `refreshForm` writes to every widget and
     * to `elementsTablePanel`, and those exist only after the layout is built.
     */
    public EditPromotionPanel(Promotion promotion, NomeclaturaLogic nomenclatura) {
        super();
        this.nomenclatura = nomenclatura;
        this.promotion = promotion;
        promotionLogic = PromotionLogic.getInstance();
        initLayout();
        refreshForm();
    }

    public void doStuff() {

    }

    public void cleanup() {

    }

    public void setAction(SwitchToList switchToList) {
        this.switchToList = switchToList;
    }

    /**
     * Reads the name, type and period widgets into `promotion` and returns false after showing an
     * error dialog when a field is invalid. A new `Promotion` is created with id -1 when none is
     * being edited; otherwise the existing object is changed in place.
     */
    private boolean buildPromotionFromForm() {
        String name = nameField.getText();
        // promotion type: 1 = fixed price, 2 = percent, 3 = fixed value
        int type = Promotion.PRET_FIX;
        if (fixedPriceRadio.isSelected())
            type = Promotion.PRET_FIX;
        else if (percentRadio.isSelected())
            type = Promotion.REDUCERE_PROCENT;
        else if (fixedValueRadio.isSelected())
            type = Promotion.REDUCERE_FIXA;

        String weekDays = null;
        // In permanent mode start and stop stay at the current time; they are replaced only when a
        // date or hour range is chosen.
        long start = System.currentTimeMillis();
        long stop = System.currentTimeMillis();
        // period type: 1 = between dates, 2 = between hours, 3 = permanent
        int periodTip = PromotionPeriod.PERMANENT;
        // Hour range is the default non-permanent case; choosing the date range switches both the
        // period type and the parser used for start and stop.
        if (!permanentRadio.isSelected()) {
            periodTip = PromotionPeriod.INTRE_ORE;
            SimpleDateFormat format = Formatters.TIME_FORMAT;
            if (dateRangeRadio.isSelected()) {
                periodTip = PromotionPeriod.INTRE_DATE;
                format = Formatters.DATE_FORMAT;
            }
            // Start and stop are parsed separately, so the error dialog names the field that
            // failed, and the method stops at the first failure.
            try {
                start = format.parse(startField.getText()).getTime();
            } catch (ParseException ex) {
                DialogUtils.errorDialog(this, "Campul start este gresit !!", LangRoAll.nuPotContinua);
                return false;
            }
            try {
                stop = format.parse(stopField.getText()).getTime();
            } catch (ParseException ex) {
                DialogUtils.errorDialog(this, "Campul stop este gresit !!", LangRoAll.nuPotContinua);
                return false;
            }
        }

        weekDays = weekDaysField.getText();

        // Week days are checked in every period mode, including permanent, so an empty field
        // blocks saving even when no dates are used.
        if (!Validators.correctString(weekDays)) {
            DialogUtils.errorDialog(this, "Completati zilele saptamanii (*,1,2..)", LangRoAll.nuPotContinua);
            return false;
        } else {
            // `period` is used only when updating; the create branch passes the same start, stop,
            // type and week days straight to the `Promotion` constructor.
            PromotionPeriod period = new PromotionPeriod(new Date(start), new Date(stop), periodTip, weekDays);
            if (promotion == null) {
                promotion = new Promotion(new Integer(-1), name, type, new Date(start), new Date(stop), periodTip, weekDays);
            } else {
                promotion.setLabel(name);
                promotion.setType(type);
                promotion.setPromotionPeriod(period);
            }
            // The checkbox is the inverse of the public flag: checked means loyal customers only,
            // so public is false.
            if (loyalOnlyCheck.isSelected()) {
                promotion.setPublicPromotion(false);
            } else {
                promotion.setPublicPromotion(true);
            }
        }

        return true;
    }

    /**
     * Builds one target from the target widgets, or returns null when the value field is not a
     * valid float. The caller treats null as "value missing" and shows an error dialog.
     */
    private PromotionElement buildPromotionElement() {
        PromotionElement element = new PromotionElement();
        // -1 means "All"
        Sectie sectie = null;
        // Each level stores the selected entity's id, or -1 when the "All" entry is chosen; the
        // table renderer turns -1 back into "All".
        if (ComboUtils.anythingButAllSelected(sectieCombo)) {
            sectie = (Sectie) sectieCombo.getSelectedItem();
            element.setCategory(sectie.getId());
        } else {
            element.setCategory(-1);
        }
        Categorie subcat = null;
        if (ComboUtils.anythingButAllSelected(categorieCombo)) {
            subcat = (Categorie) categorieCombo.getSelectedItem();
            element.setSubcat(subcat.getId());
        } else {
            element.setSubcat(-1);
        }

        Product product = null;
        if (ComboUtils.anythingButAllSelected(productCombo)) {
            product = (Product) productCombo.getSelectedItem();
            element.setProduct(product.getId());
        } else {
            element.setProduct(-1);
        }

        // Value is required: a value of "12.5" is stored as 12.5, while blank or non-numeric text
        // makes the whole target invalid.
        String text = valueField.getText();
        if (Validators.correctFloat(text)) {
            element.setValue(Float.parseFloat(text));
        } else {
            return null;
        }

        // Minimum order value is optional; blank or invalid text falls back to 0.0, so "" yields
        // 0.
        text = minOrderValueField.getText();
        if (Validators.correctFloat(text)) {
            element.setOrderMinimValue(Float.parseFloat(text));
        } else {
            element.setOrderMinimValue(0.0F);
        }

        return element;
    }

    /**
     * After a successful create, the form returns to a blank create state. `refreshForm` gives it
     * a fresh target vector, so the vector passed to `newPromotion` is no longer the one the table
     * edits.
     */
    private void createPromotion() {
        if (buildPromotionFromForm()) {
            promotionLogic.newPromotion(promotion, promoElements);
            promotion = null;
            refreshForm();
        }
    }

    /**
     * On success the edited promotion and its targets are saved, the form is cleared and control
     * passes back to the list through `switchToList`.
     */
    private void updateSelectedPromotion() {
        if (buildPromotionFromForm()) {
            promotionLogic.updatePromotion(promotion, promoElements);
            promotion = null;
            refreshForm();
            switchToList.doAction();
        }
    }

    /**
     * `deleteButton` is enabled only in edit mode, so `promotion` is non-null here. The delete
     * happens only when the user confirms.
     */
    private void deletePromotion() {
        if (DialogUtils.confirmDialog(this, "Delete promotion", "Delete Promotion")) {
            promotionLogic.deletePromotion(promotion.getId());
        }

    }


    /**
     * Switches the panel into edit mode for the given promotion; passing null gives a blank create
     * form.
     */
    public void setPromotionToEdit(Promotion promotion) {
        this.promotion = promotion;
        refreshForm();
    }


    /**
     * Fills the widgets from `promotion`. The add button is enabled only in create mode, while
     * delete and save are enabled only in edit mode. Reset is always enabled and simply calls this
     * method again, which discards unsaved edits.
     */
    private void refreshForm() {
        // Create-mode defaults: percent type, permanent period, "*" for week days, loyal-only
        // checked, minimum order "0" and an empty target list.
        if (promotion == null) {
            nameField.setText("");
            valueField.setText("");
            minOrderValueField.setText("0");
            // Index 0 is the entry these combos use as their reset state, the same one the Add
            // target handler returns to.
            sectieCombo.setSelectedIndex(0);
            categorieCombo.setSelectedIndex(0);
            productCombo.setSelectedIndex(0);
            permanentRadio.setSelected(true);
            percentRadio.setSelected(true);
            startField.setText("");
            stopField.setText("");
            weekDaysField.setText("*");
            addButton.setEnabled(true);
            deleteButton.setEnabled(false);
            saveButton.setEnabled(false);
            resetButton.setEnabled(true);
            loyalOnlyCheck.setSelected(true);
            promoElements = new Vector();
            elementsTablePanel.refreshTable();
            return;
        }

        nameField.setText(promotion.getLabel());
        int type = promotion.getType();
        // The switch has no default, so an unknown type code leaves the previously selected radio
        // unchanged.
        switch (type) {
            case Promotion.PRET_FIX:
                fixedPriceRadio.setSelected(true);
                break;
            case Promotion.REDUCERE_PROCENT:
                percentRadio.setSelected(true);
                break;
            case Promotion.REDUCERE_FIXA:
                fixedValueRadio.setSelected(true);
                break;
        }

        // Whatever vector `getPromoElements` returns becomes the list that "Add target" and
        // double-click removal change. It is also the list passed on save.
        promoElements = promotion.getPromoElements();
        elementsTablePanel.refreshTable();

        PromotionPeriod period = promotion.getPeriod();
        // Same pattern as the type switch: an unknown period type keeps the previous radio
        // selection, while start, stop and week days are still overwritten.
        switch (period.getTip()) {
            case PromotionPeriod.INTRE_DATE:
                dateRangeRadio.setSelected(true);
                break;
            case PromotionPeriod.INTRE_ORE:
                hourRangeRadio.setSelected(true);
                break;
            case PromotionPeriod.PERMANENT:
                permanentRadio.setSelected(true);
                break;
        }
        startField.setText(period.getStartAsString());
        stopField.setText(period.getStopAsString());
        loyalOnlyCheck.setSelected(!promotion.isPublicPromotion());
        weekDaysField.setText(period.getWeekDays());

        addButton.setEnabled(false);
        deleteButton.setEnabled(true);
        saveButton.setEnabled(true);
        resetButton.setEnabled(true);

    }


    /**
     * Builds the target editor with three chained combos: choosing a section loads its categories,
     * and choosing a category loads its products. Picking "All" at any level empties the combo
     * below it.
     */
    private JPanel buildTargetPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);

        Vector sectii = NomeclaturaLogic.getInstance().getAllSectii();
        sectieCombo = ComboUtils.buildComboWithAll(sectii);
        // The listener assigns the value returned by `replaceItemsForCombo` back to
        // `categorieCombo`, so later reads use whatever combo that helper returns.
        sectieCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ComboUtils.anythingButAllSelected(sectieCombo)) {
                    Sectie sectie = (Sectie) sectieCombo.getSelectedItem();
                    // Categories come from the injected `nomenclatura`, while the section list
                    // above is taken from `NomeclaturaLogic.getInstance()`.
                    Vector categorii = nomenclatura.getCategoriiNaturalOrder(sectie.getId());
                    categorieCombo = ComboUtils.replaceItemsForCombo(categorieCombo, categorii);
                } else {
                    categorieCombo = ComboUtils.replaceItemsForCombo(categorieCombo, new Vector());
                }
            }
        });

        categorieCombo = ComboUtils.buildComboWithAll(new Vector());
        categorieCombo.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        if (ComboUtils.anythingButAllSelected(categorieCombo)) {
                            Categorie cat = (Categorie) categorieCombo.getSelectedItem();
                            // Products are looked up by the selected `Categorie` object, not by
                            // its id.
                            Vector products = nomenclatura.getProductsForCategorie(cat);
                            productCombo = ComboUtils.replaceItemsForCombo(productCombo, products);
                        }else{
                            productCombo = ComboUtils.replaceItemsForCombo(productCombo, new Vector());
                        }
                    }
                }
        );

        c.gridx = 0;
        c.gridy = 0;
        panel.add(new JLabel(LangRoAll.sectie), c);
        c.gridx++;
        panel.add(sectieCombo, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        panel.add(new JLabel(LangRoAll.categorie), c);
        c.gridx++;
        panel.add(categorieCombo, c);

        c.gridx = 0;
        c.gridy++;
        panel.add(new JLabel(LangRoAll.produs), c);
        productCombo = ComboUtils.buildComboWithAll(new Vector());
        // The prototype value fixes the combo's display width by the length of that string, so
        // long product names do not resize the layout.
        productCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        c.gridx++;
        panel.add(productCombo, c);

        c.gridy++;
        c.gridx = 0;
        panel.add(new JLabel(LangRoAll.valoare), c);
        c.gridx++;
        valueField = new JTextField(10);
        panel.add(valueField, c);

        c.gridy++;
        c.gridx = 0;
        panel.add(new JLabel("Valoare minima nota"), c);
        c.gridx++;
        minOrderValueField = new JTextField(10);
        panel.add(minOrderValueField, c);


        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        JButton button = new JButton("Add target");
        // Adds the built target to `promoElements` and clears the target inputs for the next
        // entry. A null target keeps the inputs as they are and moves focus back to the value
        // field.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                PromotionElement element = buildPromotionElement();
                if (element != null) {
                    promoElements.add(element);
                    elementsTablePanel.refreshTable();
                    valueField.setText("");
                    // Resetting the section combo first fires its listener, which empties the
                    // category list, before the lower combos are reset.
                    sectieCombo.setSelectedIndex(0);
                    categorieCombo.setSelectedIndex(0);
                    productCombo.setSelectedIndex(0);
                    minOrderValueField.setText("");

                } else {
                    DialogUtils.errorDialog(EditPromotionPanel.this, "Completati valoarea", LangRoAll.nuPotContinua);
                    valueField.requestFocus();
                }
            }
        });
        panel.add(button, c);

        panel.setBorder(new TitledBorder("Target"));
        return panel;
    }

    /**
     * Read-only table over `promoElements`. Columns 0 to 4 are section, category, product, value
     * and minimum order value, matching the five headers and the five String column types.
     */
    private AbstractListPanel buildElementsListPanel() {
        return new AbstractListPanel() {
            public AbstractTM buildTableModel() {
                tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                    public void setValueAt(Object value, int row, int col, Vector data) {
                    }

                    public Object getValueAt(int row, int col, Vector data) {
                        // Row indexes map straight to positions in the `data` vector, so each row
                        // is one `PromotionElement`.
                        PromotionElement el = (PromotionElement) data.elementAt(row);
                        switch (col) {
                            case 0:
                                int sectie = el.getCategory();
                                // The -1 sentinel written by `buildPromotionElement` is shown as
                                // "All"; any other id is resolved to a name through
                                // `nomenclatura`.
                                if (sectie != -1) {
                                    return nomenclatura.getSectieById(sectie).getName();
                                } else {
                                    return "All";
                                }
                            case 1:
                                int cat = el.getSubcat();
                                if (cat != -1) {
                                    return nomenclatura.getCategoryById(cat).getName();
                                } else {
                                    return "All";
                                }
                            case 2:
                                int product = el.getProduct();
                                if (product != -1) {
                                    return nomenclatura.getProductNameById(product);
                                } else {
                                    return "All";
                                }
                            case 3:
                                // Value and minimum order are formatted to two decimals, so 12.5
                                // is shown with two decimal places.
                                return Utils.getString2Decimals(el.getValue());
                            case 4:
                                return Utils.getString2Decimals(el.getOrderMinimValue());
                            default:
                                return null;
                        }
                    }

                    public boolean isCellEditable(int i, int i1) {
                        return false;
                    }
                });
                return tm;
            }

            public JPanel getBottomPanel() {
                return null;
            }

            public Vector buildData() {
                return promoElements;
            }

            public String[] buildColumns() {
                return new String[]{
                        LangRoAll.sectie,
                        LangRoAll.categorie,
                        LangRoAll.produs,
                        LangRoAll.valoare,
                        "Valoare minima nota"
                };
            }

            public Class[] buildTypes() {
                return Utils.getStringClass(5);
            }

            @Override
            public void doStuff() {
                // The mouse listener is attached after `display()`, because it uses `table`.
                display();
                table.addMouseListener(new MouseListener() {
                    public void mouseClicked(MouseEvent mouseEvent) {

                    }

                    // Double-click detection runs on press, not on click. The view row number is
                    // used directly as the index removed from `promoElements`, after confirmation.
                    public void mousePressed(MouseEvent e) {
                        // double click on a row removes that target
                        int row = table.rowAtPoint(e.getPoint());
                        if (row != -1 && e.getClickCount() == 2) {
                            if (DialogUtils.confirmDialog(table, "Stergem acest target", LangRoAll.confirmare)) {
                                promoElements.removeElementAt(row);
                                elementsTablePanel.refreshTable();
                            }
                        }
                    }

                    public void mouseReleased(MouseEvent mouseEvent) {

                    }

                    public void mouseEntered(MouseEvent mouseEvent) {

                    }

                    public void mouseExited(MouseEvent mouseEvent) {

                    }
                });
            }
        };
    }

    /**
     * Builds the period editor: three mutually exclusive period radios, start and stop text fields
     * and the week-day field. Start and stop are read only when the period is not permanent.
     */
    private JPanel buildPeriodPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 0;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;

        c.gridx = 0;
        c.weightx = 0;
        panel.add(new JLabel("Permanent"), c);
        c.gridx++;
        c.weightx = 1;
        permanentRadio = new JRadioButton();
        panel.add(permanentRadio, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        panel.add(new JLabel("Intre 2 ore (HH:mm)"), c);
        c.gridx++;
        c.weightx = 1;
        hourRangeRadio = new JRadioButton();
        panel.add(hourRangeRadio, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        panel.add(new JLabel("Intre 2 date (YYYY-MM-DD)"), c);
        c.gridx++;
        c.weightx = 1;
        dateRangeRadio = new JRadioButton();
        panel.add(dateRangeRadio, c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        panel.add(new JLabel("start"), c);
        c.gridx++;
        c.weightx = 1;
        startField = new JTextField(15);
        panel.add(startField, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        panel.add(new JLabel("stop"), c);
        c.gridx++;
        c.weightx = 1;
        stopField = new JTextField(15);
        panel.add(stopField, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        panel.add(new JLabel("Zile saptamana (*,1,2..)"), c);
        c.gridx++;
        c.weightx = 1;
        weekDaysField = new JTextField(15);
        panel.add(weekDaysField, c);

        // The period radios are grouped only after they are created. No radio starts selected;
        // `refreshForm` chooses one.
        ButtonGroup group = new ButtonGroup();
        group.add(hourRangeRadio);
        group.add(dateRangeRadio);
        group.add(permanentRadio);

        panel.setBorder(new TitledBorder("Perioada"));
        return panel;
    }

    /**
     * Builds the add, delete, save and reset buttons. `refreshForm` sets their enabled state to
     * match create or edit mode.
     */
    private JPanel buildActionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 5, 5);

        addButton = new JButton(LangRoAll.adauga);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                createPromotion();
            }
        });

        deleteButton = new JButton(LangRoAll.sterge);
        // After `deletePromotion`, the form is cleared and the list is shown whether or not the
        // user confirmed the delete.
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                deletePromotion();
                promotion = null;
                refreshForm();
                switchToList.doAction();
            }
        });

        saveButton = new JButton(LangRoAll.salveaza);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                updateSelectedPromotion();
            }
        });

        resetButton = new JButton("Valori Initiale");
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                refreshForm();
            }
        });


        c.gridx = 0;
        c.gridy = 0;
        panel.add(addButton, c);
        c.gridx++;
        panel.add(deleteButton, c);
        c.gridx++;
        panel.add(saveButton, c);
        c.gridx++;
        panel.add(resetButton, c);


        panel.setBorder(new TitledBorder(LangRoAll.actiuni));
        return panel;
    }


    /**
     * Builds the name field, the three type radios in one `ButtonGroup` and the loyal-only
     * checkbox, which starts checked.
     */
    private JPanel buildPromotionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0;
        c.gridy = 0;
        panel.add(new JLabel(LangRoAll.denumire), c);
        c.gridx++;
        nameField = new JTextField(10);
        panel.add(nameField, c);

        c.gridx = 0;
        c.gridy++;
        panel.add(new JLabel("Tip promotie"), c);
        c.gridx++;
        fixedPriceRadio = new JRadioButton("Pret fix");
        panel.add(fixedPriceRadio, c);
        c.gridy++;
        percentRadio = new JRadioButton("Procent (0-100)");
        panel.add(percentRadio, c);
        c.gridy++;
        fixedValueRadio = new JRadioButton("Valoare fixa");
        panel.add(fixedValueRadio, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        loyalOnlyCheck = new JCheckBox("Doar clienti fideli");
        loyalOnlyCheck.setSelected(true);
        panel.add(loyalOnlyCheck, c);

        ButtonGroup group = new ButtonGroup();
        group.add(fixedPriceRadio);
        group.add(percentRadio);
        group.add(fixedValueRadio);

        panel.setBorder(new TitledBorder(LangRoAll.denumire));
        return panel;
    }


    /**
     * Lays out the promotion, period and target panels side by side in the top row. The target
     * table spans all three columns below them and takes all extra vertical space through
     * `weighty` 1. The actions row sits at the bottom.
     */
    private void initLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 0;
        c.insets = new Insets(1, 1, 1, 1);
        c.fill = GridBagConstraints.BOTH;
        c.gridy = 0;

        c.gridx = 0;
        // The promotion panel gets weight 0.2 against 1 for the period and target panels. Extra
        // width is therefore shared about 1 to 5 to 5.
        c.weightx = .2;
        add(buildPromotionPanel(), c);
        c.gridx++;
        c.weightx = 1;
        add(buildPeriodPanel(), c);
        c.gridx++;
        add(buildTargetPanel(), c);

        c.gridx = 0;
        c.gridy++;
        c.weighty = 1;

        c.gridwidth = 3;
        c.fill = GridBagConstraints.BOTH;
        // `elementsTablePanel` is assigned before `doStuff` runs, because the double-click handler
        // and `refreshForm` both use the field.
        elementsTablePanel = buildElementsListPanel();
        elementsTablePanel.doStuff();
        add(elementsTablePanel, c);

        // `weighty` is reset to 0 so that only the table row grows vertically. The actions row
        // keeps `gridwidth` 3 from the table row.
        c.weighty = 0;
        c.gridx = 0;
        c.gridy++;

        add(buildActionsPanel(), c);
    }


}
