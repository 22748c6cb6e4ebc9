/*
 * Runs a client check-in counter that reads card codes arriving as keystrokes on a focused, empty
 * label. A code begins with a configured start character and ends at a configured stop character
 * or at ten characters, after which cardRead looks up the contracts linked to that card. A known
 * card shows the client, their previous check-in and their company, then records a new check-in.
 * An unknown card opens a dialog to link it to a chosen client. A button row holds logout, Excel
 * client import and admin login buttons.
 */
package ro.ixsanix.restaurant.modules.counterclienti.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.pontaj.gui.CardNeprogramatSelectDialog;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

public class CounterPanel extends ReflectedJPanel{
	private JButton incarcaClienti;
	private JButton logout;
	private JButton admin;
	/**
	 * Characters collected for the current card, beginning with the start delimiter; codStarted
	 * tells whether a read is in progress.
	 */
	private String codAutentificare="";
	private boolean codStarted = false;
	private JLabel nume,departament,last;
	private JLabel numeL,departamentL,lastL;

	private static final int FONT_SIZE = 30;
	
	private void display(){
		setLayout(new GridBagLayout());
		
		GridBagConstraints c=new GridBagConstraints();
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(10,10,10,10);

		c.weightx = 1;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		
		c.fill=GridBagConstraints.HORIZONTAL;
		c.anchor=GridBagConstraints.NORTH;
		
		add(getButtonPanel(),c);
		
		c.gridy++;
		
		add(getLeftPanel(),c);

		// The delimiter lists come from comma-separated config values, and only the first
		// character of each entry is compared.
		final Vector stopDelimiters = Utils.splitString(Config.getInstance().getString("cardStopDelimiters"),',');
		final Vector startDelimiters = Utils.splitString(Config.getInstance().getString("cardStartDelimiters"),',');

		c.weighty = 1;
		c.gridy++;
		c.fill=GridBagConstraints.BOTH;
		
		// Empty label that receives the card reader's keystrokes. It fills the remaining space and
		// requests focus so typed characters reach its listener.
		JLabel aa=new JLabel("");
		aa.addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent arg0) {
			}

			public void keyPressed(KeyEvent arg0) {
			}
			
