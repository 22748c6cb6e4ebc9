/*
 * A touch order panel that adds seat filtering and a custom bill ("nota") flow. The seat button
 * opens a chooser and stores the pick in clientIndex, which then drives the refresh of the sales
 * lists, the totals and the button label. Closing the bill can check a value limit first, then
 * calls laPlataOrder. When the bill must also issue a fiscal receipt, it checks the payments
 * against the cash register and prints the receipt.
 */
package ro.ixsanix.restaurant.gui.restaurant;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RestaurantOrderPanel extends TouchOrder2 {
	public RestaurantOrderPanel(RestLogic logic, TouchMain2 main, VpConfig config, 							
						Vector sectii, boolean autoMarcaj, boolean automaticDeleteAllPlateau){
		super(logic, main, config, sectii, autoMarcaj, automaticDeleteAllPlateau);
	}
     
	/**
	 * mare must be assigned before setScaunButtonText, which reads it.
	 */
	protected JButton getVerificaNotaButton(){
		mare = new JButton();
          mare.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
            	   // One seat beyond the current maximum is offered, so a new seat can be picked.
            	   // With 3 clients, the choices are the unassociated entry and seats 1 to 4.
            	   int nrPersoane = RestLogic.getInstance().getMaxClientsForOrder(order, preSales);
            	   nrPersoane++;
            	   Vector scaune = new Vector();
            	   scaune.add("<html><center>Produse<br>Neasociate</center></html>");
            	   for (int i = 1; i <= nrPersoane; i++) {
            		   scaune.add("" + i);
            	   }
            	   // The chooser returns the picked string, which is matched literally against the
            	   // HTML label. That label must stay identical here, in the comparison below and
            	   // in setScaunButtonText.
            	   String scaunAles = (String) DialogUtils.getItemChooserDialog(scaune, 5, true);
            	   if (scaunAles != null){
	            	   if(scaunAles.equalsIgnoreCase("<html><center>Produse<br>Neasociate</center></html>")){
	            		   clientIndex = 0;
	            	   }else{
	            		   clientIndex = Integer.parseInt(scaunAles); 
	            	   }
            	   }else{
            		   // A dismissed chooser returns null, and -1 means all seats.
            		   clientIndex = -1;
            	   }
            	   setScaunButtonText();
            	   if (order != null){
            		   refreshOrderSales();
            	   }
           		   updateOrderTotal();
           		   refreshPreOrderSales();
                    updateTotalPreorder();
           		   if (preSales.size() > 0){
           			   tabs.setSelectedIndex(0);
           		   }
               }
          });
          setScaunButtonText();
          return mare;
	}
	
	/**
	 * Returns false when there is no order, when the user declines the over-limit confirmation, or
	 * when the cash register rejects the payment modes. The last case comes after laPlataOrder has
	 * already run.
	 */
	protected boolean nota(boolean backToTables,ActionEvent e) {
		if(order != null){
			boolean doBonFiscal = true;
			if(config.bonFiscalAtNota)
			{
				doBonFiscal = GuiUtilsRest.getF(e);			
			}
			// A limit of 0 or less turns the check off. With a limit of 500, a total of exactly
			// 500 already asks for confirmation.
			float maxVal = VpConfig.getInstance().notaMaxValue;
			if(maxVal > 0)
			{
				float totalVal = RestLogic.computeTotalForSales(orderTm.getAllSales());
				if(totalVal >= maxVal)
				{
					if(!DialogUtils.confirmDialog(GuiUtils.currentFrame, 
												"Valoare nota > " + maxVal + " . Sunteti sigur ", LangRoAll.confirmare))
					{
						return false;
					}
				}
			}

			// The separate-notes question is always asked, and its answer is passed to
			// laPlataOrder.
			boolean doAlocare1 = DialogUtils.confirmDialog(this, "Doriti note separate", "Note separate");
			logic.laPlataOrder(order, table, doBonFiscal, forcedPrinter, doAlocare1, -1);
			if(config.bonFiscalAtNota){
				if(!logic.cashRegisterLikesPlati(order)){
					DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
					return false;
				}else{
					logic.printBonFiscalSeparat(order, doBonFiscal);
				}
			}
			// Marking further items stays possible only when the config allows it after the bill.
			// Collection is enabled in every case.
			if (!config.allowMarcajAfterNota){
				marcaj.setEnabled(false);
			}
			incasat.setEnabled(true);
			
			// Going back hands the order to the main window. It logs out when the config asks for
			// it or the waiter is a team account; otherwise the panel reloads the same table and
			// waiter.
			if (backToTables){
				main.nota(order);
				if (config.logoutAtNota || UsersLogic.getInstance().isTeam(waiter.getId())){
					logout();
				}
			}else{
				setFields(table, waiter);
			}
			return true;
		}else{
			return false;
		}
		
	}
	/**
	 * -1 shows "all seats" in black; 0 (unassociated products) and a seat number show in red.
	 */
	protected void setScaunButtonText(){
		String text = "";
		if(clientIndex == -1){
			text = "<html><center>" + LangRoAll.scaun + "<br>" + LangRoAll.toate + "</center></html>";
			mare.setForeground(Color.BLACK);
		}else if(clientIndex == 0){
			text = "<html><center>Produse<br>Neasociate</center></html>";
			mare.setForeground(Color.RED);
		}else{
			text = "<html><center>" + LangRoAll.scaun + "<br>" + clientIndex + "</center></html>";
			mare.setForeground(Color.RED);
		}
		mare.setText(text);
	}
}
