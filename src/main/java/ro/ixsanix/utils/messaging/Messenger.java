/*
 * Gives one shared access point to messages stored per channel in a database, through a
 * MessengerDao bound to a pooled connection. Each public operation obtains the dao, which requests
 * a connection, runs one dao call, then commits or rolls back and releases the connection.
 * addMessage and the NoCommit methods stop after the dao call. Two static helpers pack a map into
 * message text as key=value pairs joined by '|' and unpack it again.
 */
package ro.ixsanix.utils.messaging;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.messaging.db.MessengerDao;

public class Messenger {
	
	private static Messenger instance;
	private ConnectionPool pool;
	
	private Messenger(){
		pool = ConnectionPool.getInstance();
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized Messenger getInstance(){
		if (instance == null){
			instance = new Messenger();
		}
		return instance;
	}

	/**
	 * Each call requests a connection first; when the pool has no MessengerDao for it, one is
	 * built and the lookup is repeated until a dao comes back.
	 */
	private synchronized MessengerDao getMessengerDao()  {
		ConnectionWrapper connection = pool.requestConnection();
		MessengerDao dao = null;
		
		while (dao == null){
			dao = (MessengerDao) pool.getDao(MessengerDao.class, connection);
			if (dao == null){
				pool.buildDao(MessengerDao.class.getName(), connection);
			}
		}
		return dao;
	}
	
	public void addMessage(String channel, String message, long expiry) throws SQLException{
		getMessengerDao().addMessage(channel, message, expiry);
	}
	
	public Vector<Message> getMessages(String channel){
		Vector<Message> result = new Vector<Message>();
		
		try {
			// On SQLException the empty Vector created above is returned, and the finally block
			// still commits and releases the connection.
			result = getMessengerDao().getMessagesForChannel(channel);
		}catch (SQLException e){
			Logger.logException(this, e);
		}finally{
			try {
				pool.commit();
			} catch (SQLException e){
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}
	
	public void deleteMessagesByChannel(String channel){
		try {
			deleteMessageNoCommit(channel);
			pool.commit();
		}catch (SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally{
			pool.releaseConnection();
		}
	}
	
	public void deleteMessageById(int id) {
		try {
			deleteMessageByIdNoCommit(id);
			pool.commit();
		}catch (SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally{
			pool.releaseConnection();
		}
	}
	
	/**
	 * Commit and release are left to the caller, so several deletes can share one transaction;
	 * deleteMessagesByChannel shows the delete, commit, release sequence.
	 */
	public void deleteMessageByIdNoCommit(int id) throws SQLException{
		getMessengerDao().deleteMessageById(id);
	}
	
	public void deleteMessageNoCommit(String channel) throws SQLException{
		getMessengerDao().deleteMessage(channel);
	}
	
	public void deleteAll(){
		try {
			getMessengerDao().deleteAll();
			pool.commit();
		}catch (SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally{
			pool.releaseConnection();
		}
	}
	
	//encodes the infos as key=value pairs separated by '|', so they can be recovered back
	public static String codeInfosInMessageText(Map<String, String> values){
		// For a map holding a=1 and b=2 the loop builds "a=1|b=2|" and the trailing '|' is cut,
		// giving "a=1|b=2". Pair order follows the map's key set, an empty map gives "", a null
		// value becomes the text null, and no escaping is done.
		String result="";
		for(String key: values.keySet()){
			String value = values.get(key);
			result += key+ "=" +value+"|";
		}
		if(result.length()>0){
			result = result.substring(0, result.length()-1);
		}
		return result;
	}
	
	/**
	 * Each '|' piece is split on '='. A piece with no '=' maps its key to "", a later duplicate
	 * key overwrites an earlier one, and pieces past the second are ignored, so "a=b=c" yields key
	 * a with value b.
	 */
	public static Hashtable<String,String> getInfosCodedInMessageText(String text){
		
		Hashtable<String,String> result = new Hashtable<String,String>();
		Vector<String> tokens = Utils.splitString(text, '|');
		for(String pair: tokens){
			Vector<String> vals = Utils.splitString(pair, '=');
			if(vals.size()>0){
				String key = vals.get(0);
				String value="";
				if(vals.size()>1){
					value = vals.get(1);
				}
				result.put(key, value);
			}
		}		
		return result;
	}
	
}
