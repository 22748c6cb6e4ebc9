package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Selects or creates a client and assigns it to the current slot's order, creating the order
 * first if needed.
 */
class ClientSelectListener implements ActionListener
{
	final KeysTouchMain main;
	final JComponent component;
	final ClientEditPanelProvider panelProvider;

	ClientSelectListener(KeysTouchMain main, JComponent component, ClientEditPanelProvider panelProvider)
	{
		this.main = main;
		this.component = component;
		this.panelProvider = panelProvider;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (main.waiter == null)
		{
			DialogUtils.errorDialog(component, "Utilizator neautentificat", LangRoAll.nuPotContinua);
			return;
		}
		main.createOrderIfNullCommit(main._currentSlot);
		ClientSelectDialog csd = new ClientSelectDialog(GuiUtils.currentFrame);
		int selectedId = csd.getSelected1();
		Client client = csd.getSelectedClient1();

		if (selectedId != -1)
		{
			if (VpConfig.getInstance().showClientEditDialogAtClientSelection)
				new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), client, (Object) client instanceof ClientPersJuridica, panelProvider);
		}
		else
		{
			if (csd.isMustAdd1())
			{
				boolean isPJ = DialogUtils.confirmDialog(component, "Adaugam persoana juridica", LangRoAll.persFizicaJuridica);
				ClientEditDialog ced = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, isPJ, panelProvider);
				selectedId = ced.getClientId();
			}
		}
		if (selectedId != -1)
		{
			// The client is attached even when the edit dialog was skipped. A new client is
			// attached only when the add dialog returned an id.
			main.logic.setClientForOrder(main.getOrder(main._currentSlot), selectedId, csd.getSelectedAdresa());
			main.setClientText();
		}
	}
}
