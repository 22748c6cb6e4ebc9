package ro.ixsanix.utils.valute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Lista valutelor (denumire, principala, paritate), cu formularul de adaugare, modificare si
 * stergere dedesubt. Dublu click pe o linie o incarca in formular.
 */
public class ValutePanel extends AbstractListPanel
{
	/** Evenimentul la care asculta ecranele care afiseaza valute (vezi ValuteLogic.updateValuta). */
	private static final int VALUTE_CHANGED = 456;

	private JTextField denumireField;
	private JTextField paritateField;
	private JCheckBox principalaCheck;
	/** Valuta incarcata in formular pentru modificare; null la adaugare. */
	private Valuta editValuta;

	public AbstractTM buildTableModel()
	{
		AbstractTM tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
		{
			public Object getValueAt(int rowIndex, int columnIndex, Vector data)
			{
				Valuta valuta = (Valuta) data.elementAt(rowIndex);
				switch (columnIndex)
				{
					case 0:
						return valuta.getDenumire();
					case 1:
						return valuta.isPrincipala() ? "Da" : "";
					case 2:
						return valuta.getParitate() == null ? "" : Utils.getString3Decimals(valuta.getParitate());
					default:
						return null;
				}
			}

			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
			{
			}
		});
		return tm;
	}

	public JPanel getBottomPanel()
	{
		JPanel result = new JPanel(new MigLayout("fill"));
		final JPanel parent = this;

		result.add(new JLabel(LangRoAll.denumire));
		denumireField = new JTextField(10);
		result.add(denumireField, "growx");
		result.add(new JLabel("Paritate"));
		paritateField = new JTextField(8);
		result.add(paritateField, "growx");
		principalaCheck = new JCheckBox("Principala");
		result.add(principalaCheck, "wrap");

		JButton adauga = new JButton(LangRoAll.adauga);
		adauga.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Valuta valuta = readForm(parent);
				if (valuta == null)
				{
					return;
				}
				ValuteLogic.getInstance().addValuta(valuta);
				valuteChanged();
			}
		});
		result.add(adauga, "growx");

		JButton modifica = new JButton(LangRoAll.modifica);
		modifica.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (editValuta == null)
				{
					DialogUtils.errorDialog(parent, "Alegeti valuta (dublu click in tabel)", LangRoAll.nuPotContinua);
					return;
				}
				Valuta valuta = readForm(parent);
				if (valuta == null)
				{
					return;
				}
				valuta.setId(editValuta.getId());
				// updateValuta anunta el insusi ascultatorii
				ValuteLogic.getInstance().updateValuta(valuta);
				clearForm();
				refreshTable();
			}
		});
		result.add(modifica, "growx");

		JButton sterge = new JButton(LangRoAll.sterge);
		sterge.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int row = table.getSelectedRow();
				if (row == -1)
				{
					DialogUtils.errorDialog(parent, "Alegeti valuta din tabel", LangRoAll.nuPotContinua);
					return;
				}
				Valuta valuta = (Valuta) tm.getObjectAt(row);
				if (DialogUtils.confirmDialog(parent, "Stergem valuta " + valuta.getDenumire(), LangRoAll.confirmare))
				{
					Vector<Valuta> toDelete = new Vector<Valuta>();
					toDelete.add(valuta);
					ValuteLogic.getInstance().deleteValute(toDelete);
					valuteChanged();
				}
			}
		});
		result.add(sterge, "growx");

		result.setBorder(new TitledBorder(LangRoAll.valute));
		return result;
	}

	/**
	 * Valuta din formular, sau null (cu mesaj) daca denumirea lipseste ori paritatea nu e numar.
	 */
	private Valuta readForm(JPanel parent)
	{
		String denumire = denumireField.getText();
		if (!Validators.correctString(denumire))
		{
			DialogUtils.errorDialog(parent, "Completati denumirea valutei", LangRoAll.nuPotContinua);
			denumireField.requestFocus();
			return null;
		}
		Double paritate = null;
		String p = paritateField.getText();
		if (Validators.correctString(p))
		{
			if (!Validators.correctDouble(p))
			{
				DialogUtils.errorDialog(parent, "Paritatea nu este un numar", LangRoAll.nuPotContinua);
				paritateField.requestFocus();
				return null;
			}
			paritate = Utils.parseDouble(p);
		}
		return new Valuta(denumire.trim(), principalaCheck.isSelected(), paritate);
	}

	private void clearForm()
	{
		editValuta = null;
		denumireField.setText("");
		paritateField.setText("");
		principalaCheck.setSelected(false);
	}

	private void valuteChanged()
	{
		clearForm();
		refreshTable();
		NomeclaturaLogic.getInstance().notifyListeners(VALUTE_CHANGED);
	}

	public Vector buildData()
	{
		return ValuteLogic.getInstance().getAllValute();
	}

	public String[] buildColumns()
	{
		return new String[] { LangRoAll.denumire, "Principala", "Paritate" };
	}

	public Class[] buildTypes()
	{
		return Utils.getStringClass(buildColumns().length);
	}

	public void doStuff()
	{
		display();
		setAction(new ro.ixsanix.utils.gui.table.DoubleClicked()
		{
			public void doubleClicked(Object o)
			{
				Valuta valuta = (Valuta) o;
				editValuta = valuta;
				denumireField.setText(valuta.getDenumire());
				paritateField.setText(valuta.getParitate() == null ? "" : Utils.getString3Decimals(valuta.getParitate()));
				principalaCheck.setSelected(valuta.isPrincipala());
			}

			public void doubleClicked(Object mainData, Object data, int itemType)
			{
				doubleClicked(data);
			}
		});
	}
}
