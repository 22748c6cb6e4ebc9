/*
 * Decides whether a card read at an entry reader lets its holder in, and records the entry in the
 * database. A card that matches a user is checked in and granted unless an SQLException occurs.
 * Otherwise the card's contracts are matched against the configured subscription type names, and
 * an accepted contract is recorded through ContracteLogic. Each path writes without committing,
 * then commits through the shared ConnectionPool; on SQLException it rolls back and denies, and it
 * releases the connection in a finally block. Outcomes are also queued as encoded messages through
 * Messenger and, when a receiver is set, sent to the AccessAlertInterface.
 */
package ro.ixsanix.acces.soyal.rules;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.acces.AccessAlertInterface;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.contracte.TipContract;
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

/**
 * 
 * class for logging access for user entering GYM
 *
 */
public class InReader extends AccesInterface{
	
	/**
	 * Shared pool used for commit, rollback and release after each decision; fetched once in the
	 * constructor.
	 */
	private ConnectionPool pool;
	
	/**
	 * Subscription type names whose contracts may grant entry, compared ignoring case; when this
	 * is empty or null, every card that does not belong to a user is denied.
	 */
	private Vector<String> tipContracteName=new Vector<String>();
	
	/**
	 * Optional receiver of entry notices; while it is null, no notices are sent.
	 */
	private AccessAlertInterface alertInterface=null;
	
	/**
	 * Passed to the alert receiver so that each notice names the reader that saw the card.
	 */
	private String readerName;
	
	/**
	 * Forwarded to recordClientInNoCommit on each granted contract entry.
	 */
	private boolean consumeSedinte;
	
	/**
	 * The form RuleFactory builds by name for the turnstile (turnichet): an entry reader that
	 * consumes a session of the client's subscription at each entry.
	 */
	public InReader(){
		this("InReader", true);
	}

	public InReader(String readerName,boolean consumeSedinte){
		pool=ConnectionPool.getInstance();
		this.readerName=readerName;
		this.consumeSedinte=consumeSedinte;
	}
	
	public AccessAlertInterface getAlertInterface() {
		return alertInterface;
	}

	public void setAlertInterface(AccessAlertInterface alertInterface) {
		this.alertInterface = alertInterface;
	}


	@Override
	public void setTipAbonamente(Vector<String> tipAbonamenteName) {
		// Replaces the list by reference; null is accepted and makes every non-user card be
		// denied.
		this.tipContracteName = tipAbonamenteName;
	}
	
	// statuses 1, 2 and 3 allow access; 4 is disabled
	private boolean isAccesGranted(StatusContractView statusContractView){
		// Only these three TipContract constants count; any other status fails, and the contract
		// loop goes on looking.
		return (statusContractView.getStatus()==TipContract.ACTIV_VALUE || statusContractView.getStatus()==TipContract.RENEW_VALUE ||
				statusContractView.getStatus()==TipContract.GRACED_VALUE);
	}
	
