/*
 * Touch order panel built on TouchOrder2. It places the order tabs on the left of a split pane,
 * and on the right an action button row, a product selector with a numeric keypad beside it, an
 * optional production panel and the quick table panel. SelectorDataProvider feeds the selector and
 * MeniuButtonListener handles the menu button; both read back this panel's fields such as kp,
 * config and platouButton. When the production panel exists, it is reloaded after each marcaj and
 * given the user in setFields.
 */
package ro.ixsanix.restaurant.gui.touch6;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.productie.gui.QuickSmallProductiePanel;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad3;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.gui.selector.Selector2;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchOrder6 extends TouchOrder2 {

    /**
     * Stays null unless the production panel is enabled in config, licensed, and there is more
     * than one read id; marcaj and setFields check for null before using it.
     */
    private QuickSmallProductiePanel qspp;

    public TouchOrder6(RestLogic logic, TouchMain6 main, VpConfig config, Vector sectii, boolean marcajAtPrecomandaAdd, boolean deleteAllPlateau) {
        super(logic, main, config, sectii, marcajAtPrecomandaAdd, deleteAllPlateau);
        this.logic = logic;
        this.main = main;
        this.config = config;
        this.sectii = sectii;
        this.marcajAtPrecomandaAdd = marcajAtPrecomandaAdd;
        this.deleteAllPlateau = deleteAllPlateau;
        showTransferButton = false;
        showNumarPersoaneButton = false;
        showSchimbaOspatarButton = false;
        
    }

    /**
     * GridBag rows: row 0 is the button row across two columns. Row 1 holds the selector, with the
     * keypad to its right spanning rows 1 and 2. Row 2 holds the production panel or an empty
     * label. The quick table panel follows, then a final empty label with weighty 1 that takes all
     * spare height and keeps the rows above at their natural size.
     */
    private JPanel getRightPanel() {

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = insets;
        c.weightx = 1.0;
        c.weighty = 0.0;
        JPanel pnl = new JPanel(new GridBagLayout());

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        pnl.add(getButtonsPanel(), c);

        Insets insets1 = new Insets(10, 10, 10, 10);
        Insets insets2 = new Insets(10, 10, 10, 10);
        // kp is assigned each time the right panel is built, and the menu listener reads this
        // field when its button is pressed. The keypad's size is fixed at 200 by 500 pixels.
        kp = new VirtualKeypad3(VpConfig.getInstance().touchSelectorFontSize, true, insets1, insets2, 1);
        Dimension d = new Dimension(200, 500);
        kp.setMinimumSize(d);
        kp.setMaximumSize(d);
        kp.setPreferredSize(d);
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        pnl.add(getSelectorPanel(), c);

        c.gridx++;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridheight = 2;
        pnl.add(kp, c);

        c.gridx = 0;
        c.gridy++;
        c.weighty = 0.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        // This cell fills in both directions and anchors to the bottom right; an empty label fills
        // it when there is no production panel, so the row layout stays the same.
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.SOUTHEAST;

        if (VpConfig.getInstance().touch6ShowProductiePanel && LicenseManager.getInstance()
                .isGuiPanelLicenced(QuickSmallProductiePanel.class.getName())) {
            int productieFontSize = Config.getInstance().getInt("productieFontSize", 20);
            ProductieLogic pl = ProductieLogic.getInstance();

            // With one read id or none, an empty label takes the cell instead.
            if (pl.getReadIds().size() > 1) {
                qspp = new QuickSmallProductiePanel(productieFontSize, ProductieLogic.getInstance(), pl.getReadIds(), pl.getWriteIds(), ProductieLogic.waiterInterface);
                qspp.setBorder(new TitledBorder("In lucru"));
                Dimension d1 = new Dimension(600, 200);
                qspp.setMinimumSize(d1);
                qspp.setPreferredSize(d1);
                qspp.setMaximumSize(d1);
                pnl.add(qspp, c);
            } else {
                pnl.add(new JLabel(), c);
            }
        } else {
            pnl.add(new JLabel(), c);
        }

        c.gridx = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy++;
        c.weighty = 0.0;
        c.gridwidth = 2;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        pnl.add(getQuickTablePanel(), c);
        c.gridy++;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        pnl.add(new JLabel(), c);
        return pnl;
    }

    /**
     * Calls TouchOrder2's three-argument marcaj with false, then reloads the production panel's
     * data when that panel exists.
     */
    protected void marcaj(boolean force, Component button) {
        super.marcaj(force, button, false);
        if (qspp != null)
            qspp.refreshData();

    }

    /**
     * After the parent fills its fields, the production panel gets the user's id and login and is
     * reloaded, so user must not be null when qspp exists.
     */
    protected void setFields(Table table, User user) {
        super.setFields(table, user);
        if (qspp != null) {
            qspp.setUser(user.getId(), user.getLogin());
            qspp.refreshData();
        }
    }

    /**
     * Each call builds a new provider and a new Selector2.
     */
    protected JPanel getSelectorPanel() {
        DataProvider2 provider = new SelectorDataProvider(this);

        return new Selector2(provider);
    }

    protected void display() {
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        add(getDetaliiPanel(), c);

        c.gridy++;
        c.weighty = 1.0;

        // Order tabs go on the left and the right panel on the right, with the divider requested
        // at 0.4 of the width.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getTabs(), getRightPanel());
        split.setDividerLocation(.4);
        add(split, c);

    }

    /**
     * initButtons is called before any button field is placed. The menu, group, serving and scale
     * buttons are added left to right only when their VpConfig flag is on. They are followed by
     * marcaj, nota, optiuni, plan and logout, all in one row.
     */
    protected JPanel getButtonsPanel() {
        initButtons();
        JPanel pnl = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        TitledBorder tb = new TitledBorder(LangRoAll.actiuni);
        pnl.setBorder(tb);
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = 0;

        if (VpConfig.getInstance().showMeniuButton) {
            pnl.add(meniu, c);
            c.gridx++;
        }

        if (VpConfig.getInstance().showPlatouButton) {
            pnl.add(platouButton, c);
            c.gridx++;
        }

        if (VpConfig.getInstance().showServireFields) {
            pnl.add(servireButton, c);
            c.gridx++;
        }
        if (VpConfig.getInstance().scaleUseCantarButton) {
            pnl.add(getCantarButton(), c);
            c.gridx++;
        }
        pnl.add(marcaj, c);
        c.gridx++;
        pnl.add(nota, c);
        c.gridx++;
        pnl.add(optiuni, c);
        c.gridx++;
        pnl.add(plan, c);
        c.gridx++;
        pnl.add(logout, c);
        return pnl;
    }

    protected JButton getMeniuButton() {
        // The blank second line keeps the label two lines tall.
        JButton b = new JButton("<html><center>" + LangRoAll.meniu + "<br>&nbsp;</center></html>");
        MeniuButtonListener listener = new MeniuButtonListener(this);
        b.addActionListener(listener);
        return b;
    }

    /**
     * Row 0 stays empty because gridy is incremented before the first add. Row 1 holds the label,
     * the order total and the given panel. Row 2 holds the scroll pane across three columns and
     * takes all spare height.
     */
    protected JPanel displayOrderPanel(JScrollPane scrollPane, JLabel label1, JPanel pnl) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridy++;
        c.gridx = 0;
        panel.add(label1, c);
        c.gridx++;
        panel.add(totalOrder, c);
        c.gridx++;
        panel.add(pnl, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 3;
        c.weighty = 1.0;
        panel.add(scrollPane, c);
        return panel;
    }

    /**
     * The label and the preorder total sit on row 0, and the scroll pane spans both columns below
     * them and takes the spare height.
     */
    protected JPanel displayPreorderPanel(JLabel label2, JScrollPane scrollPane2) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        panel.add(label2, c);
        c.gridx++;
        panel.add(totalPreorder, c);
        c.gridy++;
        c.gridx = 0;
        c.weighty = 1.0;
        c.gridwidth = 2;
        panel.add(scrollPane2, c);
        return panel;

    }

}
