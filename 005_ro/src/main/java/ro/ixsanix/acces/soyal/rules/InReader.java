/*
 * Decides whether a card swiped at the Soyal entry reader is let in, and records the entry.
 * getResponse first looks the card up as a user authentication code and punches that user in.
 * Otherwise it looks for client contract statuses tied to the card, records the client's entry for
 * statuses 1 to 3, and posts a message on the SOYAL_IN_OUT_READER channel. Each path commits on
 * the shared connection pool, rolls back on SQLException, and releases the connection in a finally
 * block.
 */
package ro.ixsanix.acces.soyal.rules;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.soyal.SoyalUtils;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.messaging.Messenger;

public class InReader extends AccesInterface {
	
	/**
	 * Shared singleton pool; writes from the NoCommit calls stay pending until commit is called
	 * here.
	 */
	private ConnectionPool connectionPool = ConnectionPool.getInstance();
	
	/**
	 * The returned flag is the access answer: true for a known user or an accepted client status,
	 * false for status 4, an unknown card or any SQLException.
	 */
	@Override
	public boolean getResponse(short[] d) {
		
		String cardNumber = SoyalUtils.getCardNumberOnline(d);
		
		Logger.logDebug(this,"receptionat card:"+cardNumber);
		
		boolean ret = false;
		
		User u=null;
		
		// The user lookup comes first, so a card that matches both a user code and a contract is
		// treated as a user.
		if(( u = UsersLogic.getInstance().getUserByCodAutentificare(cardNumber))!=null) {					
		
			ret = true;
			
			Logger.logDebug(this,"Gasit utilizator: "+u.getName());
			
			String exceptie = "";
			// A user already checked in is still punched in; "Intrare fara iesire" is logged and
			// stored with the new punch instead of blocking entry.
			try {
				if(PontajLogic.getInstance().isUserCheckedInNoCommit(u.getId())) {
					exceptie = "Intrare fara iesire";
					UsersLogic.getInstance().addUserLogNoCommit(u.getId(),"Intrare fara iesire");
					Logger.logDebug(this,"Intrare fara iesire: "+u.getName());
				}
				
				PontajLogic.getInstance().punchUserInNoCommit(u.getId(),exceptie);
				
				// Commit persists the log entry and the punch together; a rollback undoes both and
				// denies access.
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					connectionPool.rollBack();
					ret = false;
				} catch (SQLException e1) {
					Logger.logException(this, e1);
					ret = false;
				}				
			}
			finally {
				connectionPool.releaseConnection();
			}
			
			return ret;
		}
		else {
			ret = true;
			
			String timeNow = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
			// Messages expire sixty times DateUtils.minutesMillis after now.
			long expires = DateUtils.now() + (DateUtils.minutesMillis*60);
			
			Vector v;
			// Only the first status row is used when the card matches several contracts.
			if((v=ContracteLogic.getInstance().getStatusContracteByCard(cardNumber)).size()>0) {
				StatusContractView scv = (StatusContractView)v.elementAt(0);
				
				Logger.logDebug(this,"Gasit client: "+scv.getNumeClient()+" status: "+scv.getNumeStatus());
				
				int idClient = scv.getIdClient();
				Timestamp lastCheckIn = null;
				// With no earlier check-in, the current timestamp is passed on instead of null.
				if((lastCheckIn = PontajLogic.getInstance().getLastClientCheckIn(idClient))==null) {
					Logger.logWarning(this,"lastCheckin is null . Setting to currentTimestamp");
					lastCheckIn = DateUtils.getCurrentTimestamp();
				}
				Client c =ClientLogic.getInstance().getClientById(idClient);
				
				Logger.logDebug(this,"Gasit client by id: "+c.toString());
				
				// Read on every swipe and passed with lastCheckIn to recordClientInNoCommit.
				int minutesCheckIn = Config.getInstance().getInt("abonamenteCheckInMinutes");
				
				try {
				
					// the leading digit of the message is the contract status
					switch(scv.getStatus()) {
						// Statuses 1 to 3 record the entry and grant access; for status 2 the
						// message is "2", then the formatted time, a space and the client text.
						case 1:
							ContracteLogic.getInstance().recordClientInNoCommit(c, scv.getId(), 
									lastCheckIn, minutesCheckIn);	
							Messenger.getInstance().addMessage("SOYAL_IN_OUT_READER", 
									"1"+timeNow+" "+c.toString(),expires);
							break;
						case 2:
							ContracteLogic.getInstance().recordClientInNoCommit(c, scv.getId(), 
									lastCheckIn, minutesCheckIn);
							Messenger.getInstance().addMessage("SOYAL_IN_OUT_READER", 
									"2"+timeNow+" "+c.toString(),expires);
							break;
						case 3:
							ContracteLogic.getInstance().recordClientInNoCommit(c, scv.getId(), 
									lastCheckIn, minutesCheckIn);
							Messenger.getInstance().addMessage("SOYAL_IN_OUT_READER", 
									"3"+timeNow+" "+c.toString(),expires);
							break;
						// Status 4 only posts the message and denies; nothing is recorded. A
						// status outside 1 to 4 matches no case, so nothing is recorded or sent
						// and the answer stays true.
						case 4:
							Messenger.getInstance().addMessage("SOYAL_IN_OUT_READER", 
									"4"+timeNow+" "+c.toString(),expires);
							ret = false;							
							break;
					}
					connectionPool.commit();					
				} catch (SQLException e) {
					Logger.logException(this, e);
					try {
						connectionPool.rollBack();
						ret = false;
					} catch (SQLException e1) {
						Logger.logException(this, e1);
						ret = false;
					}		
				}
				finally {
					connectionPool.releaseConnection();
				}
				
				return ret;
			}
			else {
				try {
					// An unknown card is denied and announced with leading digit 4 and "Card
					// necunoscut".
					ret = false;
					Messenger.getInstance().addMessage("SOYAL_IN_OUT_READER", 
							"4"+timeNow+" "+"Card necunoscut",expires);
					connectionPool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
					try {
						connectionPool.rollBack();
						ret = false;
					} catch (SQLException e1) {
						Logger.logException(this, e1);
						ret = false;
					}		
				}
				finally {
					connectionPool.releaseConnection();
				}
				return ret;
			}
		}
	}
}
