package ro.ixsanix.contabilitate;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.AgedDebtorsEntry;
import ro.ixsanix.facturi.FacturatEntry;
import ro.ixsanix.facturi.FacturatKey;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.InvoicedCollectedEntry;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.simplestocks.CheckStockInDepositInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.PlatiEntry;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.plati.Plata;

public class ContaLogic implements CheckStockInDepositInterface {

	private ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * Per-client net invoiced and net collected totals for one category over the period; the
	 * result holds every client seen in either source.
	 */
	private Hashtable<Integer, InvoicedCollectedEntry> getAgedDebtorsReportCategorieEndOfRecurse(
			Date start, Date stop, Categorie categorie,
			GetTotalIncasariCategoriesInterface inter) throws SQLException {
		// invoiced
		Hashtable<Integer, AgedDebtorsEntry> invoicedArray = FacturiLogic.getInstance().getTotalFacturatCategoriesNoCommit(new Timestamp(start.getTime()),
						new Timestamp(stop.getTime()), categorie .getId());
		// collected
		Hashtable<FacturatKey, FacturatEntry> collectedCuTva = inter
				.getTotalIncasariAsHash(new Timestamp(start.getTime()),
						new Timestamp(stop.getTime()), categorie.getId());
		// all clients
		Hashtable<Integer, InvoicedCollectedEntry> result = new Hashtable<Integer, InvoicedCollectedEntry>();
		// Union of clients from both sides, so a client who only paid or was only invoiced in the
		// period still gets an entry, with 0 on the missing side.
		Hashtable<Integer, Integer> allClients = new Hashtable<Integer, Integer>();
		for (Iterator iter = invoicedArray.keySet().iterator(); iter.hasNext();) {
			Integer idClient = (Integer) iter.next();
			allClients.put(idClient, idClient);
		}
		for (Iterator iter = collectedCuTva.keySet().iterator(); iter.hasNext();) {
			FacturatKey facturatKey = (FacturatKey) iter.next();
			allClients.put(facturatKey.getIdClient(), facturatKey.getIdClient());
		}
		for (Iterator iter = allClients.keySet().iterator(); iter.hasNext();) {
			Integer idClient = (Integer) iter.next();
			double invoicedFaraTva = 0;
			double collectedFaraTva = 0;
			AgedDebtorsEntry invoicedEntry = (AgedDebtorsEntry) invoicedArray.get(idClient);
			if (invoicedEntry != null) {
				invoicedFaraTva = invoicedEntry.getTotalFaraTva();
			}
			// Collections are keyed by client and VAT rate, so one client can own several keys,
			// each with its own rate; all of them are gathered before summing.
			Vector<FacturatKey> validKeys = new Vector<FacturatKey>();
			for (Iterator it = collectedCuTva.keySet().iterator(); it.hasNext();) {
				FacturatKey key = (FacturatKey) it.next();
				if (key.getIdClient() == idClient.intValue()) {
					validKeys.add(key);
				}
			}
			for (Iterator it = validKeys.iterator(); it.hasNext();) {
				FacturatKey key = (FacturatKey) it.next();
				FacturatEntry colectatEntry = collectedCuTva.get(key);
				double colectat = colectatEntry.getTotalFacturat();
				double cotaTva = key.getCotaTva();
				// Collected amounts include VAT, so each one is divided by (1 + rate) to compare
				// with the net invoiced total; at a rate of 0.19, 119 collected becomes 100.
				double colectatNowFaraTva = colectat / (1 + cotaTva);
				collectedFaraTva = collectedFaraTva + colectatNowFaraTva;
			}
			InvoicedCollectedEntry ic = new InvoicedCollectedEntry();
			ic.setCollected(collectedFaraTva);
			ic.setInvoiced(invoicedFaraTva);
			result.put(idClient, ic);
		}
		return result;
	}

