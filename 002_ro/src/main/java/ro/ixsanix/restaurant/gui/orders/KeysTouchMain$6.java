/*
 * Mouse listener on the order table that opens a popup with a delete item and a modify item for
 * the pressed row. Both items read the Sale at that row and may ask for an admin login, depending
 * on the passwordForStergereRetur setting. Both decrement the whole marked quantity through the
 * logic layer, then reload the table and totals. Modify also loads the product's barcode and
 * quantity back into the input fields, so the line can be entered again with new values.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class KeysTouchMain$6 implements MouseListener {

    final KeysTouchMain keysTouchMain;

    KeysTouchMain$6(KeysTouchMain this$0) {
        keysTouchMain = this$0;
    }
    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        /** daca comanda e deja la plata, nu se mai pot modifica produsele */
        if (keysTouchMain.getOrder(keysTouchMain._currentSlot).isLaPlata()) {
            return;
        }

        final int rowAtPoint = keysTouchMain._orderTable.rowAtPoint(e.getPoint());
        // rowAtPoint returns -1 when the press is below the last row.
        if (rowAtPoint == -1) {
            return;
        }

        // The large bold font is used for both menu items.
        Font f = new Font (null, Font.BOLD, 25);
        JPopupMenu jpm = new JPopupMenu();

        JMenuItem jmiStergere = new JMenuItem(LangRoAll.sterge);
        jmiStergere.setFocusable(false);
        jmiStergere.setFont(f);
        jmiStergere.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ae) {
                Sale sales[] = new Sale[1];
                // rowAtPoint was captured when the popup opened, so the item acts on that row
                // index even if the table changed in the meantime.
                sales[0] = (Sale) keysTouchMain._orderTableModel.getEntryAtRow(rowAtPoint);

                // get the waiter which created this order first:
                User orderOwner = UsersLogic.getInstance().getUserById
                        (keysTouchMain.getOrder(keysTouchMain._currentSlot).getUser());

                // check if admin logins are enabled
                VpConfig config = VpConfig.getInstance();
                Table table= keysTouchMain.getTable(keysTouchMain._currentSlot);
                boolean isTableVirtuala = table.isVirtuala();
                User admin = null;
                // Virtual tables skip the admin prompt even when the password setting is on.
                if (config.passwordForStergereRetur && !isTableVirtuala) {
                	// check password for admin:
                	admin = UsersLogic.getInstance().requestAdminLogin(
                			GuiUtils.currentFrame,
                			VpConfig.getInstance().allowPasswords,
                			true);
                }

                // daca exista un user care s-a logat, atunci
                // acel user poate sa stearga, altfel
                // ospatarul care a creat comanda poate sterge
                if (admin != null || !config.passwordForStergereRetur || isTableVirtuala) {
                    // An admin who logged in is recorded as the user doing the deletion. Otherwise
                    // the order's creator is recorded.
                    User actualUser = admin != null ? admin : orderOwner;
                    // The full marked quantity is removed. The last argument is false only for
                    // virtual tables.
                    keysTouchMain.logic.decrementSale(
                        keysTouchMain.getOrder(keysTouchMain._currentSlot),
                        sales[0],
                        actualUser,
                        "",
                        sales[0].getCantitateMarcata(),
                        table,
                        null,
                        !isTableVirtuala);
                    // The table is reloaded from the logic layer rather than edited in place, so
                    // it shows the stored state after the decrement.
                    keysTouchMain._orderTableModel.updateTable(
                        keysTouchMain.logic.getSales(
                            sales[0].getIdOrder(),
                            keysTouchMain.cumulateSales,
                            -1,
                            new ScreenSaleInterface()));
                    keysTouchMain.updateTotals();
                }
            }
        });
        jpm.add(jmiStergere);

        JMenuItem jmiModificare = new JMenuItem(LangRoAll.modifica);
        jmiModificare.setFocusable(false);
        jmiModificare.setFont(f);
        jmiModificare.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ae) {
                Sale sales[] = new Sale[1];
                sales[0] = (Sale) keysTouchMain._orderTableModel.getEntryAtRow(rowAtPoint);

                // get the waiter which created this order first:
                User orderOwner = UsersLogic.getInstance().getUserById(
                    keysTouchMain.getOrder(keysTouchMain._currentSlot).getUser());

                // check if admin logins are enabled
                VpConfig config = VpConfig.getInstance();
                User admin = null;
                // Unlike deletion, modification asks for the admin even on virtual tables.
                if (config.passwordForStergereRetur) {
                	// check password for admin:
                	admin = UsersLogic.getInstance().requestAdminLogin(
                			GuiUtils.currentFrame,
                			VpConfig.getInstance().allowPasswords,
                			true);
                }

                // daca parola nu e ceruta sau un administrator s-a logat,
                // produsul poate fi modificat
                if (admin != null || !config.passwordForStergereRetur) {
                    int idProduct = sales[0].getIdProduct();
                    String codProd = NomeclaturaLogic.getInstance().getProductById(idProduct).getCodBare();
                    // reseteaza cantitatea si modifica ce exista in campuri.
                    keysTouchMain.codValue.setText(codProd);
                    keysTouchMain.updateProductTextCommit ();
                    float cantitate = sales[0].getCantitateMarcata();
                    keysTouchMain.kp.setNumber (cantitate);
                    // The decrement is recorded under the order's creator even when an admin
                    // logged in, and it passes no final boolean.
                    keysTouchMain.logic.decrementSale(
                        keysTouchMain.getOrder(keysTouchMain._currentSlot),
                        sales[0],
                        orderOwner,
                        "",
                        sales[0].getCantitateMarcata(),
                        keysTouchMain.getTable(keysTouchMain._currentSlot), null);
                    keysTouchMain._orderTableModel.updateTable(
                        keysTouchMain.logic.getSales(
                            sales[0].getIdOrder(),
                            keysTouchMain.cumulateSales,
                            -1,
                            new ScreenSaleInterface()));
                    keysTouchMain.updateTotals ();
                }
            }
        });
        jpm.add(jmiModificare);

        // Sets the table as the popup's invoker, while the popup is placed at the press point on
        // the pressed component.
        jpm.setInvoker(keysTouchMain._orderTable);
        jpm.show(e.getComponent(), e.getX(), e.getY());
    }

    public void mouseClicked(MouseEvent e) {
    }
}
