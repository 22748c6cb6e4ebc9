/*
 * Asks a yes/no question over the panel's parent, then builds a ClientEditDialog on the current
 * frame with the ClientLogic singleton, null, the inverted answer and a panel provider that holds
 * this action.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddClientAction implements ActionListener
{
    final EditFisaPanel panel;

    AddClientAction(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The answer is negated before it reaches the dialog, so confirming passes false as the
        // dialog's fourth argument.
        boolean emitent = DialogUtils.confirmDialog(panel.parent, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
        ClientEditPanelProviderImpl dialogPanelProvider = new ClientEditPanelProviderImpl(this);
        ClientEditDialog dlg = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !emitent, dialogPanelProvider);
    }
}
