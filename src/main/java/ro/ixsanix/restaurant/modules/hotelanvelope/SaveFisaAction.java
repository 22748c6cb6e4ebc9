/*
 * Validates the fisa form and saves it through HaLogic. It checks, in order, the date and time,
 * the term date, the selected client, the car number and the km, and stops at the first failure. A
 * new fisa is added, while a loaded one is updated by its id. Afterwards the panel's fisa is set
 * to null.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SaveFisaAction implements ActionListener
{
    final Component component;
    final EditFisaPanel panel;

    SaveFisaAction(EditFisaPanel panel, Component component)
    {
        this.panel = panel;
        this.component = component;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A null result means the date and time fields could not be combined, and the save stops
        // here.
        Date date = DateUtils.setTimeToDate(component, panel.data, panel.time);

        if(date == null)
        {
            return;
        }

        // The term date is fixed to 23:59, so the term covers its whole last day.
        Date dateTermen = DateUtils.setTimeToDate(component, panel.termen, "23:59");

        if(dateTermen == null)
        {
            return;
        }

        // The cast assumes the combo holds only Client objects; any other selected object would
        // fail the cast.
        Client client = (Client) panel.clienti.getSelectedItem();

        if(client == null)
        {
            DialogUtils.errorDialog(component, "Alegeti clientul", LangRoAll.nuPotContinua);

            return;
        }

        String auto = panel.nrAuto.getText();
        String km = panel.nrKm.getText();

        // Each failed check shows its own message and moves focus to the offending field.
        if(!Validators.correctString(auto))
        {
            DialogUtils.errorDialog(component, "Completati nr auto", LangRoAll.nuPotContinua);
            panel.nrAuto.requestFocus();

            return;
        }

        if(!Validators.correctInteger(km))
        {
            DialogUtils.errorDialog(component, "Nr km trebuie sa fie un numar", LangRoAll.nuPotContinua);
            // The invalid km text is cleared before focus returns, so the user retypes it from
            // scratch.
            panel.nrKm.setText("");
            panel.nrKm.requestFocus();

            return;
        }

        // Whether fisaToEdit is null decides between creating a new fisa and updating the existing
        // one by id. Both paths send the same form values and tire rows as timestamps and parsed
        // km.
        if(panel.fisaToEdit == null)
        {
            HaLogic.getInstance()
                   .addFisa(client.getId(), auto, Integer.parseInt(km), new Timestamp(date.getTime()), panel.anvelopeTm.getData(),
                            new Timestamp(dateTermen.getTime()));
        }
        else
        {
            HaLogic.getInstance()
                   .updateFisa(panel.fisaToEdit.getIdFisa(), client.getId(), auto, Integer.parseInt(km), new Timestamp(date.getTime()),
                               panel.anvelopeTm.getData(), new Timestamp(dateTermen.getTime()));
        }

        // Runs after either branch, whatever the HaLogic call did, since no result is checked
        // before it.
        panel.setFisaToEdit(null);
    }
}