	/**
	 * Per-client balance over the period: gross invoiced minus gross collected, across all clients
	 * (-1 passed as the client id).
	 */
	private Hashtable<Integer, FacturatEntry> getAgedDebtorsDatorii(Date start, Date stop,
			GetTotalIncasariCategoriesInterface inter) throws SQLException {
		Timestamp t1 = new Timestamp(start.getTime());
		Timestamp t2 = new Timestamp(stop.getTime());
		Hashtable<Integer, FacturatEntry> totalInvoicedForClient = FacturiLogic.getInstance().getTotalFacturatNoCommit(t1, t2, -1);
		Hashtable<FacturatKey, FacturatEntry> totalCollectedForClient = inter.getTotalIncasariAsHash(t1, t2, -1);
		// build hashtable of all clients
		Hashtable<Integer, Integer> allClients = new Hashtable<Integer, Integer>();
		for (Iterator iter = totalInvoicedForClient.keySet().iterator(); iter.hasNext();) {
			Integer idClient = (Integer) iter.next();
			allClients.put(idClient, idClient);
		}
		for (Iterator iter = totalCollectedForClient.keySet().iterator(); iter.hasNext();) {
			FacturatKey facturatKey = (FacturatKey) iter.next();
			allClients.put(facturatKey.getIdClient(), facturatKey.getIdClient());
		}
		Hashtable<Integer, FacturatEntry> result = new Hashtable<Integer, FacturatEntry>();
		for (Iterator iter = allClients.keySet().iterator(); iter.hasNext();) {
			Integer idClient = (Integer) iter.next();
			double facturat = 0;
			double colectat = 0;
			FacturatEntry facturatFE = totalInvoicedForClient.get(idClient);
			if (facturatFE != null) {
				facturat = facturatFE.getTotalFacturat();
			}
			Vector<FacturatKey> validKeys = new Vector<FacturatKey>();
			for (Iterator it = totalCollectedForClient.keySet().iterator(); it.hasNext();) {
				FacturatKey key = (FacturatKey) it.next();
				if (key.getIdClient() == idClient.intValue()) {
					validKeys.add(key);
				}
			}
			for (Iterator it = validKeys.iterator(); it.hasNext();) {
				FacturatKey key = (FacturatKey) it.next();
				FacturatEntry colectatEntry = totalCollectedForClient.get(key);
				double colectatValue = colectatEntry.getTotalFacturat();
				// Unlike the category version, amounts are summed as stored, with VAT still
				// included.
				colectat += colectatValue;
			}
			// Can be negative when a client paid more than was invoiced; the balance is stored in
			// the invoiced-total field.
			double val = facturat - colectat;
			FacturatEntry fe = new FacturatEntry();
			fe.setIdClient(idClient.intValue());
			fe.setTotalFacturat(val);
			result.put(idClient, fe);
		}
		return result;
	}

	public Vector getInvoicedCollected(Hashtable criteria) {
		String tip = (String)criteria.get("Colectat");
		// Any value other than "in luna respectiva" selects the per-invoice-month variant; a
		// missing "Colectat" entry throws a NullPointerException.
		if(tip.equalsIgnoreCase("in luna respectiva")){
			return getInvoicedCollectedInLunaRespectiva(criteria);
		}
		else{
			return getInvoicedCollectedAferentLuniiRespective(criteria);
		}
	}

	/**
	 * Cand datele nu se colecteaza in luna in care sunt facturate
	 */
	private Vector getInvoicedCollectedAferentLuniiRespective(Hashtable criteria) {
		Vector result = new Vector();
		String an = (String) criteria.get("An");
		// A value of 0 or below keeps every client; a positive id limits both totals to that
		// client.
		int idClientForced = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
		Timestamp[][] months = DateUtils.getMonthsInYear(an);
		// One result entry per month of the year, in the order DateUtils returns them; the index i
		// also labels the period.
		for (int i = 0; i < months.length; i++) {
			// invoiced
			Hashtable<Integer, FacturatEntry> totalInvoiced = FacturiLogic.getInstance().getTotalFacturat(months[i][0], months[i][1], -1);
			// collected
			Hashtable<Integer, FacturatEntry> totalCollected = getTotalIncasariAferentePerioada(months[i][0], months[i][1], -1);
			// put together the collected and invoiced amounts
			String period = DateUtils.getHumanDate(i, Integer.parseInt(an));
			double totalInvoicedD = 0;
			for (Iterator j = totalInvoiced.keySet().iterator(); j.hasNext();) {
				Integer idClient = (Integer) j.next();
				if (idClientForced > 0) {
					if (idClient.intValue() != idClientForced) {
						continue;
					}
				}
				double d = totalInvoiced.get(idClient).getTotalFacturat();
				totalInvoicedD = totalInvoicedD + d;
			}
			double totalCollectedD = 0;
			for (Iterator j = totalCollected.keySet().iterator(); j.hasNext();) {
				Integer idClient = (Integer) j.next();
				if (idClientForced > 0) {
					if (idClient.intValue() != idClientForced) {
						continue;
					}
				}
				double d = totalCollected.get(idClient).getTotalFacturat();
				totalCollectedD = totalCollectedD + d;
			}
			ro.ixsanix.contabilitate.gui.InvoicedCollectedEntry e = new ro.ixsanix.contabilitate.gui.InvoicedCollectedEntry(totalInvoicedD,
						totalCollectedD, period);
			result.add(e);
		}
		return result;
	}

