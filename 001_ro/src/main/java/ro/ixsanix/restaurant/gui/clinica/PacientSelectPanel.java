/*
 * Lets a user pick a patient by typing a CNP or by choosing from a filterable combo of natural
 * persons, with OK and New patient buttons. The key, selection and button listeners each receive
 * this panel. updateClient fills the CNP field from a client. The getters expose selected, mustAdd
 * and selectedClient to the code that shows the panel, and setDialog stores the dialog that hosts
 * it.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PacientSelectPanel extends JPanel{
	
	XComboBox clienti;
	private FilterableComboBoxModel clientsComboModel;
	
	/**
	 * Stays null unless set from outside this class.
	 */
	Client selectedClient;
	
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Starts at -1 and mustAdd starts at false; no code in this class changes either.
	 */
	int selected  = -1;
	boolean mustAdd = false;
	JTextField cnp;
	JDialog dialog;
	
	/**
	 * A null client clears the field. A client with a positive bulletin id shows the CNP from that
	 * bulletin. Any other client shows its first address line in the CNP field.
	 */
	final void updateClient(ClientPersFizica cli){
		if(cli != null){
			int idBulletin = cli.getIdBuletin();
			
			
			if (idBulletin > 0)
			{
				BiCi buletin = ClientLogic.getInstance().getBiCiById(idBulletin);
				cnp.setText(buletin.getCnp());
			}
			else
			{
				cnp.setText(cli.getAddress1());
			}
			
		} 
		else {
			cnp.setText("");
		}		
	}
	
	public int getSelected() {
		return selected;
	}

	public boolean isMustAdd() {
		return mustAdd;
	}

	public Client getSelectedClient() {
		return selectedClient;
	}

	
	public PacientSelectPanel(){
		this.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.fill = GridBagConstraints.BOTH;
		g.insets = new Insets (2, 2, 2, 2);
		g.weightx = 1;
		g.weighty = 1;
		g.gridheight = 1;
		g.gridwidth = 1;
		g.anchor = GridBagConstraints.CENTER;
		
		final JButton btnNew = new JButton("Pacient nou");
		final JButton btnOk = new JButton("OK");
		
		g.gridx = 0; g.gridy= 0;
		this.add( new JLabel("CNP"), g );
		g.gridx++;
		cnp = new JTextField(10);
		// The key listener gets both buttons together with the panel.
		cnp.addKeyListener( new PacientCnpKeyListener (this, btnNew, btnOk) );
		this.add( cnp, g);
		
		g.gridy++; 
		g.gridx = 0;
		this.add( new JLabel(LangRoAll.client), g );
		g.gridx++;	
		// The combo model starts with natural persons as returned by the sorted lookup, and the
		// combo is built as an XComboBox over that model.
		clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersFiziceSorted ());
		clienti = new XComboBox(clientsComboModel, true);
		
		// A fixed prototype string sets the combo's preferred width, so it does not depend on the
		// length of the client names.
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		
		this.add( clienti, g );
		clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted ());
		clienti.addActionListener(new PacientSelectionListener(this));
		
		
		g.gridy ++;
		g.gridx = 0;
		this.add(btnOk, g);
		btnOk.addActionListener( new PacientSelectOkListener(this) );

		g.gridx ++;
		this.add(btnNew, g);
		btnNew.addActionListener( new PacientNewListener(this) );
		

		cnp.requestFocus();
		
	}

}
