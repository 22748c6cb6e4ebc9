/*
 * Reads a pipe-delimited text file line by line and turns each row with at least 31 fields into
 * client records. A row becomes a company, plus an optional contact person, when its name and
 * official code fields are both valid; otherwise it becomes a private person keyed by name, unless
 * one with that name already exists. The commit on the shared ConnectionPool runs once per line,
 * even for short rows. An SQLException rolls back only that line, and the connection is released
 * before the next line is read. Listeners are notified with three codes once the file is finished.
 */
package ro.ixsanix.restaurant.logic.imports.ciel;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;

public class CielPersJuridiceImporter 
{
	private static CielPersJuridiceImporter instance;
	/**
	 * Creates the shared instance on first use; the method is synchronized so that concurrent
	 * first calls build only one.
	 */
	public static synchronized CielPersJuridiceImporter getInstance()
	{
		if(instance==null)
			instance = new CielPersJuridiceImporter();
		return instance;
	}
	private CielPersJuridiceImporter()
	{
		
	}
	
	public void importPersoaneJuridice(String filename)
	{
		try
		{
			LineNumberReader lnr = new LineNumberReader(new FileReader(filename));
			String line = lnr.readLine();
			// The line number is counted by hand from 1 and appears only in the warning messages.
			int lineNo = 1;
			while (line!=null)
			{
				try
				{
					Vector v = Utils.splitStringKeepStructure(line,'|',' ');
					// Fields are read by fixed index, so rows with fewer than 31 entries are
					// skipped, though the commit below still runs for them.
					if(v.size()>=31)
					{
						
						String denumirePersJuridica = (String) v.get(1);
						String denumireScurta = (String) v.get(3);
						String codEntruContabilitate = (String) v.get(4);
						String codOficial = (String) v.get(6);
						String adresa = (String) v.get(7);
						String judet = (String) v.get(8);
						String cod = (String) v.get(9);
						// Every record imported here gets address id 1.
						int idAdresa = 1;
						String localitate = (String) v.get(11);
						String banca = (String) v.get(12);
						String cont = (String) v.get(13);
						String telefon = (String) v.get(14);
						String fax = (String) v.get(15);
						String email = (String) v.get(16);
						String www = (String) v.get(17);
						String contactPerson = (String) v.get(18);
						String clientela = (String) v.get(19);
						String sat_negociat = (String) v.get(20);
						String agentCod = (String) v.get(21);
						String agentNume = (String) v.get(22);
						
						String scadenta = (String) v.get(30);
						String comentariu = "";
						String name = denumirePersJuridica;
						// The official code in field 6 is used both as the key for the duplicate
						// lookup and as the company-name argument when the company is added.
						String companyName =codOficial;

						if(Validators.correctString(name)
							&& Validators.correctString(codOficial))
						{	
							int idAgent = -1;
							// The agent is looked up by login from field 22. If no user matches,
							// idAgent stays -1, a warning is logged and the row is still imported.
							User u = UsersLogic.getInstance().getUserByLogin(agentNume);
							if(u!=null)
							{
								idAgent = u.getId();
							}
							else
							{
								Logger.logWarning(this,"Linia: "+lineNo+" agent \""+agentNume+"\" inexistent");
							}

							// Payment terms come from field 20 and default to 0. For example, "30"
							// gives 30, while "abc" gives 0 and a warning.
							int terms = 0;
							if(Validators.correctInteger(sat_negociat))
							{
								terms = Integer.parseInt(sat_negociat);
							}
							else
								Logger.logWarning(this,"Linia: "+lineNo+" scadenta is not a number");
							// The credit limit comes from field 21 and defaults to 0 when that
							// field is not a valid float.
							float creditMax = 0;
							if(Validators.correctFloat(agentCod))
							{
								creditMax = Float.parseFloat(agentCod);
							}
							else
								Logger.logWarning(this,"Linia: "+lineNo+" credit is not a number");
							
							Vector alJuridice = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(companyName);
							// A company with the same code is only reported on stdout; it is not
							// updated.
							if(alJuridice.size()>0)
							{
								ClientPersJuridica pj = (ClientPersJuridica) alJuridice.get(0);
								System.out.println("Linia "+lineNo+" : CLIENT DEJA EXISTENT");
							}
							else
							{
								// A value of "-1" in field 4 or field 3 sets a flag. The flags are
								// encoded into awp as a comma-terminated list: both set gives
								// "1,2,", only the second gives "2,", and none gives "".
								boolean perFian = false;
								if(codEntruContabilitate.equalsIgnoreCase("-1"))
									perFian = true;
										
								boolean perFizNo = false;
								if(denumireScurta.equalsIgnoreCase("-1"))
									perFizNo = true;
								String awp = "";
								if(perFian)
									awp += "1,";
								if(perFizNo)
									awp += "2,";
								
								int id = ClientLogic.getInstance().addPersJuridicaNoCommit(name,companyName,adresa,localitate+" "+judet,idAdresa,
										cod,email,www,"",
										banca,cont,"",telefon,fax,
										agentNume,0,idAgent,scadenta,terms,creditMax,
										awp,"","","","","");
								
								// The new company is re-read by its returned id so that its own id
								// can link the contact person.
								ClientPersJuridica pj = (ClientPersJuridica) ClientLogic.getInstance().getClientByIdNoCommit(id);
								// A contact person is added only when field 18 or field 19 holds a
								// valid string.
								if(Validators.correctString(contactPerson)
										|| Validators.correctString(clientela))
									ClientLogic.getInstance().addPersFizicaNoCommit(contactPerson,clientela,"",1,"",-1,-1,
										pj.getIdPersJuridica(),
										"","","","","","","","",new Date(),null);
								
							}
						}
						else if(Validators.correctString(denumirePersJuridica)
								&& ClientLogic.getInstance().getPersFizicaByNameNoCommit(denumirePersJuridica)==null)
						{
							// Rows that fail the company check but have a valid name become a
							// private person, carrying the county, code, bank data and phone
							// fields of the row.
							ClientLogic.getInstance().addPersFizicaNoCommit(denumirePersJuridica,"",judet,
								idAdresa,cod,-1,-1,-1,
								banca,cont,"",telefon,fax,scadenta,
								comentariu,"",new Date(),null);	
						}
					}
					// Each line is committed separately, so a failure later in the file never
					// undoes earlier lines.
					ConnectionPool.getInstance().commit();
				}
				catch(SQLException e)
				{	
					Logger.logException(this,e);
					try
					{
						ConnectionPool.getInstance().rollBack();
					}
					catch(SQLException e1)
					{
						Logger.logException(this,e1);
					}
				}
				catch(NoSuchElementException e1)
				{
				}
				finally
				{
					// The connection is released after every line, whether it was committed,
					// rolled back or dropped.
					ConnectionPool.getInstance().releaseConnection();
				}
				line = lnr.readLine();
				lineNo++;
			}
			// Listeners are told about the changes only once, after the whole file has been read.
			ClientLogic.getInstance().notifyListeners(42);
			ClientLogic.getInstance().notifyListeners(41);
			ClientLogic.getInstance().notifyListeners(11);
		}catch(IOException e)
		{
			// An IOException stops the import at the current line; lines already committed stay in
			// place.
			Logger.logException("CielPersJuridiceImporter",e);
		}
	}
}
