/*
 * Collects the data of a referral ticket: a payer chosen from ClinicaLogic's getCaseSanatate list,
 * a CAS package, series, number, diagnostic code and name, the cod parafa and cod asigurat fields,
 * and an optional uploaded scan. The owner shows the panel in a JDialog passed through setDialog.
 * The save button validates the fields in order and, when all pass, sets the save flag and closes
 * the dialog, while cancel clears the flag and closes it. The caller then checks isSave and reads
 * the values through the getters. For editing, setBiletToEdit fills the form from an existing
 * ticket and keeps its id.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.clinicabase.BiletTrimitere;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Diagnostic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class BiletTrimiterePanel extends JPanel {

    private XComboBox platitori;
    private FilterableComboBoxModel platitoriComboModel;    
    private JComboBox pachete;

    private JTextField serie;
    private JTextField numar;
    private JTextField codDiagnostic;
    private JTextField denDiagnostic;
    private JTextField codParafa;
    private JTextField codAsigurat;

    private JButton ataseazaScan;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Both buttons close this dialog when it is set. If it is null, the buttons only change the
     * save flag.
     */
    private JDialog dialog;
    /**
     * False until the save button passes every check, and reset by cancel.
     */
    private boolean save;

    private boolean edit;
    /**
     * Zero unless setBiletToEdit or setIdBiletTrimitere sets it.
     */
    private int idBiletTrimitere;

    /**
     * Id that ClinicaLogic returns when a scan is uploaded. It stays 0 until an upload or
     * setIdFile, and a later upload overwrites it.
     */
    private int idFile;

    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    public BiletTrimiterePanel() {
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(2, 2, 2, 2);
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.CENTER;
        // Captured so the anonymous listeners can pass this panel as the parent of their dialogs.
        final BiletTrimiterePanel owner = this;

        gc.gridy = 0;
        gc.gridx = 0;
        add(new JLabel("Platitor"), gc);

        gc.gridx++;
        
        platitoriComboModel = new FilterableComboBoxModel(ClinicaLogic.getInstance().getCaseSanatate());
        platitori = new XComboBox(platitoriComboModel, true);
        // The prototype string only fixes the combo's preferred width.
        platitori.setPrototypeDisplayValue("111111111111111111111111111111111");
        add(platitori, gc);
        
        platitoriComboModel.refresh(ClinicaLogic.getInstance().getCaseSanatate());

        gc.gridy++;
        gc.gridx = 0;
        add(new JLabel("Pachete CAS"), gc);

        gc.gridx++;
        pachete = new JComboBox();
        ComboUtils.replaceItemsForCombo(pachete,
                ClinicaLogic.getInstance().getPacheteCAS(), false);
        add(pachete, gc);

        gc.gridy++;
        gc.gridx = 0;
        add(new JLabel("Serie"), gc);
        gc.gridx++;
        serie = new JTextField(10);
        add(serie, gc);

        gc.gridy++;
        gc.gridx = 0;
        add(new JLabel("Numar"), gc);
        gc.gridx++;
        numar = new JTextField(10);
        add(numar, gc);
        
        gc.gridy++;
        gc.gridx = 0;
        add(new JLabel("Cod diagnostic"), gc);
        gc.gridx++;
        codDiagnostic = new JTextField(10);
        add(codDiagnostic, gc);

        gc.gridy++;
        gc.gridx = 0;
        add(new JLabel("Diagnostic"), gc);
        gc.gridx++;
        denDiagnostic = new JTextField(10);
        add(denDiagnostic, gc);

        // When the code field loses focus, a matching diagnostic fills in the name field. A code
        // with no match leaves whatever name was already there.
        codDiagnostic.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                Diagnostic d = ClinicaLogic.getInstance().
                        getDiagnosticByCod(codDiagnostic.getText());
                if (d != null) {
                    denDiagnostic.setText(d.getName());
                }
            }
        });

        gc.gridy++;
        gc.gridx = 0;
        add(new JLabel("Cod parafa"), gc);
        gc.gridx++;
        codParafa = new JTextField(10);
        add(codParafa, gc);

        gc.gridy++;
        gc.gridx = 0;
        add(new JLabel("Cod asigurat"), gc);
        gc.gridx++;
        codAsigurat = new JTextField(10);
        add(codAsigurat, gc);

        // The upload button spans both columns, and gridwidth goes back to 1 for the button row
        // below it.
        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 2;
        ataseazaScan = new JButton("Incarca biletul");
        add(ataseazaScan, gc);

        ataseazaScan.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String filePath = FileDialog.getLoadDialogLocation(null,
                        "Selectati fisierul",
                        "gif,png,jpg,tiff,tif,bmp,jpeg,pdf");
                // A null path leaves idFile unchanged.
                if (filePath != null) {
                    idFile = ClinicaLogic.getInstance().
                            incarcaBiletTrimitere(filePath);
                }
            }
        });

        gc.gridwidth = 1;
        gc.gridy++;
        gc.gridx = 0;
        okButton = new JButton(LangRoAll.salveaza);
        add(okButton, gc);

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The checks run top to bottom and stop at the first failure, which shows an error
                // and moves focus to that field. So save is set only when every field passes.
                if (platitori.getSelectedItem() == null) {
                    DialogUtils.errorDialog((Component) owner,
                            "Completati casa de sanatate",
                            LangRoAll.nuPotContinua);
                    platitori.requestFocus();
                    return;
                } else {
                    ClientPersJuridica c =
                            (ClientPersJuridica) platitori.getSelectedItem();
                    // The selected payer must be a ClientPersJuridica. If the credit it has used
                    // this month is already above its credit limit, a confirmation is needed and
                    // declining aborts the save. For example, with a limit of 1000, a usage of
                    // 1200 brings up the dialog, while exactly 1000 passes without it.
                    float maxCredit = c.getCredit();
                    if (ClinicaLogic.getInstance().
                            getCreditConsumatThisMonth(c) > maxCredit) {
                        if (!DialogUtils.confirmDialog((Component) owner,
                                "Credit depasit in luna in curs!! Continuam",
                                "ATENTIE !!!")) {
                            return;
                        }
                    }
                }

                if (pachete.getSelectedItem() == null) {
                    DialogUtils.errorDialog((Component) owner,
                            "Completati tipul de pachet",
                            LangRoAll.nuPotContinua);
                    pachete.requestFocus();
                    return;
                }

                if (!Validators.correctString(serie.getText())) {
                    DialogUtils.errorDialog((Component) owner,
                            "Completati seria biletului",
                            LangRoAll.nuPotContinua);
                    serie.requestFocus();
                    return;
                }

                // The number must pass the integer check, although it is kept and returned as
                // text.
                if (!Validators.correctInteger(numar.getText())) {
                    DialogUtils.errorDialog((Component) owner,
                            "Completati numarul biletului",
                            LangRoAll.nuPotContinua);
                    numar.requestFocus();
                    return;
                }

                if(!Validators.correctString(codDiagnostic.getText())) {
                    DialogUtils.errorDialog((Component) owner,
                            "Completati codul de diagnostic",
                            LangRoAll.nuPotContinua);
                    codDiagnostic.requestFocus();
                    return;
                }

                if (!Validators.correctString(denDiagnostic.getText())) {
                    DialogUtils.errorDialog((Component) owner,
                            "Completati denumire diagnostic",
                            LangRoAll.nuPotContinua);
                    denDiagnostic.requestFocus();
                    return;
                }

                if (!Validators.correctString(codParafa.getText())) {
                    DialogUtils.errorDialog((Component) owner,
                            "Completati cod parafa",
                            LangRoAll.nuPotContinua);
                    codParafa.requestFocus();
                    return;
                }

                if (!Validators.correctString(codAsigurat.getText())) {
                    DialogUtils.errorDialog((Component) owner,
                            "Completati cod asigurat",
                            LangRoAll.nuPotContinua);
                    codAsigurat.requestFocus();
                    return;
                }

                save = true;
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        });

        gc.gridx++;
        cancelButton = new JButton(LangRoAll.renunta);
        add(cancelButton, gc);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                save = false;
                if (dialog != null){
                    dialog.dispose();
                }
            }
        });
    }

    public boolean isSave() {
        return save;
    }

    /**
     * Expects a selected payer, which holds whenever isSave is true. With no selection the cast
     * gives null and getId throws NullPointerException.
     */
    public int getIdPlatitor() {
        return ((Client) platitori.getSelectedItem()).getId();
    }

    public String getSerie() {
        return serie.getText();
    }

    public String getNumar() {
        return numar.getText();
    }

    public String getCodDiagnostic() {
        return codDiagnostic.getText();
    }

    public String getDiagnostic() {
        return denDiagnostic.getText();
    }

    public String getCodParafa() {
        return codParafa.getText();
    }

    public String getCodAsigurat() {
        return codAsigurat.getText();
    }

    public String getScanFile() {
        return "";
    }

    /**
     * Like getIdPlatitor, this needs a selected package and throws NullPointerException when there
     * is none.
     */
    public int getIdPachetCAS() {
        return ((Product) pachete.getSelectedItem()).getId();
    }

    /**
     * Selects the payer and the package that the lookups return for the ticket's ids, fills every
     * text field and keeps the ticket id. It does not touch edit or idFile, which callers set
     * separately.
     */
    public void setBiletToEdit(BiletTrimitere bil) {
        int idPlatitor = bil.getIdPlatitor();
        Client client = ClientLogic.getInstance().getClientById(idPlatitor);
        platitori.setSelectedItem(client);

        int idPachet = bil.getIdPachet();
        Product p = NomeclaturaLogic.getInstance().getProductById(idPachet);
        pachete.setSelectedItem(p);

        serie.setText(bil.getSerie());
        numar.setText(bil.getNumar());
        codDiagnostic.setText(bil.getCodDiagnostic());
        denDiagnostic.setText(bil.getDenumireDiagnostic());
        codAsigurat.setText(bil.getCodAsigurat());
        codParafa.setText(bil.getCodParafa());
        idBiletTrimitere = bil.getId();
    }

    /**
     * Only stored here, for the caller to read back through isEdit.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }

    public int getIdBiletTrimitere() {
        return idBiletTrimitere;
    }

    public void setIdBiletTrimitere(int idBiletTrimitere) {
        this.idBiletTrimitere = idBiletTrimitere;
    }

    public int getIdFile() {
        return idFile;
    }

    public void setIdFile(int idFile) {
        this.idFile = idFile;
    }
}
