/*
 * Report panel that lists note rows (NoteView) between two dates, filtered by operator, ticket
 * series, number, insured, diagnosis and stamp codes, payer and client. buildCustomParamsPanel
 * creates the filter widgets. buildCriteria reads them into a fresh query Hashtable and mirrors
 * readable values in criteriaDisplay. getResult passes that query to ClinicaLogic.getNoteViews,
 * the anonymous table model formats each row, and updateTotals sums the row values into
 * totalLabel. doStuff fills the operator combo and registers refresh listeners, so it needs the
 * widgets from buildCustomParamsPanel to exist first.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class BileteTrimitereReport extends AbstractReportPanel
{

	/**
	 * Created in buildCustomParamsPanel and refreshed in place by the ClientLogic listeners
	 * registered in doStuff, so the combos keep the same model objects.
	 */
	private FilterableComboBoxModel persFizicaModel, persJuridicaModel;
	private XComboBox persFizicaCombo, persJuridicaCombo;
	private JTextField serieField, numarField, diagnosticCodeField, parafaCodeField, asiguratCodeField;

	/**
	 * The order here must match the column indexes 0 to 4 in getValueAt, and its length sets how
	 * many column classes buildTableModel declares.
	 */
	public static final String[] columnNames = new String[] { "Identificare", LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare, "Inchidere" };

	/**
	 * Readable value for each active criterion, keyed by label or ticket field name; it outlives a
	 * single buildCriteria call, so every branch there removes its key when the filter is not set.
	 */
	private Hashtable criteriaDisplay = new Hashtable();

	/**
	 * Empty until doStuff loads the waiters into it.
	 */
	private JComboBox userCombo;

	/** The totals areal panel components */
	private JLabel totalLabel;
	
	/**
	 * Builds selection criteria
	 * @param startDate Date start date
	 * @param stopDate Date stop date
	 * @return Hashtable the build criteria
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate)
	{
		// The query table is new on each call, while criteriaDisplay is updated in place.
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);

		criteriaDisplay.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		criteriaDisplay.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

		// Only a User selection adds the "user_fo" filter; an empty combo or any other item clears
		// the operator entry from the display.
		Object obj = userCombo.getSelectedItem();
		if (obj instanceof User)
		{
			result.put("user_fo", obj);
			criteriaDisplay.put(LangRoAll.utilizator, obj);
		}
		else
		{
			criteriaDisplay.remove(LangRoAll.utilizator);
		}

		// Text that fails Validators.correctString adds no criterion, and its display entry is
		// removed so a value from an earlier run does not remain; the four blocks below follow the
		// same pattern.
		if (Validators.correctString(serieField.getText()))
		{
			result.put("BILET_SERIE", serieField.getText());
			criteriaDisplay.put("BILET_SERIE", serieField.getText());
		}
		else
		{
			criteriaDisplay.remove("BILET_SERIE");
		}

		if (Validators.correctString(numarField.getText()))
		{
			result.put("BILET_NUMAR", numarField.getText());
			criteriaDisplay.put("BILET_NUMAR", numarField.getText());
		}
		else
		{
			criteriaDisplay.remove("BILET_NUMAR");
		}

		if (Validators.correctString(asiguratCodeField.getText()))
		{
			result.put("BILET_COD_ASIGURAT", asiguratCodeField.getText());
			criteriaDisplay.put("BILET_COD_ASIGURAT", asiguratCodeField.getText());
		}
		else
		{
			criteriaDisplay.remove("BILET_COD_ASIGURAT");
		}

		if (Validators.correctString(diagnosticCodeField.getText()))
		{
			result.put("BILET_COD_DIAGNOSTIC", diagnosticCodeField.getText());
			criteriaDisplay.put("BILET_COD_DIAGNOSTIC", diagnosticCodeField.getText());
		}
		else
		{
			criteriaDisplay.remove("BILET_COD_DIAGNOSTIC");
		}

		if (Validators.correctString(parafaCodeField.getText()))
		{
			result.put("BILET_COD_PARAFA", parafaCodeField.getText());
			criteriaDisplay.put("BILET_COD_PARAFA", parafaCodeField.getText());
		}
		else
		{
			criteriaDisplay.remove("BILET_COD_PARAFA");
		}

		// The payer is queried by id as a string (id 17 becomes "17") but shown by company name;
		// the cast relies on the payer model holding only ClientPersJuridica objects.
		ClientPersJuridica clientJur = (ClientPersJuridica) persJuridicaCombo.getSelectedItem();
		if (clientJur != null)
		{
			result.put("BILET_PLATITOR", clientJur.getId() + "");
			criteriaDisplay.put("BILET_PLATITOR", clientJur.getCompanyName());
		}
		else
		{
			criteriaDisplay.remove("BILET_PLATITOR");
		}

		// Same pattern for the client, shown through its toString; the cast relies on the model
		// built from getAllPersFiziceSorted.
		ClientPersFizica clientFizic = (ClientPersFizica) persFizicaCombo.getSelectedItem();
		if (clientFizic != null)
		{
			result.put("BILET_CLIENT", clientFizic.getId() + "");
			criteriaDisplay.put("BILET_CLIENT", clientFizic.toString());
		}
		else
		{
			criteriaDisplay.remove("BILET_CLIENT");
		}

		return result;
	}

	/**
	 * Designs panel with custom parameters
	 * 
	 * @return JPanel
	 */
	public JPanel buildCustomParamsPanel()
	{
		// Two-column form: each row puts its label at gridx 0 and its widget at gridx 1, then
		// gridy moves to the next row.
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2, 2, 2, 2);
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;

		gc.gridy = 0;
		gc.gridx = 0;
		result.add(new JLabel("Platitor"), gc);
		gc.gridx++;
		// Payer list is read here and refreshed later in doStuff, like the client model.
		this.persJuridicaModel = new FilterableComboBoxModel(ClinicaLogic.getInstance().getHealthInsurancePartners());
		persJuridicaCombo = new XComboBox(persJuridicaModel, true);
		// The prototype value sizes the combo to a 33-character string, not to its widest item.
		persJuridicaCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		result.add(persJuridicaCombo, gc);

		gc.gridy++;
		gc.gridx = 0;
		result.add(new JLabel(LangRoAll.client), gc);
		gc.gridx++;
		persFizicaModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersFiziceSorted());
		persFizicaCombo = new XComboBox(persFizicaModel, true);
		persFizicaCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		result.add(persFizicaCombo, gc);

		gc.gridy++;
		gc.gridx = 0;
		result.add(new JLabel(LangRoAll.operator), gc);
		gc.gridx++;

		userCombo = new JComboBox();
		result.add(userCombo, gc);


		gc.gridy++;
		gc.gridx = 0;
		result.add(new JLabel("Serie"), gc);
		gc.gridx++;
		serieField = new JTextField(20);
		result.add(serieField, gc);

		gc.gridy++;
		gc.gridx = 0;
		result.add(new JLabel("Numar"), gc);
		gc.gridx++;
		numarField = new JTextField(20);
		result.add(numarField, gc);

		gc.gridy++;
		gc.gridx = 0;
		result.add(new JLabel("Cod diagnostic"), gc);
		gc.gridx++;
		diagnosticCodeField = new JTextField(20);
		result.add(diagnosticCodeField, gc);

		gc.gridy++;
		gc.gridx = 0;
		result.add(new JLabel("Cod asigurat"), gc);
		gc.gridx++;
		asiguratCodeField = new JTextField(20);
		result.add(asiguratCodeField, gc);

		gc.gridy++;
		gc.gridx = 0;
		result.add(new JLabel("Cod parafa"), gc);
		gc.gridx++;
		parafaCodeField = new JTextField(20);
		result.add(parafaCodeField, gc);

		return result;
	}

	/**
	 * Builds abstract table model to be used in the result areal panel
	 * @return AbstractTM
	 */
	public AbstractTM buildTableModel()
	{
		// Every column is declared as String, matching getValueAt, which returns formatted text.
		Class[] columnClass = Utils.getStringClass(BileteTrimitereReport.columnNames.length);
		return new AbstractTM(BileteTrimitereReport.columnNames, columnClass, new TmInterface()
		{
			public Object getValueAt(int rowIndex, int columnIndex, Vector tmData)
			{
				// Each row must be a NoteView, as returned by getResult.
				NoteView nv = (NoteView) tmData.elementAt(rowIndex);
				switch (columnIndex)
				{
				case 0:
				{
					// Only rows with a date get an identification, written as getOspatarMasa, a
					// comma, then the note total with two decimals; rows without a date are blank
					// here and in the closing column.
					return nv.getData() != null ? (nv.getOspatarMasa() + "," + Utils.getString2Decimals(nv.getTotalNota())) : "";
				}
				case 1:
				{
					return nv.getProdus();
				}
				case 2:
				{
					// Quantity uses three decimals and value uses two.
					return Utils.getString3Decimals(nv.getCantitate());
				}
				case 3:
				{
					return Utils.getString2Decimals(nv.getSuma());
				}
				case 4:
				{
					return nv.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(nv.getData()) : "";
				}
				default:
				{
					return null;
				}
				}
			}

			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				// The table is read-only, so the empty setValueAt is never needed for edits.
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector tmData)
			{
			}

		});
	}

	/**
	 * Builds the totals components
	 * @return JPanel
	 */
	public JPanel buildTotalPanel()
	{
		// A single row holds the total label and the value label that updateTotals writes to.
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2, 2, 2, 2);
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.HORIZONTAL;

		gc.gridy = 0;
		gc.gridx = 0;
		result.add(new JLabel(LangRoAll.total), gc);
		gc.gridx ++;
		totalLabel = new JLabel("");
		result.add(totalLabel, gc);
		
		return result;
	}

	/**
	 * Gets report name
	 * @return String
	 */
	@Override
	public String getName()
	{
		return "Bilete trimitere";
	}

	/**
	 * Makes the initial query
	 * @param params Hashtable the constraint criteria
	 * @return Vector
	 */
	public Vector getResult(Hashtable params)
	{
		// Passes the criteria from buildCriteria and the inherited whatToPrint to ClinicaLogic,
		// with false as the flag.
		return ClinicaLogic.getInstance().getNoteViews(params, false, whatToPrint);
	}

	/**
	 * Unsupported
	 */
	public void printPreview()
	{
	}

	/**
	 * Unsupported
	 */
	public void printReport()
	{
	}

	/**
	 * Refreshes the totals panel from the current data
	 */
	public void refreshTotalPanel()
	{
		// Recomputes the total from the inherited data vector, which holds the rows currently
		// shown.
		updateTotals(data);
	}

	/**
	 * Unsupported
	 */
	public void writeExcel(File f)
	{
	}

	/**
	 * Updates the total areal components
	 * @param outData Vector the data to update the areal components with
	 */
	public void updateTotals(Vector outData)
	{
		// Float sums of getSuma over all rows; an empty vector leaves the total at zero, formatted
		// with two decimals.
		float totalValues = 0;
		float totalDiscounts = 0;
		for (Iterator it = outData.iterator(); it.hasNext();)
		{
			NoteView bd = (NoteView) it.next();
			totalValues += bd.getSuma();
			totalDiscounts += bd.getDiscount();
		}
		totalLabel.setText(Utils.getString2Decimals(totalValues));
	}

	/**
	 * Customize aspect after dependency injection
	 */
	public void doStuff()
	{
		// userCombo is created in buildCustomParamsPanel, so that method must run before this one.
		ComboUtils.replaceItemsForCombo(userCombo, RestLogic.getInstance().getWaiters());

		// One listener refreshes the payer combo, the other the client combo with natural persons
		// only. The last argument's meaning belongs to ClientLogic.addListener.
		ClientLogic.getInstance().addListener(new EventListener()
		{
			public String getName()
			{
				return "NoteReport_persJuridice";
			}

			public void dataChanged()
			{
				// Refreshing the existing model keeps the combo bound to it while it reloads the
				// partner list.
				persJuridicaModel.refresh(ClinicaLogic.getInstance().getHealthInsurancePartners());
			}

		}, 42);

		ClientLogic.getInstance().addListener(new EventListener()
		{
			public String getName()
			{
				return "NoteReport_persFizice";
			}

			public void dataChanged()
			{
				persFizicaModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
			}

		}, 41);
	}

	/**
	 * Gets default sorter
	 * @return Comparator
	 */
	public Comparator getComparatorForColumn(int column)
	{
		// Null for every column: this report supplies no comparator of its own.
		return null;
	}

	/**
	 * Shows xml export button
	 * @return boolean
	 */
	public boolean showXmlButton()
	{
		return true;
	}
	
	/**
	 * Unsupported
	 */
	public void exportToXml()
	{
	}


}
