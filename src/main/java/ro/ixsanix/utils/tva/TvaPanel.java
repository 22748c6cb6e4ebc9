package ro.ixsanix.utils.tva;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TvaPanel extends AbstractListPanel {
	
	private JTextField cotaField;
	
	private JTextField codCasaField;

	public String[] buildColumns() 
	{
		String columns[] = new String[] {
				LangRoAll.cotaTva,
				LangRoAll.codCasaMarcat//case marcat
		};
		
		return columns;
	}

	public Vector buildData() 
	{
		return TvaLogic.getInstance().getTvas();
	}

	public Class[] buildTypes() 
	{
		return Utils.getStringClass(buildColumns().length);
	}

	public JPanel getBottomPanel() 
	{
		JPanel p = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1d;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 0, 2, 0);
		gbc.gridy = 0;
		gbc.gridx = 0;
		
		JLabel label = new JLabel(LangRoAll.cotaTva);
		p.add(label, gbc);
		gbc.gridx++;
		
		cotaField = new JTextField(10);
		p.add(cotaField, gbc);
		gbc.gridx++;
		
		label = new JLabel(LangRoAll.codCasaMarcat);
		p.add(label, gbc);
		gbc.gridx++;
		
		codCasaField = new JTextField(10);
		p.add(codCasaField, gbc);
		gbc.gridx++;
		
		final TvaPanel self = this;
		JButton salveaza = new JButton(LangRoAll.salveaza);
		salveaza.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				String strCota = cotaField.getText();
				String codCasa = codCasaField.getText();
				
				if (Validators.correctFloat(strCota) && Validators.correctString(codCasa))
				{
					float cota = Float.parseFloat(strCota);
					
					if (tvaToEdit == null)
					{
						TvaLogic.getInstance().addTva(cota, codCasa);
					}
					else
					{
						tvaToEdit.setCodCasa(codCasa);
						tvaToEdit.setCota(cota);
						
						TvaLogic.getInstance().updateTva(tvaToEdit);
					}
					
					refreshTable();
					
					setTvaToEdit(null);
					
					cotaField.requestFocus();
				}
				else
				{
					DialogUtils.errorDialog(self, LangRoAll.completatiCorectCampurile, LangRoAll.nuPotContinua);
				}
			}
		});
		p.add(salveaza, gbc);
		gbc.gridx++;
		
		JButton sterge = new JButton(LangRoAll.sterge);
		sterge.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				if (DialogUtils.confirmDialog(self, LangRoAll.stergemCotaTva, LangRoAll.confirmare))
				{
					TvaLogic.getInstance().deleteTva(tvaToEdit);
				}
				
				refreshTable();
				
				setTvaToEdit(null);
				
				cotaField.requestFocus();
			}
		});
		p.add(sterge, gbc);
		
		p.setBorder(new TitledBorder(LangRoAll.actiuni));
		
		return p;
	}
	
	private Tva tvaToEdit;
	public void setTvaToEdit(Tva tvaToEdit) 
	{
		String cota = "";
		String codCasa = "";
		
		if (tvaToEdit != null)
		{
			cota = Utils.getString2Decimals(tvaToEdit.getCota());
			codCasa = tvaToEdit.getCodCasa();
		}
		cotaField.setText(cota);
		codCasaField.setText(codCasa);
		this.tvaToEdit = tvaToEdit;
	}

	@Override
	public AbstractTM buildTableModel() 
	{
		return new AbstractTM(buildColumns(), new Class[]{String.class, String.class, Boolean.class, String.class, String.class, Boolean.class}, new TmInterface()
		{
			@Override 
			public void setValueAt(Object value, int row, int col, Vector data) 
			{
				
			}
			@Override
			@SuppressWarnings("unchecked")
			public Object getValueAt(int row, int col, Vector data) 
			{
				Tva tva = (Tva) data.elementAt(row);
				switch (col) 
				{
					case 0:
						return Utils.getString2Decimals(tva.getCota());
					case 1:
						return tva.getCodCasa();
				}
				return null;
			}
			@Override
			public boolean isCellEditable(int row, int column) 
			{
				return false;
			}
		});
	}//end buildTableModel

	@Override
	public void doStuff()
	{
		display();
	}
}
