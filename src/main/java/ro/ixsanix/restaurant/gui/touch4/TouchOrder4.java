/*
 * Adapts the touch2 order screen by reassigning its button slots: serving becomes a car number
 * input, platter becomes invoice creation, and the two free slots become client selection and
 * adding an operator. The tables view is labelled "Rampe" and the missing-details message asks for
 * a car number. The options popup gathers the remaining order actions, each entry in a larger
 * font, some shown only when configuration or the cash register allows. The listeners in this
 * package reach the screen through fields inherited from TouchOrder2, such as order, logic,
 * config, table and transferSource.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.Font;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchOrder4 extends TouchOrder2 {

    public TouchOrder4(RestLogic logic, TouchMain2 main, VpConfig config, Vector users,
            boolean loginWithLocation, boolean hasKDS) {
        super(logic, main, config, users, loginWithLocation, hasKDS);
    }

    @Override
    protected JButton getServireButton() {
        JButton imbut = new JButton("<html><center>Auto<br>&nbsp;</center></html>");
        // The screen is passed both as the order to update and as the parent component for the
        // input dialog.
        imbut.addActionListener(new CarNumberListener(this, this));
        return imbut;
    }

    @Override
    protected JButton getPlatouButton() {
        JButton imbut = new JButton(LangRoAll.factura);
        imbut.addActionListener(new CreateInvoiceAction(this, this));
        return imbut;
    }

    @Override
    protected void setPlatouButtonText() {
    }

    @Override
    public String getMeseName() {
        return "Rampe";
    }

    @Override
    protected JButton getFreeButton1() {
        JButton imbut = new JButton(LangRoAll.client);
        imbut.addActionListener(new SelectClientAction(this, new TouchClientPanelProvider(this), this));
        return imbut;
    }

    @Override
    protected JButton getFreeButton2() {
        JButton changeTeam = new JButton("<html><center>Adauga<br>operator</center></html>");
        changeTeam.addActionListener(new ChangeTeamAction(this, this));
        return changeTeam;
    }

    @Override
    protected String getDetaliiLipsaString() {
        return "Nu ati ales numar auto";
    }

    @Override
    protected JPopupMenu buildOptiuniPopup() {
        // top is the same object as this, used where listeners take the screen as their panel or
        // parent.
        TouchOrder4 top = this;

        // Menu font is the keypad font size plus 6, for example 18 becomes 24 in bold.
        Font biggerF = new Font(null, Font.BOLD, config.touchKeypadFontSize + 6);
        JPopupMenu popupmenu = new JPopupMenu();
        // Any exception while building the menu is logged, and the popup is returned with the
        // items added before it.
        try {
            if (VpConfig.getInstance().showProtocolButton) {
                JMenuItem mi = new JMenuItem(LangRoAll.protocol);
                mi.setFont(biggerF);
                popupmenu.add(mi);
                mi.addActionListener(new ToggleProtocolAction(this));
            }

            // Cash-in appears only when the cash register reports that cash input is ready.
            if (logic.getCashRegister().numerarInputReady()) {
                JMenuItem mi = new JMenuItem(LangRoAll.incarcaCasa);
                popupmenu.add(mi);
                mi.setFont(biggerF);
                mi.addActionListener(new CashInAction(this, top));
            }

            // Recompute, invoice, fidelity, promotion and transfer entries are always added; the
            // other entries depend on configuration, the cash register or the location type.
            JMenuItem mi = new JMenuItem(LangRoAll.recalculeazaNota);
            popupmenu.add(mi);
            mi.setFont(biggerF);
            mi.addActionListener(new RecomputePricesAction(this));

            if (VpConfig.getInstance().showProformaButton) {
                mi = new JMenuItem(LangRoAll.proforma);
                popupmenu.add(mi);
                mi.setFont(biggerF);
                mi.addActionListener(new ProformaAction(this));
            }

            if (VpConfig.getInstance().showIntermediaraButton) {
                mi = new JMenuItem(LangRoAll.intermediara);
                popupmenu.add(mi);
                mi.setFont(biggerF);
                mi.addActionListener(new IntermediaraListener(this));
            }
            
            mi = new JMenuItem(LangRoAll.factura);
            popupmenu.add(mi);
            mi.setFont(biggerF);
            mi.addActionListener(new FacturaListener(top, this));

            if (VpConfig.getInstance().showClientButton) {
                mi = new JMenuItem(LangRoAll.client);
                mi.setFont(biggerF);
                popupmenu.add(mi);
                mi.addActionListener(new ClientSelectListener(top, new ClientPanelProvider(this), top));
            }

            mi = new JMenuItem(LangRoAll.fidelitate);
            mi.setFont(biggerF);
            popupmenu.add(mi);
            mi.addActionListener(new FidelitateListener(this, top));

            mi = new JMenuItem(LangRoAll.promotie);
            mi.setFont(biggerF);
            popupmenu.add(mi);
            mi.addActionListener(new PromotionListener(this));

            // The label is fixed when the popup is built: it shows the stop text while a transfer
            // source is pending and the normal transfer text otherwise.
            mi = new JMenuItem(transferSource == null ? transferString : transferStringStop);
            mi.setFont(biggerF);
            popupmenu.add(mi);
            mi.addActionListener(new TransferTableAction(this, top));

            // Changing the operator is offered only when the current table's location is of
            // restaurant type.
            if (logic.getLocationById(table.getIdLocatie()).getTip() == Constants.LOCATIE_RESTAURANT) {
                mi = new JMenuItem("Schimba operator");
                mi.setFont(biggerF);
                popupmenu.add(mi);
                mi.addActionListener(new ChangeOperatorAction(this, top));
            }
        } catch (Exception ex) {
            Logger.logException(this, ex);
        }

        return popupmenu;
    }
}