	/**
	 * method to get response from GYM entry reader
	 * @param cardNumber
	 * @return true if access is allowed , false if not
	 */
	public boolean getResponse(String cardNumber,Date eventDate){
		String detalii=null;
		Logger.logDebug(this,"receptionat card:"+cardNumber);
		
		//try find the user
		//default acess allowed to users without contracts
		User u=UsersLogic.getInstance().getUserByCodAutentificare(cardNumber);
		if(u!=null){
			Logger.logDebug(this,"Gasit utilizator: "+u.getName());
			try {
				//check if User is in GYM without check out
				detalii="";
				// A user already checked in without a check-out still gets in; the repeated entry
				// is logged on the user and the same note is stored on the new check-in.
				if(PontajLogic.getInstance().isUserCheckedInNoCommit(u.getId())){
					detalii="Intrare fara iesire";					
					//add user log for entering without exist
					UsersLogic.getInstance().addUserLogNoCommit(u.getId(), detalii);
					Logger.logDebug(this,"Intrare fara iesire: "+u.getName());
				} 
				//add the check-in for him/her
				PontajLogic.getInstance().punchUserInNoCommit(u.getId(),detalii);
				// The log and the check-in are committed together before the alert receiver is
				// told, so a notice follows only stored entries.
				pool.commit();
				//access granted
				if(alertInterface!=null){
					alertInterface.logEntry(u, readerName, eventDate);
				}
				return true;
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					// On failure the uncommitted writes are undone and entry is denied; a failing
					// rollback is only logged and also denies.
					pool.rollBack();
					return false;
				} catch (SQLException e1) {
					Logger.logException(this, e1);
					return false;
				}
			} finally{
				// Runs after the commit or the rollback, before the chosen value is returned.
				pool.releaseConnection();
			}
		}else{
			//denied access - user unknown
			
			//checking contracte
			if(tipContracteName!=null && tipContracteName.size()!=0){
				// The message timestamp comes from the current clock, not from eventDate.
				String date= Formatters.DATE_AND_TIME_FORMAT.format(new Date());
				// Queued messages expire minutesMillis times 60 times 24 after now, that is 1440
				// of those units; the 60L keeps the product in long arithmetic.
				long exp=DateUtils.now()+DateUtils.minutesMillis*60L*24L;//(next day)
				//not having id client ....
				Vector<StatusContractView> contracte=ContracteLogic.getInstance().getStatusContracteByCard(cardNumber);
				if(contracte.size()>0){
					// The first contract's client is named in the denial message if no contract
					// qualifies.
					int idClientFailBack=contracte.get(0).getIdClient();
					//verify if we have an active or new contract
					StatusContractView accesContract=null;
					// Picks the first contract, in the order returned, whose type name matches a
					// configured name ignoring case and whose status grants access; the inner
					// break stops scanning names and found stops scanning contracts. For example,
					// with names [A, B] and contracts of type b (not granted) then a (granted), b
					// matches B but fails, and the contract of type a is chosen.
					for(StatusContractView statusContractView : contracte){
						Logger.logDebug(this,"Analizez "+statusContractView.getNumeContract()+" status : "+statusContractView.getStatus());
						boolean found=false;
						int tipContract=statusContractView.getIdTipContract();
						TipContract tp=ContracteLogic.getInstance().getTipContractById(tipContract);
						Logger.logDebug(this,"Tip contract : "+tp.getNume());
						for(String contractName:tipContracteName){
							if(tp.getNume().equalsIgnoreCase(contractName)){
								Logger.logDebug(this,"Matching : contractname="+contractName+" , tip contract="+tp.getNume());
								//match
								if(isAccesGranted(statusContractView)){
									Logger.logDebug(this,"ACCES GRANTED");
									accesContract=statusContractView;
									found=true;
									break;
								}else{
									Logger.logDebug(this,"ACCES DENIED");
								}
							}else{
								Logger.logDebug(this,"Not matching : contractname="+contractName+" , tip contract="+tp.getNume());
							}
						}
						if(found){
							break;
						}
					}
					// With no qualifying contract, a status 4 message naming the fallback client
					// is queued and entry is denied, whether or not the commit succeeds.
					if(accesContract==null){
						try {
							Client c=ClientLogic.getInstance().getClientByIdNoCommit(idClientFailBack);
							addMessage(4, date+" Nici un ab valid pt : "+c.toString()+" card : "+cardNumber, exp,c);
							pool.commit();
						} catch (SQLException e) {
							Logger.logException(this, e);
							try {
								pool.rollBack();
								return false;
							} catch (SQLException e1) {
								Logger.logException(this, e1);
								return false;
							}
						} finally{
							pool.releaseConnection();
						}
						return false;
					}
					boolean result=true;
					Logger.logDebug(this,"Gasit client: "+accesContract.getNumeClient()+" status: "+accesContract.getNumeStatus());
					int idClient=accesContract.getIdClient();
					try {
						//retreive the client
						Client c=ClientLogic.getInstance().getClientByIdNoCommit(idClient);
						Timestamp lastCheckin=PontajLogic.getInstance().getLastClientCheckInNoCommit(idClient);
						// With no earlier check-in, the start of the day is passed to recording as
						// the last check-in.
						if(lastCheckin==null){
							Logger.logWarning(this, "lastCheckin is null . Setting to start of days");
							lastCheckin=DateUtils.getStartOfDays();
						}
						Logger.logDebug(this,"Gasit client by id: "+c.toString());
						//we have the client for this card , has he a valid contract?
						int seconds=Config.getInstance().getIntNoCommit("abonamenteCheckInSeconds");
						String expiry=null;
						// Statuses 1 to 3 record the entry and queue a message carrying the
						// returned expiry text; 4 queues a message without it and denies; any
						// other value skips both and leaves result true.
						switch(accesContract.getStatus()){
						case 1:
							expiry=ContracteLogic.getInstance().recordClientInNoCommit(accesContract, c,lastCheckin, seconds,cardNumber,consumeSedinte);
							addMessage(1, date, c, expiry, exp);
							break;
						case 2:
							expiry=ContracteLogic.getInstance().recordClientInNoCommit(accesContract, c,lastCheckin, seconds,cardNumber,consumeSedinte);
							addMessage(2, date, c, expiry, exp);
							break;
						case 3:
							expiry=ContracteLogic.getInstance().recordClientInNoCommit(accesContract, c,lastCheckin, seconds,cardNumber,consumeSedinte);
							addMessage(3, date, c, expiry, exp);
							break;
						case 4:
							addMessage(4, date, c, null, exp);
							result=false;
							break;
						}
						//alert the alert receiver
						addAlertForClient(c, eventDate);
					
						// The alert has already been sent by this point, for every status
						// including a denied one, so it can precede a rollback.
						pool.commit();
					} catch (SQLException e) {
						Logger.logException(this, e);
						try {
							pool.rollBack();
							return false;
						} catch (SQLException e1) {
							Logger.logException(this, e1);
							return false;
						}
					} finally{
						pool.releaseConnection();
					}
					return result;
				}else{
					//unknown client with configure tip abonamente
					//nu dau acces
					//alerta contract necunoscut ???
					try {
						// Card with no user and no contract: a status 4 message without a client,
						// and so without a u key, is queued, then entry is denied.
						addMessage(4, date+" Card necunoscut "+cardNumber, exp,null);
						pool.commit();
					} catch (SQLException e) {
						Logger.logException(this, e);
						try {
							pool.rollBack();
							return false;
						} catch (SQLException e1) {
							Logger.logException(this, e1);
							return false;
						}
					} finally{
						pool.releaseConnection();
					}
					return false;
				}
			}else{
				//nu dau acces - no user & no contract types configured
				Logger.logWarning(this," Nici un tip de abonament configurat pentru clienti !! Nu dau acces !!");
				// Nothing is written or queued on this path.
				return false;
			}
		}
	}

	private void addAlertForClient(Client c,Date eventDate) {
		// add alert
		if (alertInterface != null) {
			alertInterface.logEntry(c, readerName, eventDate);
		}
	}

	private void addMessage(int status,String text,long exp,Client c) throws SQLException{
		// Puts the client id under u (only when a client is given), the status under s and the
		// text under t, encodes them with Messenger and queues them under SOYAL_IN_OUT_READER with
		// expiry exp; an SQLException reaches the caller's rollback.
		Hashtable<String,String> items=new Hashtable<String,String>();
		if(c!=null){
			items.put("u", c.getId()+"");	
		}
		items.put("s", status+"");
		items.put("t", text);
		String coded=Messenger.codeInfosInMessageText(items);
		Messenger.getInstance().addMessage("SOYAL_IN_OUT_READER", coded, exp);
	}
	
	private void addMessage(int status,String date,Client c,String endPerioada,long exp) throws SQLException{
		// The text is the date, a space and the client's text, plus " (valabil X)" when an end
		// date X is given, e.g. "<date> <client> (valabil <end>)".
		String text=date+" "+c.toString();
		if(endPerioada!=null){
			text+=" (valabil "+endPerioada+")";
		}
		addMessage(status, text, exp, c);
	}


	@Override
	public boolean getResponse(short[] message) {
		// Decodes the card number from the raw reader message and stamps the event with the
		// current time.
		String cardNumber =SoyalUtils.getCardNumberOnline(message);
		return getResponse(cardNumber,new Date());
	}
	
	
}
