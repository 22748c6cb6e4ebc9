/*
 * Handles the add-tire-model button. It opens a dialog holding an HaAddModelPanel and reads its
 * fields once setVisible returns. If producator and profil are valid, it passes the values to
 * HaLogic.addModel, then clears the model combo of the owning EditFisaPanel.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

// listener pentru butonul "introduceti un model de anvelopa"
class AddModelListener implements ActionListener
{
    /**
     * Owning panel; only its model combo is touched, and only after a model has been added.
     */
    final EditFisaPanel panel;

    AddModelListener(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {

        // chemam inputPanel-ul pentru modele

        HaAddModelPanel addModelPanel = new HaAddModelPanel();
        JDialog dialog = DialogUtils.getJDialogOKButton(addModelPanel, GuiUtils.currentFrame, "Introduceti modelul", 2.0);
        // The fields are read right after this call, so this relies on setVisible returning only
        // once the dialog has been closed.
        dialog.setVisible(true);

        // dupa aceea citim datele si adaugam noul model

        String producator = addModelPanel.getProducator();
        String profil = addModelPanel.getProfil();
        // Defaults to "0" when getIndice fails Validators.correctString, so an empty index is
        // stored as "0".
        String indice = "0";
        if (Validators.correctString(addModelPanel.getIndice()))
            indice = addModelPanel.getIndice();
        String indiceViteza = addModelPanel.getIndiceViteza();

        // verificam date

        if (!(Validators.correctString(producator) && Validators.correctString(profil)))
        {
            // Invalid input returns quietly: nothing is added and the combo selection is kept.
            return;
        }

        // Note the argument order: indiceViteza comes first, unlike the order in which the fields
        // are read above.
        HaLogic.getInstance().addModel(indiceViteza, producator, profil, indice);

        // resetam selectia din combo-ul pt modele

        panel.model.setSelectedItem(null);
    }
}
