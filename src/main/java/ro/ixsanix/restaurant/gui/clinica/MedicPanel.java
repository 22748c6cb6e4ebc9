/*
 * Lets the user add, edit and delete medics through the ClinicaLogic singleton, using a form above
 * a table of all medics. Nothing is built until doStuff runs. Double-clicking a table row loads
 * that Medic into the form and keeps it in medic, so the save button then updates it instead of
 * adding a new one. MediciListPanel stores its table model in the model field, and each save or
 * delete reloads it with logic.getAllMedici(). The function combo is filled from
 * logic.getFunctii() when built and again whenever the logic notifies the registered listener.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Functie;
import ro.ixsanix.restaurant.clinicabase.Medic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MedicPanel extends ReflectedJPanel
{
  private JTextField _nume;
  private JTextField _prenume;
  private JTextField _locMunca;
  private JTextField _telefon;
  private JTextField _telefonMobil;
  private JTextField _adresa;
  private JComboBox _functie;
  /**
   * Set by MediciListPanel.buildTableModel through its owner reference; the save and delete
   * handlers call refresh on it.
   */
  AbstractTM model;
  /**
   * Package-visible so MediciListPanel.buildData can read all medics through it.
   */
  ClinicaLogic logic;

  /**
   * Medic loaded by a double-click and being edited; null means the save button adds a new medic.
   * A save after an update, a delete and a cancel all set it back to null.
   */
  private Medic medic = null;

  /**
   * Only the logic is fetched here; every text field and combo stays null until doStuff builds the
   * form.
   */
  public MedicPanel()
  {
    logic = ClinicaLogic.getInstance();
  }

  public void doStuff()
  {
    dysplay();
  }

  /**
   * Rebuilds the function combo from the logic; on an empty list the combo stays empty and the
   * save button then saves nothing.
   */
  private void refreshFunctii()
  {
    _functie.removeAllItems();
    Vector<Functie> functii = logic.getFunctii();
    for (Functie functie : functii)
    {
      _functie.addItem(functie);
    }
  }

  private AbstractListPanel getListaMediciPanel()
  {
    // Both double-click variants cast the row data to Medic and load it into the form, ignoring
    // the clicked value and row index.
    AbstractListPanel panel = new MediciListPanel(this);
    panel.setAction(new DoubleClicked()
    {
      public void doubleClicked(Object data)
      {
        Medic medic = (Medic) data;
        setMedic(medic);
      }

      public void doubleClicked(Object data, Object value, int selectedRow)
      {
        Medic medic = (Medic) data;
        setMedic(medic);
      }
    });

    return panel;
  }

  /**
   * Copies each field of the given medic into the form and keeps the same object, so a later save
   * changes this instance before passing it to updateMedic.
   */
  private void setMedic(Medic medic)
  {
    this.medic = medic;
    _nume.setText(medic.getNume());
    _prenume.setText(medic.getPrenume());
    // Selects the item with the medic's function id; otherwise nothing is selected.
    _functie.setSelectedIndex(-1);
    // The loop does not stop at a match, so with duplicate ids the last one wins; e.g. items with
    // ids 1, 3, 5 and a medic with function 3 select index 1.
    for (int i = 0; i < _functie.getItemCount(); i++)
    {
      if (((Functie) _functie.getItemAt(i)).getIdFunctie() == medic.getIdFunctie())
        _functie.setSelectedIndex(i);
    }
    _locMunca.setText(medic.getLocMunca());
    _adresa.setText(medic.getAdresa());
    _telefon.setText(medic.getTelefon());
    _telefonMobil.setText(medic.getTelefonMobil());
  }

  /**
   * Lays out three grid rows: name, surname and function; workplace, address and phone; then
   * mobile phone with the three buttons in columns 3 to 5.
   */
  private JPanel medicPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints con = new GridBagConstraints();
    con.anchor = GridBagConstraints.CENTER;
    con.fill = GridBagConstraints.HORIZONTAL;
    con.weightx = 1;
    con.weighty = 1;
    con.gridheight = 1;
    con.gridwidth = 1;
    con.insets = new Insets(2, 2, 2, 2);

    con.gridx = 0;
    con.gridy = 0;
    panel.add(new JLabel("Nume:"), con);
    con.gridx++;
    _nume = new JTextField();
    panel.add(_nume, con);
    con.gridx++;
    panel.add(new JLabel("Prenume:"), con);
    con.gridx++;
    _prenume = new JTextField();
    panel.add(_prenume, con);
    con.gridx++;
    panel.add(new JLabel("Functie:"), con);
    con.gridx++;
    _functie = new JComboBox();
    refreshFunctii();
    panel.add(_functie, con);

    con.gridx = 0;
    con.gridy++;

    panel.add(new JLabel("Loc munca:"), con);
    con.gridx++;
    _locMunca = new JTextField();
    panel.add(_locMunca, con);
    con.gridx++;
    panel.add(new JLabel("Adresa:"), con);
    con.gridx++;
    _adresa = new JTextField();
    panel.add(_adresa, con);
    con.gridx++;
    panel.add(new JLabel("Telefon:"), con);
    con.gridx++;
    _telefon = new JTextField();
    panel.add(_telefon, con);

    con.gridx = 0;
    con.gridy++;
    panel.add(new JLabel("Telefon mobil:"), con);
    con.gridx++;
    _telefonMobil = new JTextField();
    panel.add(_telefonMobil, con);

    con.gridx = 3;
    JButton button = new JButton("Adauga / Salveaza");
    button.addActionListener(new ActionListener()
    {
      // Checks name, surname and function in that order; the first failure moves focus to that
      // field and returns without saving or clearing anything.
      public void actionPerformed(ActionEvent e)
      {
        String nume = _nume.getText();
        String prenume = _prenume.getText();
        String locMunca = _locMunca.getText();
        String telefon = _telefon.getText();
        String telefonMobil = _telefonMobil.getText();
        String adresa = _adresa.getText();
        // Null when the combo is empty; nothing is saved in that case.
        Functie functie = (Functie) _functie.getSelectedItem();

        if (!Validators.correctString(nume))
        {
          _nume.requestFocus();
          return;
        }

        if (!Validators.correctString(prenume))
        {
          _prenume.requestFocus();
          return;
        }

        if (functie == null)
        {
          _functie.requestFocus();
          return;
        }

        // With no loaded medic a new one is added from the field values; otherwise the loaded
        // object is changed in place, saved, and released so the next save adds again.
        if (medic == null)
          logic.addMedic(nume, prenume, functie.getIdFunctie(), locMunca, telefon, telefonMobil, adresa);
        else
        {
          medic.setNume(nume);
          medic.setPrenume(prenume);
          medic.setIdFunctie(functie.getIdFunctie());
          medic.setLocMunca(locMunca);
          medic.setTelefon(telefon);
          medic.setTelefonMobil(telefonMobil);
          medic.setAdresa(adresa);
          logic.updateMedic(medic);
          medic = null;
        }

        model.refresh(logic.getAllMedici());
        resetMedicPanel();
      }
    });
    panel.add(button, con);
    con.gridx++;
    button = new JButton(LangRoAll.sterge);
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (medic != null)
          logic.deleteMedic(medic);

        resetMedicPanel();
        // resetMedicPanel leaves medic untouched, so it is cleared here to make the next save add
        // rather than update.
        medic = null;

        model.refresh(logic.getAllMedici());  
      }
    });
    panel.add(button, con);
    con.gridx++;
    button = new JButton(LangRoAll.renunta);
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Drops the loaded medic without saving; the table is not reloaded.
        resetMedicPanel();
        medic = null;
      }
    });

    panel.add(button, con);

    panel.setBorder(new TitledBorder("Medic"));
    return panel;
  }

  /**
   * The form row gets weighty 0 while the list row gets weighty 1, so extra height on resize goes
   * only to the list.
   */
  private void dysplay()
  {
    this.setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.anchor = GridBagConstraints.CENTER;
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1;
    gc.weighty = 0;
    gc.gridheight = 1;
    gc.gridwidth = 1;
    gc.insets = new Insets(2, 2, 2, 2);

    gc.gridx = 0;
    gc.gridy = 0;
    add(medicPanel(), gc);
    gc.gridy++;
    gc.weighty = 1;
    
    AbstractListPanel listaMedici = getListaMediciPanel();
    // doStuff on the list panel calls its display() to build the table before the panel is added
    // here.
    listaMedici.doStuff();
    listaMedici.setBorder(new TitledBorder("Lista medici"));
    add(listaMedici, gc);

    // Rebuilds the function combo whenever the logic reports changed data, so the combo follows
    // the logic's function list.
    logic.addListener(new EventListener()
    {
      public void dataChanged()
      {
        refreshFunctii();
      }

      public String getName()
      {
        return "Medici_functie";
      }
    }, 74);
    refreshFunctii();
  }

  /**
   * Selects the first function when there is one and empties every text field; it does not clear
   * medic, which callers do themselves.
   */
  private void resetMedicPanel()
  {
    if (_functie.getItemCount() > 0)
      _functie.setSelectedIndex(0);
    _nume.setText("");
    _prenume.setText("");
    _locMunca.setText("");
    _telefon.setText("");
    _telefonMobil.setText("");
    _adresa.setText("");
  }
}
