package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// listener pentru checkbox-ul janta
class JantaToggleListener implements ActionListener
{
    final EditFisaPanel panel;

    JantaToggleListener(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // cand se bifeaza janta, facem field-ul detalii janta enabled

        panel.detaliiJanta.setEnabled(panel.janta.isSelected());
        // Clears the details on every toggle, so unticking and reticking loses any text typed.
        panel.detaliiJanta.setText("");
    }
}
