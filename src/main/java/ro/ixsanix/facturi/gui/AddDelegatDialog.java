/*
 * Shows a non-modal form for adding a delegate to a company client, with six text fields and Add
 * and Cancel buttons. Add sends the field texts to ClientLogic, reloads the company's delegates
 * through FacturiLogic and refills the caller's combo box with them. Either button disposes the
 * form and shows the parent dialog again; the constructor hides that dialog just before showing
 * this form.
 */
package ro.ixsanix.facturi.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.utils.gui.ComboUtils;

public class AddDelegatDialog extends JDialog {

    /**
     * Each getter below returns the current text of one of these fields unchanged, so empty fields
     * come through as empty strings.
     */
    private JTextField nume,prenume,serie,numar,cnp,sectia;

    public String getSectia() {
        return sectia.getText();
    }

    public String getN() {
        return nume.getText();
    }

    public String getP() {
        return prenume.getText();
    }

    public String getSerie() {
        return serie.getText();
    }

    public String getNumar() {
        return numar.getText();
    }

    public String getCNP() {
        return cnp.getText();
    }

    /**
     * Builds a two-column grid of label and field rows, with the buttons on the row below them.
     * The panel argument is used only for positioning, and parentDialog may be null, in which case
     * no dialog is hidden or shown again.
     */
    public AddDelegatDialog(Component panel, final JDialog parentDialog, JFrame frame, final ClientPersJuridica cpj, final JComboBox delegati) {
        super(frame,"Adaugare delegat",false);
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill=GridBagConstraints.BOTH;
        c.insets=new Insets(2,2,2,2);
        c.weightx=1;
        c.weighty=1;
        c.gridheight=1;
        c.gridwidth=1;
        c.anchor=GridBagConstraints.CENTER;
        JButton cancel = new JButton("Cancel");
        JButton add = new JButton("Add");
        c.gridx=0;
        c.gridy=0;
        this.getContentPane().add(new JLabel("Nume"),c);
        c.gridx++;
        nume = new JTextField(10);
        this.getContentPane().add(nume,c);
        c.gridy++;
        c.gridx=0;
        this.getContentPane().add(new JLabel("Prenume"),c);
        c.gridx++;
        prenume = new JTextField(10);
        this.getContentPane().add(prenume,c);
        c.gridy++;
        c.gridx=0;
        this.getContentPane().add(new JLabel("CNP"),c);
        c.gridx++;
        cnp = new JTextField(10);
        this.getContentPane().add(cnp,c);;
        c.gridy++;
        c.gridx=0;
        this.getContentPane().add(new JLabel("Serie"),c);
        c.gridx++;
        serie = new JTextField(10);
        this.getContentPane().add(serie,c);
        c.gridy++;
        c.gridx=0;
        this.getContentPane().add(new JLabel("Numar"),c);
        c.gridx++;
        numar = new JTextField(10);
        this.getContentPane().add(numar,c);
        c.gridy++;
        c.gridx=0;
        this.getContentPane().add(new JLabel("Sectia"),c);
        c.gridx++;
        sectia = new JTextField(10);
        this.getContentPane().add(sectia,c);
        c.gridy++;
        c.gridx=0;

        add.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                                
                // The argument order matters here: numar comes before serie, and the current time
                // is passed for both date parameters.
                ClientLogic.getInstance().addDelegatToPersJuridica(
                        cpj,
                        getN(),
                        getP(),
                        getCNP(),
                        getNumar(),
                        getSerie(),
                        getSectia(),
                        new Date(),
                        new Date());
                int idPersJuridica = cpj.getIdPersJuridica();
                // The list is fetched by the company id only after the add call returns, then
                // handed to ComboUtils to refill the combo box.
                Vector del2 = FacturiLogic.getInstance().getDelegati(idPersJuridica);
                ComboUtils.replaceItemsForCombo(delegati,del2,false);

                dispose();
                if (parentDialog != null){
                    parentDialog.setVisible(true);
                }
            }
        });
        this.getContentPane().add(add,c);
        c.gridx++;

        cancel.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                dispose();
                if (parentDialog != null) {
                    parentDialog.setVisible(true);
                }
            }
        });

        this.getContentPane().add(cancel,c);
        this.pack();

        // Offsets the form by the size difference divided by 1.1, then truncates. A panel 800 wide
        // at x 100 with a 300-wide form gives 100 + 500 / 1.1 = 554.5, so x is 554. A form larger
        // than the panel can give a negative value, which the next lines clamp to 0. With a null
        // panel, both coordinates stay 0.
        int width = this.getWidth();
        int height = this.getHeight();
        int x = 0;
        int y = 0;
        if (panel != null){
            int parentWidth = panel.getWidth();
            int parentHeight = panel.getHeight();
            x = (int) (panel.getX() + (parentWidth - width) / 1.1);
            y = (int) (panel.getY() + ( parentHeight - height) / 1.1);
        }
        if (x < 0) {x = 0;}
        if (y < 0) {y = 0;}
		this.setBounds(x,y,width,height);
        // Hiding the parent first leaves only this form visible; because the dialog is non-modal,
        // the constructor returns as soon as the form is shown.
        if (parentDialog != null) {
            parentDialog.setVisible(false);
        }
        this.setVisible(true);

    }


}
