/*
 * Yellow, non-editable text field that picks a natural person through a search dialog instead of
 * typing. A mouse press opens a PersFizicaSearch filtered by idCompanieFilter. Whatever the search
 * returns is passed to setPersFizicaExternally, which updates the text and notifies each
 * registered listener. Callers can also set the person directly through setPersFizicaExternally,
 * with the same effect.
 */
package ro.ixsanix.restaurant.modules.keyssonorom;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.text.Document;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class PersFizicaTextField extends JTextField {
    private ClientPersFizica selected = null;
    private Vector<PersFizicaTextFieldActionListener> listeners = new Vector<PersFizicaTextFieldActionListener>();

    /**
     * Forwarded to each search opened on mouse press; it is -1 until setIdCompanieFilter is
     * called.
     */
    private int idCompanieFilter = -1;

    /**
     * Always reporting false keeps the keyboard from changing the text, so the text only reflects
     * the selected person.
     */
    @Override
    public boolean isEditable(){
        return false;
    }

    public PersFizicaTextField(String text) {
        super(text);
        setListener();
    }

    public PersFizicaTextField(int columns) {
        super(columns);
        setListener();
    }

    public PersFizicaTextField(String text, int columns) {
        super(text, columns);
        setListener();
    }

    public PersFizicaTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        setListener();
    }

    private void setListener() {
        setBackground(Color.YELLOW);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                PersFizicaSearch searchPanel = new PersFizicaSearch();
                searchPanel.setIdCompanieFilter(idCompanieFilter);
                searchPanel.doStuff();
                JDialog dia = DialogUtils.getJDialog(searchPanel, GuiUtils.currentFrame, "Cautare persoana fizica", 1.5, true);
                searchPanel.setParentDialog(dia);
                dia.setVisible(true);
                setPersFizicaExternally(searchPanel.getSelected());
            }
        });
    }

    public void setPersFizicaExternally(ClientPersFizica cpf){
        selected = cpf;
        if (selected != null) {
            // The text is the person's toString followed by the CNP in parentheses. A null person
            // clears the text, and listeners are still notified with null.
            setText(selected.toString() + " (" + ClientLogic.getInstance().getCNPForPersFizica(selected) + ")");
        } else {
            setText("");
        }
        notifyListeners(selected);
    }

    public ClientPersFizica getSelected() {
        return selected;
    }

    public void addListener(PersFizicaTextFieldActionListener newListener) {
        listeners.add(newListener);
    }

    /**
     * Listeners are called on the calling thread, in the order they were added.
     */
    private void notifyListeners(ClientPersFizica selected) {
        for (PersFizicaTextFieldActionListener listener : listeners) {
            listener.selected(selected);
        }
    }

    public void setIdCompanieFilter(int idCompanieFilter) {
        this.idCompanieFilter = idCompanieFilter;
    }
}
