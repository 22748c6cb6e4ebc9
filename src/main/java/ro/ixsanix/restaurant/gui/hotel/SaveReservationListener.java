/*
 * Validates the reservation form and saves it when the action fires. The checks run in order: a
 * client is chosen, both dates parse, start comes before stop, and a rate product exists. Any
 * failure shows an error and returns with the dialog still open. Optional fields fall back to
 * defaults. With a set `idCalendar` the existing reservation is modified; otherwise one
 * reservation is added per selected room. The dialog is then disposed.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.modules.rezervari.HotelGroup;
import ro.ixsanix.restaurant.modules.rezervari.ListaCamereView;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SaveReservationListener implements ActionListener {

    final Component component;
    final EditRezervarePanel panel;

    SaveReservationListener(final EditRezervarePanel panel, final Component theComp) {
        this.panel = panel;
        this.component = theComp;
    }

    public void actionPerformed(ActionEvent e) {
        // validate the input
        if (!ComboUtils.anythingButAllSelected(panel.clienti)) {
            DialogUtils.errorDialog(component, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
            return;
        }

        java.sql.Timestamp newStart = null;
        java.sql.Timestamp newStop = null;

        Date startDate = null;
        try {
            // On a parse error the field is cleared and focused before returning, so the user can
            // retype the date at once.
            startDate = panel._startDayTextField.getValue();
        } catch (ParseException pe) {
            DialogUtils.errorDialog(component, "Format data incorect", LangRoAll.nuPotContinua);
            panel._startDayTextField.setText("");
            panel._startDayTextField.requestFocus();
            return;
        }
        Date endDate = null;
        try {
            endDate = panel._stopDayTextField.getValue();
        } catch (ParseException pe) {
            DialogUtils.errorDialog(component, "Format data incorect", LangRoAll.nuPotContinua);
            panel._stopDayTextField.setText("");
            panel._stopDayTextField.requestFocus();
            return;
        }

        // A stay runs from noon on the start day to one millisecond before noon on the stop day;
        // for example, the 10th to the 12th becomes 10th 12:00:00.000 to 12th 11:59:59.999.
        startDate = DateUtils.setTimeToDate(startDate, 12, 0, 0, 0);
        endDate = DateUtils.setTimeToDate(endDate, 11, 59, 59, 999);
        Date endDate1 = DateUtils.setTimeToDate(endDate, 12, 0, 0, 0);
        boolean cazareNoapte = endDate1.equals(startDate);
        newStart = new Timestamp(startDate.getTime());
        newStop = new Timestamp(endDate.getTime());

        // Equal start and stop days are rejected too: noon on the start day comes after
        // 11:59:59.999 of the same day.
        if (startDate.after(endDate)) {
            DialogUtils.errorDialog(component, "Data de stop trebuie sa fie mai mare decat data de start", LangRoAll.nuPotContinua);
            return;
        }
        Product prod = (Product) panel.produse.getSelectedItem();
        // A null product means no hotel rate is configured, so saving cannot continue.
        if (prod == null) {
            DialogUtils.errorDialog(component, "Configurati cel putin un tarif hotelier!", LangRoAll.nuPotContinua);
            return;
        }
        int idProd = prod.getId();
        int idClient = ((Client) panel.clienti.getSelectedItem()).getId();
        // Optional fields fall back to defaults: agent -1, persons 0, rate 0 and group 0 when the
        // input is missing or invalid.
        int idAgent = -1;
        if (ComboUtils.anythingButAllSelected(panel.agentii)) {
            idAgent = ((Client) panel.agentii.getSelectedItem()).getId();
        }
        int nrPers = 0;
        if (Validators.correctInteger(panel.numarPersoane.getText())) {
            nrPers = Integer.parseInt(panel.numarPersoane.getText());
        }
        float tarif = 0f;
        if (Validators.correctFloat(panel.tarifActual1.getText())) {
            tarif = Float.parseFloat(panel.tarifActual1.getText());
        }
        int idGrup = 0;
        if (ComboUtils.anythingButAllSelected(panel.grup)) {
            idGrup = ((HotelGroup) panel.grup.getSelectedItem()).getIdGrup();
        }

        final String sexString = (String) panel.sex.getSelectedItem();
        final int idSex = RezervariLogic.getInstance().getIdSexForString(sexString);

        final Vector meseLibere = panel.meseTm.getData();
        // An `idCalendar` other than -1 marks an edit of an existing reservation; only the first
        // selected room is passed on.
        if (panel.idCalendar != -1) {
            // it is a modification
            final boolean acontare = false;
            final int idChitanta = 1;
            final int idCamera = ((ListaCamereView) panel.camereSelectate.get(0)).getIdCamera();

            RezervariLogic.getInstance().modificareRezervare(panel.idCalendar, newStart, newStop, idClient, idProd, -1,
                    meseLibere, acontare, idChitanta, idCamera, false, idSex, -1, idAgent, nrPers, tarif, idGrup);

        } else {
            // add the reservations
            final int grupRezervat = -1;
            final boolean acontare = false;
            // A new booking creates one reservation per selected room, all with the same dates,
            // client, rate and meals.
            for (Iterator it1 = panel.camereSelectate.iterator(); it1.hasNext();) {
                ListaCamereView element = (ListaCamereView) it1.next();
                int idCamera = element.getIdCamera();
                RezervariLogic.getInstance().adaugaRezervare(idCamera, "", idClient, newStart, newStop, idProd, -1,
                        meseLibere, acontare, 1, idSex, tarif, idAgent, nrPers, idGrup, grupRezervat);
            }
        }
        // The dialog closes only after the save calls have run, because every validation failure
        // returned earlier.
        panel.parent.dispose();
    }
}
