/*
 * Clinic variant of the touch order screen that keeps TouchOrder2's behaviour but overrides its
 * button factories. The buttons open the referral ticket dialog, the invoice, patient history,
 * patient selection and analyses, and the class builds its own options popup. Every listener
 * receives this panel, so actions such as BiletTrimitereListener can read and replace its order.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Font;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ClinicaOrderPanel extends TouchOrder2 {

	public ClinicaOrderPanel(RestLogic logic, TouchMain2 main, VpConfig config, Vector tables, boolean checkSetup, boolean modificaPlati) {
		super(logic, main, config, tables, checkSetup, modificaPlati);
	}

	@Override
	protected JButton getServireButton() {
		// The HTML label centres the text on two lines.
		JButton button = new JButton("<html><center>Bilet<br>trimitere</center></html>");
		button.addActionListener(new BiletTrimitereListener(this));
		return button;
	}

	@Override
	protected JButton getPlatouButton() {
		JButton button = new JButton(LangRoAll.factura);
		button.addActionListener(new OrderInvoiceListener(this, this));
		return button;
	}

	/**
	 * Left empty, so a call to it leaves the invoice button's label as set in getPlatouButton.
	 */
	@Override
	protected void setPlatouButtonText() {
	}

	@Override
	public String getMeseName() {
		return LangRoAll.inapoi;
	}

	protected JButton getFreeButton2() {
		JButton button = new JButton("<html><center>Istoric<br>pacient</center></html>\"v");
		button.addActionListener(new ClientHistoryListener(this));
		return button;
	}

	protected JButton getFreeButton1() {
		JButton button = new JButton("Pacient");
		// One edit panel provider is created per button and shared with that button's listener.
		OrderClientEditPanelProvider orderClientEditPanelProvider = new OrderClientEditPanelProvider(this);
		button.addActionListener(new ClientSelectListener(this, orderClientEditPanelProvider));
		return button;
	}

	protected JButton getFreeButton0() {
		JButton button = new JButton("Analize");
		button.addActionListener(new AnalizeAction(this, this));
		return button;
	}

	/**
	 * Items are added in a fixed order, and several appear only when a VpConfig flag or a runtime
	 * check allows them. The font is bold and 6 points larger than the keypad font, so a keypad
	 * size of 14 gives 20.
	 */
	protected JPopupMenu buildOptiuniPopup() {
		ClinicaOrderPanel panel = this;
		Font f = new Font(null, Font.BOLD, config.touchKeypadFontSize + 6);
		JPopupMenu result = new JPopupMenu();
		try {
			if (VpConfig.getInstance().showProtocolButton) {
				JMenuItem item;
				item = new JMenuItem(LangRoAll.protocol);
				item.setFont(f);
				result.add(item);
				item.addActionListener(new ProtocolToggleListener(this));
			}
			// Cash loading is offered only when the cash register reports it is ready for cash
			// input.
			if (logic.getCashRegister().numerarInputReady()) {
				JMenuItem item = new JMenuItem(LangRoAll.incarcaCasa);
				result.add(item);
				item.setFont(f);
				item.addActionListener(new CashInputListener(this, panel));
			}
			JMenuItem item = new JMenuItem(LangRoAll.recalculeazaNota);
			result.add(item);
			item.setFont(f);
			item.addActionListener(new RecomputePricesListener(this));

			if (VpConfig.getInstance().showProformaButton) {
				item = new JMenuItem(LangRoAll.proforma);
				result.add(item);
				item.setFont(f);
				item.addActionListener(new ProformaAction(this));
			}
			if (VpConfig.getInstance().showIntermediaraButton) {
				item = new JMenuItem(LangRoAll.intermediara);
				result.add(item);
				item.setFont(f);
				item.addActionListener(new IntermediaraAction(this));
			}

			item = new JMenuItem(LangRoAll.factura);
			result.add(item);
			item.setFont(f);
			item.addActionListener(new FacturaAction(this, panel));

			item = new JMenuItem(LangRoAll.fidelitate);
			item.setFont(f);
			result.add(item);
			item.addActionListener(new FidelitateAction(this, panel));

			item = new JMenuItem(LangRoAll.promotie);
			item.setFont(f);
			result.add(item);
			item.addActionListener(new PromotionAction(this));

			// Operator change is offered only for tables whose location has type 1.
			if (logic.getLocationById(table.getIdLocatie()).getTip() == 1) {
				item = new JMenuItem("Schimba operator");
				item.setFont(f);
				result.add(item);
				item.addActionListener(new ChangeWaiterAction(this, panel));
			}

			item = new JMenuItem("Tipareste foaie lucru");
			result.add(item);
			item.setFont(f);
			item.addActionListener(new PrintWorkSheetAction(this, panel));
			item = new JMenuItem("Generare documente");
			result.add(item);
			item.setFont(f);
			item.addActionListener(new PrintTemplateAction(this, panel));
			if (VpConfig.getInstance().showDetaliiNota) {
				item = new JMenuItem("Observatii pacient");
				item.setFont(f);
				result.add(item);
				item.addActionListener(new EditDetailsAction(this, panel));
			}
		} catch (Exception e) {
			Logger.logException(this, e);
		}
		return result;
	}
}