	private Vector getInvoicedCollectedInLunaRespectiva(Hashtable criteria) {
		Vector result = new Vector();
		String an = (String) criteria.get("An");
		int idClientForced = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
		Timestamp[][] months = DateUtils.getMonthsInYear(an);
		for (int i = 0; i < months.length; i++) {
			// invoiced
			Hashtable<Integer, FacturatEntry> totalInvoiced = FacturiLogic.getInstance().getTotalFacturat(months[i][0], months[i][1], -1);
			// collected
			Hashtable<Integer, FacturatEntry> totalCollected = getTotalIncasariInPerioada(months[i][0], months[i][1], -1);
			// put together the collected and invoiced amounts
			double totalInvoicedD = 0;
			for (Iterator j = totalInvoiced.keySet().iterator(); j.hasNext();) {
				Integer idClient = (Integer) j.next();
				if (idClientForced > 0) {
					if (idClient.intValue() != idClientForced) {
						continue;
					}
				}
				double d = totalInvoiced.get(idClient).getTotalFacturat();
				totalInvoicedD = totalInvoicedD + d;
			}
			double totalCollectedD = 0;
			for (Iterator j = totalCollected.keySet().iterator(); j.hasNext();) {
				Integer idClient = (Integer) j.next();
				if (idClientForced > 0) {
					if (idClient.intValue() != idClientForced) {
						continue;
					}
				}
				double d = totalCollected.get(idClient).getTotalFacturat();
				totalCollectedD = totalCollectedD + d;
			}
			String period = DateUtils.getHumanDate(i, Integer.parseInt(an));
			ro.ixsanix.contabilitate.gui.InvoicedCollectedEntry e = new ro.ixsanix.contabilitate.gui.InvoicedCollectedEntry(totalInvoicedD,
					totalCollectedD, period);
			result.add(e);
		}
		return result;
	}

	/**
	 * aferente perioadei
	 */
	private Hashtable<Integer, FacturatEntry> getTotalIncasariAferentePerioada(Timestamp start, Timestamp stop, int idClient) {
		try {
			Hashtable<Integer, FacturatEntry> result = new Hashtable<Integer, FacturatEntry>();
			// The DAO groups by key, which can split one client over several entries; they are
			// merged here into one total per client.
			Hashtable<FacturatKey, FacturatEntry> entries = getRegCasaDao().getTotalIncasariAferentePerioada(start, stop, DateUtils.getEndOfDays(), idClient);
			for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
				FacturatEntry entry = (FacturatEntry) iterator.next();
				int idClientNow = entry.getIdClient();
				// add to result
				FacturatEntry resultEntry = (FacturatEntry) result.get(new Integer(idClientNow));
				if (resultEntry == null) {
					resultEntry = new FacturatEntry();
					result.put(new Integer(idClientNow), resultEntry);
				}
				resultEntry.setTotalFacturat(resultEntry.getTotalFacturat() + entry.getTotalFacturat());
			}
			return result;
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			// Commit and release run on every path, success or failure, so the pooled connection
			// is always handed back.
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		// Reached only after an SQLException; callers get an empty table, the same as a period
		// with no receipts.
		return new Hashtable<Integer, FacturatEntry>();
	}