			public void keyReleased(KeyEvent arg0) {
				char aChar=arg0.getKeyChar();
				System.out.println("char: " + aChar + " code : " + arg0.getKeyCode());
				// Keys that carry no character, such as modifier keys, are ignored.
				if (aChar==KeyEvent.CHAR_UNDEFINED){
					return;
				}
				
				// Until a start delimiter is seen, every character is dropped; the start delimiter
				// itself becomes the first character of the code.
				if (!codStarted){
					int j=0;
					int loopEnd = startDelimiters.size();
					
					while ((j<loopEnd)){
						String start=(String) startDelimiters.elementAt(j);
						if (aChar==start.charAt(0)){
							codStarted=true;
							codAutentificare=aChar+"";
							return;
						}
						j++;
					}
					return;
				}
				else{
					codAutentificare=codAutentificare+String.valueOf(aChar);

					Logger.logDebugVerbose(this,"Key : \"" +aChar +"\"");
					boolean isStopChar=false;
					int j=0;	
					int loopEnd = stopDelimiters.size();
					
					while ((j<loopEnd) && !isStopChar){
						String start=(String) stopDelimiters.elementAt(j);
						if (aChar==start.charAt(0)){
							isStopChar=true;
						}
						j++;
					}
					
					// Example: with start ';' and stop '?', typing ;1234? yields ";1234?" with the
					// stop character kept. With no stop character, the read ends once ten
					// characters, the start included, have been collected.
					if (isStopChar || (codAutentificare.length()>=10)){
						Logger.logDebugVerbose(this, "Am citit : \"" + codAutentificare + "\"");
						System.out.println("Am citit : \"" + codAutentificare + "\"");						
						codStarted=false;
						cardRead(codAutentificare);
					}
				}
			}
			
		});
		
		aa.setFocusable(true);
		
		add(aa,c);
		aa.requestFocus();
	}
	
	/**
	 * Only the first contract status returned for the card is used. The previous check-in is read
	 * before punchClientIn records the new one, so the label shows the earlier visit.
	 */
	private void cardRead(final String aCode){
		final CounterPanel owner=this;
		Vector contracte=ContracteLogic.getInstance().getStatusContracteByCard(aCode);
		if (contracte.size()>0){
			StatusContractView contract=(StatusContractView) contracte.elementAt(0);
			
			Client client=ClientLogic.getInstance().getClientById(contract.getIdClient());		
			nume.setText(client.toString());
			
			Timestamp lastCheckIn = PontajLogic.getInstance().getLastClientCheckIn(client.getId());
			if (lastCheckIn!=null){
				String text=Formatters.DATE_AND_TIME_FORMAT.format(lastCheckIn);
				last.setText(text);
			}
			else{
				last.setText("");
			}
			
			PontajLogic.getInstance().punchClientIn(client.getId(),contract.getId(),"",true);
			
			int idJ=((ClientPersFizica) client).getIdPersJuridica();
					
			// A company record is looked up and shown only when the id is not -1.
			if (idJ!=-1){
				ClientPersJuridica cpj=ClientLogic.getInstance().getPersJuridicaById(idJ);
				departament.setText(cpj.toString());
			}
		}
		else{
			// The dialog returns -1 as the contract id when no client was chosen. After the user
			// confirms, a contract carrying this card code is added for the chosen client, and the
			// card must be read again to check in.
			CardNeprogramatSelectDialog dlg=new CardNeprogramatSelectDialog(GuiUtils.currentFrame);
			int idContract=dlg.getSelected();
			Client client=dlg.getSelectedClient();
			
			if (idContract!=-1){
				if (DialogUtils.confirmDialog(owner,"Programam cardul " + codAutentificare +
						" pentru clientul " + client.toString() ,LangRoAll.confirmare)){
					ContracteLogic.getInstance().addContract(client.getId(),1,-1,codAutentificare,"",false,-1);
					DialogUtils.okDialog(this,"Card programat. Introduceti cardul din nou.",LangRoAll.succes);
				}
				else{
					DialogUtils.okDialog(this,"Operatie anulata de utilizator.","Operatie anulata");
				}
			}
			else{
				DialogUtils.errorDialog(this,"Nu s-a ales clientul","Operatie anulata");
			}			
		}
	}
	
	/**
	 * Three label pairs, for name, department and last entry, in large type with a 0.1 to 0.9
	 * width split; cardRead fills the value labels.
	 */
	private JPanel getLeftPanel(){
		JPanel aPanel=new JPanel(new GridBagLayout());
		
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.HORIZONTAL;
		c.anchor=GridBagConstraints.WEST;
		c.insets=new Insets(2,2,2,2);
		c.weightx=0.0;
		c.weighty=0.2;
		c.gridheight=1;
		c.gridx=0;
		c.gridy=0;
		
		c.weightx = 0.1;
		
		numeL = new JLabel("Nume");
		Font font = new Font(null,Font.PLAIN,FONT_SIZE);
		numeL.setFont(font);
		
		aPanel.add(numeL,c);
		c.gridx++;
		
		c.weightx = 0.9;
		nume=new JLabel("");
		nume.setFont(font);
		aPanel.add(nume,c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.1;
		
		departamentL = new JLabel("Departament");
		departamentL.setFont(font);
		aPanel.add(departamentL,c);
		c.gridx++;
		
		c.weightx = 0.9;
		departament=new JLabel("");
		departament.setFont(font);
		aPanel.add(departament,c);
		c.gridy++;
		c.gridx = 0;
		
		c.weightx = 0.1;
		lastL = new JLabel("Ultima intrare");
		lastL.setFont(font);
		aPanel.add(lastL,c);
		c.gridx++;
		
		c.weightx = 0.9;
		last=new JLabel("");
		last.setFont(font);
		aPanel.add(last,c);
		
		TitledBorder tb=new TitledBorder("Informatii");
		aPanel.setBorder(tb);
		
		return aPanel;
	}

	private JPanel getButtonPanel(){
		JPanel bP = new JPanel(new GridBagLayout());
		
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(2,2,2,2);
		c.weightx=1.0;
		c.weighty=0.2;
		c.gridheight=1;
		c.gridx=0;
		c.gridy=0;
		
		logout = new JButton(LangRoAll.logout);
		bP.add(logout,c);

		final CounterPanel owner = this;
		
		c.gridx++;
		incarcaClienti = new JButton("Incarca clienti din excel");
		incarcaClienti.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				String fileName=FileDialog.getLoadDialogLocation(owner,"Selectati fisierul de importat","xls");
				
				if (fileName!=null){
					ClientLogic.getInstance().incarcaClientiDinExcel(fileName);
				}
			}			
		});
		bP.add(incarcaClienti,c);
		
		c.gridx++;
		admin=new JButton(LangRoAll.administrare);
		admin.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
			}
		});
		
		bP.add(admin,c);
		
		// The buttons cannot take focus, so clicking them does not pull keyboard focus away from
		// the card-reading label.
		admin.setFocusable(false);
		logout.setFocusable(false);
		incarcaClienti.setFocusable(false);
		
		TitledBorder tb=new TitledBorder(LangRoAll.actiuni);
		bP.setBorder(tb);

		return bP;
	}
	
	public void doStuff(){
		display();
	}
}
