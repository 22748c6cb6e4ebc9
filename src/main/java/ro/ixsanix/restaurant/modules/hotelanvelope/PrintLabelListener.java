package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Client;

// listener pentru "printeaza eticheta"
class PrintLabelListener implements ActionListener
{

    final EditFisaPanel panel;

    PrintLabelListener(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // printeaza eticheta - vezi HaLogic.printEticheta
        // atentie: in cazul in care nu exista nici un client, click-ul pe button nu executa nimic

        Client c = (Client) panel.clienti.getSelectedItem();
        if (c == null)
            return;

        // The rim details are printed only when the rim box is ticked; otherwise an empty string
        // is sent.
        HaLogic.getInstance().printEticheta(panel.nrAuto.getText(),
                c.toString(),
                panel.codBare.getText(),
                panel.pozitiaPeMasina.getSelectedItem().toString(),
                panel.pozitiaInDepozit.getText(),
                panel.observatii.getText(),
                panel.janta.isSelected() ? panel.detaliiJanta.getText() : "");
    }
}