	/**
	 * in perioada 
	 */
	private Hashtable<Integer, FacturatEntry> getTotalIncasariInPerioada(Timestamp start, Timestamp stop, int idClient) {
		// Same commit and release pattern as the method above; an error yields an empty table.
		try {
			return getRegCasaDao().getTotalIncasariInPerioada(start, stop, idClient);
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Hashtable<Integer, FacturatEntry>();
	}

	public Vector getIncasariInPerioada(Hashtable criteria, int what) {
		Date s1 = (Date) criteria.get(Constants.START_KEY);
		Date s2 = (Date) criteria.get(Constants.STOP_KEY);
		Timestamp t1 = new Timestamp(s1.getTime());
		Timestamp t2 = new Timestamp(s2.getTime());
		int idClient = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
		// execute
		try {
			// The what argument is passed through unchanged to the DAO.
			Vector result = getRegCasaDao().getIncasariInPerioada(t1, t2, idClient, what);
			for (int i = 0; i < result.size(); i++) {
				IncasariClientiEntry incasariClientiEntry = (IncasariClientiEntry) result.elementAt(i);
				// The NoCommit lookup runs before the commit in finally, inside the same unit of
				// work.
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(incasariClientiEntry.getIdClient());
				incasariClientiEntry.setClient(c.toString());
			}
			return result;
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	public Vector getPlatiInPerioada(Hashtable criteria, int what) {
		Date s1 = (Date) criteria.get(Constants.START_KEY);
		Date s2 = (Date) criteria.get(Constants.STOP_KEY);
		Timestamp t1 = new Timestamp(s1.getTime());
		Timestamp t2 = new Timestamp(s2.getTime());
		int idClient = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
		// execute
		try {
			Vector result = getRegCasaDao().getPlatiInPerioada(t1, t2, idClient, what);
			for (int i = 0; i < result.size(); i++) {
				IncasariClientiEntry incasariClientiEntry = (IncasariClientiEntry) result.elementAt(i);
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(incasariClientiEntry.getIdClient());
				incasariClientiEntry.setClient(c.toString());
			}
			return result;
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	public Vector<Client> getFurnizori(int status) {
		// Partners from group 1, sorted case-insensitively by their display text.
		Vector fur = ClientLogic.getInstance().getPartnersInGroup(1, status);
		Collections.sort(fur, new Comparator() {

			public int compare(Object o1, Object o2) {
				Client c1 = (Client) o1;
				Client c2 = (Client) o2;
				return c1.toString().compareToIgnoreCase(c2.toString());
			}
		});
		return fur;
	}

	public Vector getClienti(int status) {
		Vector fur = ClientLogic.getInstance().getPartnersInGroup(2, status);
		Collections.sort(fur, new Comparator() {

			public int compare(Object o1, Object o2) {
				Client c1 = (Client) o1;
				Client c2 = (Client) o2;
				return c1.toString().compareToIgnoreCase(c2.toString());
			}
		});
		return fur;
	}

	public Vector getClientiNeRedadiati(int status) {
		Vector<Client> allClients = ClientLogic.getInstance().getPartnersInGroup(2, status);
		// The removed partners group is looked up by name, and entries are matched with
		// Client.equals.
		Vector<Client> radiati = ClientLogic.getInstance().getPartnersInGroup("pers_juridice_groups_radiate", status);
		Vector<Client> neradiati = new Vector<Client>();
		// Keeps the order of allClients until the sort below; a client listed twice in allClients
		// stays twice.
		for(Iterator i = allClients.iterator(); i.hasNext();){
			Client client = (Client)i.next();
			if (radiati.contains(client)){
				continue;
			}
			neradiati.add(client);
		}
		Collections.sort(neradiati, new Comparator() {

			public int compare(Object o1, Object o2) {
				Client c1 = (Client) o1;
				Client c2 = (Client) o2;
				return c1.toString().compareToIgnoreCase(c2.toString());
			}
		});
		return neradiati;
	}

	public Vector getFurnizoriActiviInPerioada(Timestamp start, Timestamp stop) {
		// Every supplier in group 1 is checked one by one, so this makes two queries per supplier.
		Vector<Client> allFurnizori = ClientLogic.getInstance().getPartnersInGroup(1, -1);
		try {
			Vector result = new Vector();
			for (Iterator iter = allFurnizori.iterator(); iter.hasNext();) {
				Client furnizor = (Client) iter.next();
				boolean activ = isFurnizorulActivInPerioadaNoCommit(start, stop, furnizor.getId());
				if (activ) {
					ClientPersJuridica clientPersJuridica = (ClientPersJuridica) furnizor;
					result.add(clientPersJuridica);
				}
			}
			return result;
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	public Vector getClientiActiviInPerioada(Timestamp start, Timestamp stop) {
		Vector allClients = ClientLogic.getInstance().getPartnersInGroup(2, -1);
		try {
			Vector result = new Vector();
			for (int i = 0; i < allClients.size(); i++) {
				Client c = (Client) allClients.elementAt(i);
				// Only legal-entity clients are checked; any other Client type is left out of the
				// result.
				if (c instanceof ClientPersJuridica) {
					ClientPersJuridica clientPersJuridica = (ClientPersJuridica) c;
					boolean activ = isClientulActivInPerioadaNoCommit(start, stop, clientPersJuridica.getId());
					if (activ) {
						result.add(clientPersJuridica);
					}
				}
			}
			return result;
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Active if the supplier has invoices or cash-register payments in the period. Both queries
	 * always run, and the caller commits.
	 */
	public boolean isFurnizorulActivInPerioadaNoCommit(Timestamp start, Timestamp stop, int idFurnizor)
			throws SQLException {
		boolean activCuNiruri = getCommonsDao().areFurnizorulFacturiInPerioada(start, stop, idFurnizor);
		boolean activCuRegCasa = getRegCasaDao().areFurnizorulPlatiInPerioada(start, stop, idFurnizor);
		return activCuNiruri || activCuRegCasa;
	}

	/**
	 * Same rule for clients, using invoices issued and cash-register payments.
	 */
	public boolean isClientulActivInPerioadaNoCommit(Timestamp start, Timestamp stop, int idClient)
			throws SQLException {
		boolean activCuNiruri = getCommonsDao().areClientulFacturiEmiseInPerioada(start, stop, idClient);
		boolean activCuRegCasa = getRegCasaDao().areClientulPlatiInPerioada(start, stop, idClient);
		return activCuNiruri || activCuRegCasa;
	}
	
	/**
	 * Runs inside the caller's transaction; the caller must commit and release. Returns false,
	 * with nothing recorded, when no register matches the payment type and location.
	 */
	public boolean adaugaIncasareBonFiscalNoCommit(Plata plata, int idLocatie, int nrNota, Date data, String explicatii) throws SQLException{
		TipRegistru tr = getRegCasaDao().getTipRegistruForTipPlataAndLocatie(plata.getIdTipPlata(), idLocatie, 1);
		if (tr != null){
			// The document text is "BF " followed by the receipt number; the receipt pays no
			// invoices, so an empty list is passed.
			addIncasare(	plata.getSuma(), 
							"BF " + nrNota, 
							"",
							explicatii,
							tr.getId(),
							data, 
							new Vector<PlatiEntry>(),
							true,
							-1);
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Same as the receipt variant, but the document label, annex and paid invoices come from the
	 * caller.
	 */
	public boolean adaugaIncasareNoCommit(Plata plata, int idLocatie, String tipDocument, String nrDocument, Date data, String anexa, String explicatii, Vector<PlatiEntry> facturiEmisePlatite) throws SQLException{
		TipRegistru tr = getRegCasaDao().getTipRegistruForTipPlataAndLocatie(plata.getIdTipPlata(), idLocatie, 1);
		if (tr != null){
			addIncasare(	plata.getSuma(), 
							tipDocument+ " " + nrDocument, 
							anexa,
							explicatii,
							tr.getId(),
							data, 
							facturiEmisePlatite,
							true,
							-1);
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Returns null if the query fails; the connection is committed and released either way.
	 */
	public TipCheltuiala getTipCheltuialaById(int id){
		try {
			return getCommonsDao().getTipCheltuialaById(id);
		}
		catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		}
		finally{
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

}
