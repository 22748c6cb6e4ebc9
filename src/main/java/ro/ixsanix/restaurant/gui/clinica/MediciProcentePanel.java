/*
 * Lets the user set a percentage for a pair of medic and category, using a form above a table of
 * all stored percentages. Medics come from ClinicaLogic and categories are Sectie entries from
 * NomeclaturaLogic, and both combos are refilled through listeners on those two logics. The whole
 * panel is built in the constructor, so doStuff has nothing to do. Double-clicking a row keeps
 * that MedicProcent in medicProcent, so the save button changes it and passes it to
 * updateMedicProcentById instead of adding a new one.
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

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Medic;
import ro.ixsanix.restaurant.clinicabase.MedicProcent;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MediciProcentePanel extends ReflectedJPanel
{
  private JTextField _procent;
  private JComboBox _medic;
  private JComboBox _categorie;
  /**
   * Package-visible so MediciProcenteListPanel.buildData can read all percentages.
   */
  ClinicaLogic logic;
  private NomeclaturaLogic nomenclaturaLogic;

  /**
   * Row loaded by a double-click; null means save adds a new percentage. It is set back to null
   * after an update, a delete or a cancel.
   */
  private MedicProcent medicProcent = null;
  /**
   * Assigned by MediciProcenteListPanel.buildTableModel; each save and delete reloads it.
   */
  AbstractTM modelProcent;

  public MediciProcentePanel()
  {
    logic = ClinicaLogic.getInstance();
    nomenclaturaLogic = NomeclaturaLogic.getInstance();
    dysplay();
  }

  private void refreshMedici()
  {
    _medic.removeAllItems();
    Vector<Medic> meds = logic.getAllMedici();
    for (Medic medic : meds)
    {
      _medic.addItem(medic);
    }
  }

  private void refreshCategories()
  {
    _categorie.removeAllItems();
    // getAllSectii is cast through a raw Vector to Vector<Sectie>; each element is cast to Sectie
    // only in the loop, where an element of another type would throw ClassCastException.
    Vector<Sectie> sectii = (Vector<Sectie>) (Vector) nomenclaturaLogic.getAllSectii();
    for (Sectie sectie : sectii)
    {
      _categorie.addItem(sectie);
    }
  }

  /**
   * Lays out the medic combo, category combo and percentage field on the first row, and the three
   * buttons on the second row in columns 3 to 5.
   */
  private JPanel procentPanel()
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

    panel.add(new JLabel("Medic:"), con);
    con.gridx++;
    _medic = new JComboBox();
    // Left empty here; refreshCategories and refreshMedici fill both combos at the end of dysplay.
    panel.add(_medic, con);
    con.gridx++;
    panel.add(new JLabel("Categorie:"), con);
    con.gridx++;
    _categorie = new JComboBox();
    panel.add(_categorie, con);
    con.gridx++;
    panel.add(new JLabel("Procent:"), con);
    con.gridx++;
    _procent = new JTextField();
    panel.add(_procent, con);

    con.gridx = 3;
    con.gridy++;
    JButton button = new JButton("Adauga / Salveaza");
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Nothing is saved unless both a medic and a category are selected.
        if (_medic.getSelectedItem() == null || _categorie.getSelectedItem() == null)
          return;
        // Ids are taken from the selected Medic and Sectie objects, not from the displayed text.
        int idMedic = ((Medic) _medic.getSelectedItem()).getId();
        int idCategorie = ((Sectie) _categorie.getSelectedItem()).getId();
        // On an invalid percentage only the percentage field is cleared, keeping both combo
        // choices, before focus returns to it.
        if (Validators.correctFloat(_procent.getText()))
        {
          // Parsed only after correctFloat accepts the text, e.g. "12.5" becomes 12.5f.
          float procent = Float.parseFloat(_procent.getText());
          if (medicProcent == null)
          {
            logic.addMedicProcent(idMedic, idCategorie, procent);
          }
          else
          {
            // The loaded row is changed in place and saved, then released so the next save adds.
            medicProcent.setIdCategory(idCategorie);
            medicProcent.setIdMedic(idMedic);
            medicProcent.setProcent(procent);
            logic.updateMedicProcentById(medicProcent);
            medicProcent = null;
          }
          // The table reload and form reset happen only after a successful save.
          modelProcent.refresh(logic.getAllProcente());
          resetMedicProcentPanel();
        }
        else
        {
          _procent.setText("");
          _procent.requestFocus();
        }
      }
    });
    panel.add(button, con);
    con.gridx++;
    button = new JButton(LangRoAll.sterge);
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Without a loaded row nothing is deleted; the form is still reset and the table reloaded.
        if (medicProcent != null)
          logic.deleteMedicProcent(medicProcent);

        resetMedicProcentPanel();
        medicProcent = null;
        modelProcent.refresh(logic.getAllProcente());
      }
    });
    panel.add(button, con);
    con.gridx++;
    button = new JButton(LangRoAll.renunta);
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Drops the loaded row without saving and without reloading the table.
        resetMedicProcentPanel();
        medicProcent = null;
      }
    });
    panel.add(button, con);

    panel.setBorder(new TitledBorder("Procente"));
    return panel;
  }

  /**
   * Selects the first entry of each combo that has entries.
   */
  private void resetMedicProcentPanel()
  {
    if (_medic.getItemCount() > 0)
      _medic.setSelectedIndex(0);
    if (_categorie.getItemCount() > 0)
      _categorie.setSelectedIndex(0);
    _procent.setText("");
  }

  private AbstractListPanel medicProcentePanel()
  {
    // Both double-click variants load the row's MedicProcent into the form, ignoring the clicked
    // value and row index.
    AbstractListPanel panel = new MediciProcenteListPanel(this);
    panel.setAction(new DoubleClicked()
    {
      public void doubleClicked(Object data)
      {
        MedicProcent medProc = (MedicProcent) data;
        setMedicProcent(medProc);
      }

      public void doubleClicked(Object data, Object value, int selectedRow)
      {
        MedicProcent medProc = (MedicProcent) data;
        setMedicProcent(medProc);
      }
    });
    return panel;
  }

  /**
   * If no combo entry carries the row's id, that combo keeps its previous selection. The
   * percentage is shown by concatenation, e.g. 7.0f as "7.0".
   */
  private void setMedicProcent(MedicProcent medicProcent)
  {
    this.medicProcent = medicProcent;
    // The combos hold Medic and Sectie objects: the entries with the row's ids are selected.
    for (int i = 0; i < _medic.getItemCount(); i++)
    {
      if (((Medic) _medic.getItemAt(i)).getId() == medicProcent.getIdMedic())
      {
        _medic.setSelectedIndex(i);
        break;
      }
    }
    for (int i = 0; i < _categorie.getItemCount(); i++)
    {
      if (((Sectie) _categorie.getItemAt(i)).getId() == medicProcent.getIdCategory())
      {
        _categorie.setSelectedIndex(i);
        break;
      }
    }
    _procent.setText(medicProcent.getProcent() + "");
  }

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
    add(procentPanel(), gc);
    gc.gridy++;
    gc.weighty = 1;
    AbstractListPanel medPanel = medicProcentePanel();
    medPanel.doStuff();
    medPanel.setBorder(new TitledBorder("Lista medici procente"));
    add(medPanel, gc);

    // Refills the category combo whenever the nomenclature logic reports changed data.
    nomenclaturaLogic.addListener(new EventListener()
    {
      public void dataChanged()
      {
        refreshCategories();
      }

      public String getName()
      {
        return "MediciProcente_categories";
      }
    }, 1);
    // Refills the medic combo whenever the clinic logic reports changed data.
    logic.addListener(new EventListener()
    {
      public void dataChanged()
      {
        refreshMedici();
      }

      public String getName()
      {
        return "MediciProcente_medici";
      }
    }, 71);
    // Initial fill, as both combos are created empty in procentPanel.
    refreshCategories();
    refreshMedici();
  }

  /**
   * Empty because the constructor already built the panel.
   */
  public void doStuff()
  {

  }
}
