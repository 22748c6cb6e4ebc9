/*
 * Swing form that collects a ticket's payer, CAS package, series, number, diagnostic code and
 * name, parafa code and insured code, and can upload a scanned copy of the ticket. The constructor
 * lays out a two-column GridBagLayout row by row and attaches the listeners. The save listener
 * checks the inputs in a fixed order and sets confirmed before disposing the dialog handed in
 * through setDialog. After the dialog closes, callers read isConfirmed and the getters.
 * fillFromTicket pre-populates the form and records the ticket id, while the upload button stores
 * the id that ClinicaLogic returns for the chosen file.
 */
package ro.ixsanix.restaurant.gui.clinica;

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
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Diagnostic;
import ro.ixsanix.restaurant.clinicabase.BiletTrimitere;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TicketPanel extends JPanel
{
    /**
     * The save handler casts the selection to ClientPersJuridica and getClientId casts it to
     * Client, so every item in this box must be an instance of both.
     */
    private XComboBox clientBox;
    private FilterableComboBoxModel clientModel;
    private JComboBox packageBox;
    private JTextField seriesField;
    private JTextField numberField;
    private JTextField diagnosticCodeField;
    private JTextField diagnosticNameField;
    private JTextField parafaCodeField;
    private JTextField insuredCodeField;
    private JButton loadTicketButton;

    private JButton saveButton;
    private JButton cancelButton;
    /**
     * Set through setDialog; if it is never set, save and cancel only change confirmed and nothing
     * closes the form.
     */
    private JDialog dialog;
    /**
     * Stays false until save passes every check; cancel sets it back to false.
     */
    private boolean confirmed;
    /**
     * Only stored and returned through setLocked and isLocked; the form's fields do not consult
     * it.
     */
    private boolean locked;
    /**
     * Id of the ticket last passed to fillFromTicket; it stays 0 when the form was never filled
     * from a ticket.
     */
    private int loadedValue;
    /**
     * Id returned for the last uploaded file; 0 until an upload succeeds, and each new upload
     * overwrites it.
     */
    private int uploadedId;

    public void setDialog(JDialog value)
    {
        this.dialog = value;
    }

    public TicketPanel()
    {
        this.setLayout(new GridBagLayout());
        // A single constraints object is reused for every cell, so its settings carry from row to
        // row: each row raises gridy, puts the label at gridx 0 and then the field at gridx 1.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;

        // Inside the anonymous listeners `this` is the listener, so the panel is captured here to
        // serve as the parent of the error and confirm dialogs.
        final TicketPanel ticketPanel = this;

        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        this.add(new JLabel("Platitor"), gridBagConstraints);
        gridBagConstraints.gridx++;
        // The model is built from the payer list and then refreshed with a fresh call to the same
        // method once the box has been added.
        clientModel = new FilterableComboBoxModel(ClinicaLogic.getInstance().getCaseSanatate());
        clientBox = new XComboBox(clientModel, true);
        // The prototype fixes the combo's preferred width at 33 characters, whatever the length of
        // the actual payer names.
        clientBox.setPrototypeDisplayValue("111111111111111111111111111111111");
        this.add(clientBox, gridBagConstraints);
        clientModel.refresh(ClinicaLogic.getInstance().getCaseSanatate());

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        this.add(new JLabel("Pachete CAS"), gridBagConstraints);
        gridBagConstraints.gridx++;
        packageBox = new JComboBox();
        // The package list is loaded once, at construction; it is not reloaded later.
        ComboUtils.replaceItemsForCombo(packageBox, ClinicaLogic.getInstance().getPacheteCAS(), false);
        this.add(packageBox, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        this.add(new JLabel("Serie"), gridBagConstraints);
        gridBagConstraints.gridx++;
        seriesField = new JTextField(10);
        this.add(seriesField, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        this.add(new JLabel("Numar"), gridBagConstraints);
        gridBagConstraints.gridx++;
        numberField = new JTextField(10);
        this.add(numberField, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        this.add(new JLabel("Cod diagnostic"), gridBagConstraints);
        gridBagConstraints.gridx++;
        diagnosticCodeField = new JTextField(10);
        this.add(diagnosticCodeField, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        this.add(new JLabel("Diagnostic"), gridBagConstraints);
        gridBagConstraints.gridx++;
        diagnosticNameField = new JTextField(10);
        this.add(diagnosticNameField, gridBagConstraints);

        // fill in the diagnostic name when a known diagnostic code is entered
        diagnosticCodeField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {

            }

            @Override
            public void focusLost(FocusEvent e) {
                Diagnostic selectItem = ClinicaLogic.getInstance().getDiagnosticByCod(diagnosticCodeField.getText());
                if (selectItem != null)
                {
                    diagnosticNameField.setText(selectItem.getName());
                }
            }
        });


        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        this.add(new JLabel("Cod parafa"), gridBagConstraints);
        gridBagConstraints.gridx++;
        parafaCodeField = new JTextField(10);
        this.add(parafaCodeField, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        this.add(new JLabel("Cod asigurat"), gridBagConstraints);
        gridBagConstraints.gridx++;
        insuredCodeField = new JTextField(10);
        this.add(insuredCodeField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 2;
        loadTicketButton = new JButton("Incarca biletul");
        this.add(loadTicketButton, gridBagConstraints);
        loadTicketButton.addActionListener(new ActionListener() {
                                                     @Override
                                                     public void actionPerformed(ActionEvent e) {
                                                         // The chooser is limited to image and PDF
                                                         // extensions; a null result means the user
                                                         // cancelled, so nothing is uploaded and uploadedId
                                                         // keeps its previous value.
                                                         String fileList = FileDialog.getLoadDialogLocation(null, "Selectati fisierul", "gif,png,jpg,tiff,tif,bmp,jpeg,pdf");
                                                         if (fileList != null)
                                                         {
                                                             uploadedId = ClinicaLogic.getInstance().incarcaBiletTrimitere(fileList);
                                                         }
                                                     }
                                                 }
                                                 );

        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        saveButton = new JButton(LangRoAll.salveaza);
        this.add(saveButton, gridBagConstraints);
        saveButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) {

                        // The checks run in this order; the first one that fails shows an error,
                        // moves focus to the offending field and returns without setting
                        // confirmed, so the dialog stays open.
                        if (clientBox.getSelectedItem() == null)
                        {
                            DialogUtils.errorDialog(ticketPanel, "Completati casa de sanatate", LangRoAll.nuPotContinua);
                            clientBox.requestFocus();
                            return;
                        }
                        // ask for confirmation when the payer's total for the current month exceeds its credit
                        ClientPersJuridica selectedItem = (ClientPersJuridica)clientBox.getSelectedItem();
                        float credit = selectedItem.getCredit();
                        // The limit is compared strictly: with credit 1000, a consumed total of
                        // 1200 asks for confirmation and answering no aborts the save, while a
                        // total of exactly 1000 passes silently.
                        if (ClinicaLogic.getInstance().getCreditConsumatThisMonth(selectedItem) > credit
                                && !DialogUtils.confirmDialog(ticketPanel, "Credit depasit in luna in curs!! Continuam", "ATENTIE !!!"))
                        {
                            return;
                        }
                        if (packageBox.getSelectedItem() == null)
                        {
                            DialogUtils.errorDialog(ticketPanel, "Completati tipul de pachet", LangRoAll.nuPotContinua);
                            packageBox.requestFocus();
                            return;
                        }
                        if (!Validators.correctString(seriesField.getText()))
                        {
                            DialogUtils.errorDialog(ticketPanel, "Completati seria biletului", LangRoAll.nuPotContinua);
                            seriesField.requestFocus();
                            return;
                        }
                        // The number, unlike the other text fields, must pass the integer check,
                        // even though getNumber still returns it as raw text.
                        if (!Validators.correctInteger(numberField.getText()))
                        {
                            DialogUtils.errorDialog(ticketPanel, "Completati numarul biletului", LangRoAll.nuPotContinua);
                            numberField.requestFocus();
                            return;
                        }
                        if (!Validators.correctString(diagnosticCodeField.getText()))
                        {
                            DialogUtils.errorDialog(ticketPanel, "Completati codul de diagnostic", LangRoAll.nuPotContinua);
                            diagnosticCodeField.requestFocus();
                            return;
                        } if (!Validators.correctString(diagnosticNameField.getText()))
                        {
                            DialogUtils.errorDialog(ticketPanel, "Completati denumire diagnostic", LangRoAll.nuPotContinua);
                            diagnosticNameField.requestFocus();
                            return;
                        }
                        if (!Validators.correctString(parafaCodeField.getText()))
                        {
                            DialogUtils.errorDialog(ticketPanel, "Completati cod parafa", LangRoAll.nuPotContinua);
                            parafaCodeField.requestFocus();
                            return;
                        }
                        if (!Validators.correctString(insuredCodeField.getText()))
                        {
                            DialogUtils.errorDialog(ticketPanel, "Completati cod asigurat", LangRoAll.nuPotContinua);
                            insuredCodeField.requestFocus();
                            return;
                        }
                        // Reached only when every check has passed.
                        confirmed = true;
                        if (dialog != null) dialog.dispose();
                    }}
        );
        gridBagConstraints.gridx++;
        cancelButton = new JButton(LangRoAll.renunta);
        this.add(cancelButton, gridBagConstraints);
        cancelButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) {
                        // Cancel always clears confirmed, even after an earlier successful save.
                        confirmed = false;
                        if (dialog != null) dialog.dispose();
                    }}
        );

    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public int getClientId() {
        // Casts the current selection; with nothing selected the cast yields null and getId
        // throws, so call this only after isConfirmed returns true.
        return ((Client)clientBox.getSelectedItem()).getId();
    }

    public String getSeries() {
        return seriesField.getText();
    }

    public String getNumber() {
        return numberField.getText();
    }

    public String getDiagnosticCode() {
        return diagnosticCodeField.getText();
    }

    public String getDiagnosticName() {
        return diagnosticNameField.getText();
    }

    public String getParafaCode() {
        return parafaCodeField.getText();
    }

    public String getInsuredCode() {
        return insuredCodeField.getText();
    }

    /**
     * The form has no note field, so this always returns an empty string.
     */
    public String getNote() {return "";};

    public int getProductId() {
        // Like getClientId, this relies on a package being selected, which the save checks
        // enforce.
        return ((Product)packageBox.getSelectedItem()).getId();
    }

    public void fillFromTicket(BiletTrimitere ticket)
    {
        // The payer and the package are looked up by id and then selected, so the selection shows
        // only if the looked-up objects match the items held by the combos.
        int clientId = ticket.getIdPlatitor();
        Client client = ClientLogic.getInstance().getClientById(clientId);
        clientBox.setSelectedItem(client);

        int packageId = ticket.getIdPachet();
        Product product = NomeclaturaLogic.getInstance().getProductById(packageId);
        packageBox.setSelectedItem(product);

        seriesField.setText(ticket.getSerie());
        numberField.setText(ticket.getNumar());
        // Setting the code programmatically does not fire the focus listener, so the diagnostic
        // name comes from the ticket as it is.
        diagnosticCodeField.setText(ticket.getCodDiagnostic());
        diagnosticNameField.setText(ticket.getDenumireDiagnostic());
        insuredCodeField.setText(ticket.getCodAsigurat());
        parafaCodeField.setText(ticket.getCodParafa());

        // The ticket id is kept so that callers can tell a reopened ticket from a new one, which
        // leaves this at 0.
        loadedValue = ticket.getId();

    }

    /**
     * Stores the flag for callers; it does not enable or disable any field.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getLoadedValue() {
        return loadedValue;
    }

    /**
     * Read after the dialog closes to link the uploaded file; it stays 0 when no file was chosen.
     */
    public int getUploadedId() {
        return uploadedId;
    }
}
