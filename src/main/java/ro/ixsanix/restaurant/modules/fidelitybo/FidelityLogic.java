package ro.ixsanix.restaurant.modules.fidelitybo;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

public class FidelityLogic {
   
    private static FidelityLogic instance = null;
    
    private ConnectionPool pool;

    private boolean debugMode;

    private Integer logoutSeconds = 10;

   
    
    private FidelityLogic() {
               
        this.pool = ConnectionPool.getInstance();
        
    }

    private synchronized FidelityDao getDao() {

        ConnectionWrapper connection = pool.requestConnection();

        FidelityDao dao = null;

        while (dao == null) {

            dao = (FidelityDao) pool.getDao(FidelityDao.class, connection);

            if (dao == null) {

                pool.buildDao(FidelityDao.class.getName(), connection);
            }
        }

        return dao;
    }

    public static synchronized FidelityLogic getInstance() {
      
        if (instance == null) {
            
            instance = new FidelityLogic();
        }
        
        return instance;
    }

    public enum TIP_EVENIMENT {

        DAILY(1), BIRTHDAY(2), MANUAL(3), NAMEDAY(4);

        public int getCode() {

            return code;
        }

        int code;

        private TIP_EVENIMENT(int cod) {

            this.code = cod;
        }
        
        public static TIP_EVENIMENT getEvenimentByCode(int code) {
            if(code==DAILY.getCode())
                return DAILY;
            if(code==BIRTHDAY.getCode())
                return BIRTHDAY;
            if(code==MANUAL.getCode())
                return MANUAL;
            if(code==NAMEDAY.getCode())
                return NAMEDAY;
            return null;
        }
    }

    
            
    public Vector<TIP_EVENIMENT> getAllTipEvenimente() {

        Vector<TIP_EVENIMENT> result = new Vector<TIP_EVENIMENT>();

        for (TIP_EVENIMENT tip_eveniment : TIP_EVENIMENT.values()) {
            result.add(tip_eveniment);
        }

        return result;
    }
    
public Vector<EventDef> getAllEventDef(Vector<TIP_EVENIMENT> tips){
        
       
        
        try {
            
              return getDao().getAllActiveEventsDefs(tips);

        } catch (SQLException e) {

            Logger.logException(this, e);

            return new Vector<EventDef>();

        } finally {

            try {

                pool.commit();

            } catch (SQLException e) {

                Logger.logException(this, e);
            }

            pool.releaseConnection();
        }


   }

public Vector<EventDef> getAllActiveEventDef(Vector<TIP_EVENIMENT> tips){
    
    Vector<EventDef> result = new Vector<EventDef>();

    Vector<EventDef> allEventDef = getAllEventDef(tips);

    for (EventDef eventDef : allEventDef) {

       if( eventDef.isActiv() )
       {
           result.add(eventDef);
       }

    }

    return result;

}

                   public Vector<PuncteBean> cardRead(

                       int idClient,
                       String card) {

                      Vector<PuncteBean> result = new Vector<PuncteBean>();

                      try {
                         Vector<Location> allLocations = RestLogic.getInstance()
                            .getLocationsNoCommit(-1);
                         
                         for (Location location : allLocations) {
                            
                            if(!location.isActive()){
                               
                                continue;
                            }

                            Vector<EventDefInstanceBean> allEvents = getDao().getAllActiveEventsNow(location.getId());

                            for (EventDefInstanceBean eventBean : allEvents) {

                               EventDef event = eventBean.getDefinition();

                               boolean eligibleEvent = false;

                               Date start = null;
                               Date end = null;

                               Date day = new Date();

                               day = DateUtils.getStartOfDay(day);

                               start = DateUtils.addMinutesToDate(day, -event.getDeltaInainte());
                               end = DateUtils.addMinutesToDate(day, event.getDeltaDupa());

                               switch (event.getTip_eveniment()) {

                               case DAILY:

                                  eligibleEvent = true;

                                  break;

                               case BIRTHDAY:

                                  Client c = ClientLogic.getInstance()
                                     .getClientByIdNoCommit(idClient);

                                  if (c instanceof ClientPersFizica) {

                                     ClientPersFizica cpf = (ClientPersFizica) c;

                                     if (cpf.getDataNasterii() != null) {

                                        // verificam daca se potriveste cu datele
                                        Date dn = cpf.getDataNasterii();

                                        // luam luna si ziua, si anul curent
                                        int month = DateUtils.getMonthFromDate(dn);

                                        int bDay = DateUtils.getDayFromDate(dn);

                                        dn = DateUtils.getDayInCurrentYear(month, bDay);

                                        // aflam inceputul si sfarsitul in functie de aceasta data
                                        // sa nu uitam sa zerorizam orele

                                        Date dnS = start = DateUtils.getStartOfDay(DateUtils.addMinutesToDateConsiderDST(dn,
                                           -event.getDeltaInainte()));

                                        Date dnE = end = DateUtils.addMinutesToDateConsiderDST(dn,
                                           event.getDeltaDupa() - 1);

                                        // conditii: sa fie egal sau dupa dnS si inainte sau egal cu dnE
                                        boolean startCondition = day.equals(dnS) || day.after(dnS);
                                        boolean endCondition = day.equals(dnE) || day.before(dnE);

                                        if (startCondition && endCondition) {

                                           eligibleEvent = true;

                                           Logger.logDebugVerbose(this,
                                              "Data nasterii IS A MATCH : \n Data nasterii : "
                                                 + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(cpf.getDataNasterii()) + "\n"
                                                 + " Data curenta : " + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(day)
                                                 + "\n" + " dnS : " + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(dnS)
                                                 + "\n" + " dnE : " + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(dnE)
                                                 + "\n" + " event : " + event.getDebugString());

                                        } else {

                                           Logger.logDebugVerbose(this,
                                              "Data nasterii not a match : \n Data nasterii : "
                                                 + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(cpf.getDataNasterii()) + "\n"
                                                 + " Data curenta : " + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(day)
                                                 + "\n" + " dnS : " + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(dnS)
                                                 + "\n" + " dnE : " + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(dnE)
                                                 + "\n" + " event : " + event.getDebugString());

                                        }

                                     }

                                  }

                                  break;

                               case NAMEDAY:

                                  Client cc = ClientLogic.getInstance()
                                     .getClientByIdNoCommit(idClient);

                                  if (cc instanceof ClientPersFizica) {

                                     ClientPersFizica cpf = (ClientPersFizica) cc;

                                     if (cpf.getDataNumelui() != null) {

                                        // verificam daca se potriveste cu datele
                                        Date dn = cpf.getDataNumelui();

                                        // luam luna si ziua, si anul curent
                                        int month = DateUtils.getMonthFromDate(dn);

                                        int bDay = DateUtils.getDayFromDate(dn);

                                         int year = DateUtils.getYearFromDate(dn);
                                        dn = DateUtils.getDayInCurrentYear(month, bDay);

                                        // aflam inceputul si sfarsitul in functie de aceasta data
                                        // sa nu uitam sa zerorizam orele

                                        Date dnS = start = DateUtils.getStartOfDay(DateUtils.addMinutesToDateConsiderDST(dn,
                                           -event.getDeltaInainte()));

                                        Date dnE = end = DateUtils.addMinutesToDateConsiderDST(dn,
                                           event.getDeltaDupa() - 1);

                                        // conditii: sa fie egal sau dupa dnS si inainte sau egal cu dnE

                                        if ( (day.equals(dnS) || day.after(dnS)) &&   (day.equals(dnE) || day.before(dnE)))
                                        {

                                            if ( year>1900 ) {

                                                eligibleEvent = true;

                                                Logger.logDebugVerbose(this,
                                                        "Ziua numelui IS A MATCH : \n Ziua numelui : "
                                                                + Formatters
                                                                .DATE_TIME_SECONDS_MILLIS_FORMAT
                                                                .format(cpf.getDataNumelui()) + "\n"
                                                                + " Data curenta : "
                                                                + Formatters
                                                                .DATE_TIME_SECONDS_MILLIS_FORMAT
                                                                .format(day) + "\n" + " dnS : "
                                                                + Formatters
                                                                .DATE_TIME_SECONDS_MILLIS_FORMAT
                                                                .format(dnS) + "\n" + " dnE : "
                                                                + Formatters
                                                                .DATE_TIME_SECONDS_MILLIS_FORMAT
                                                                .format(dnE) + "\n" + " event : "
                                                                + event.getDebugString());
                                            }

                                        }

                                        else {

                                           Logger.logDebugVerbose(this,
                                              "Ziua numelui not a match : \n Ziua numelui : "
                                                 + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(cpf.getDataNumelui()) + "\n"
                                                 + " Data curenta : " + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(day)
                                                 + "\n" + " dnS : " + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(dnS)
                                                 + "\n" + " dnE : " + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(dnE)
                                                 + "\n" + " event : " + event.getDebugString());

                                        }

                                     }

                                  }


                                  break;

                               case MANUAL:

                                  // pentru eventuri manuale introduse din interfata se considera doar
                                  // start si stop
                                  // nu se mai da delta de dinainte si dupa

                                  day = new Date();

                                  start = DateUtils.addMinutesToDate(day, -event.getDeltaInainte());
                                  end = DateUtils.addMinutesToDate(day, event.getDeltaDupa());

                                  eligibleEvent = true;

                                  EventInstance instanceEv = eventBean.getInstance();

                                  if (instanceEv != null) {

                                     start = instanceEv.getDataStart();
                                     end = instanceEv.getDataStop();

                                  } else {

                                     eligibleEvent = false;

                                  }

                                  break;
                               }

                               if (!eligibleEvent) {

                                  continue;
                               }

                               boolean alreadProcessedForClientAndPeriod =

                                  getDao().eventAlreadyProcessed(event.getId(), idClient,
                                     new Timestamp(start.getTime()), new Timestamp(end.getTime()));

                               String mess;

                               if (alreadProcessedForClientAndPeriod) {

                                  mess = "Already processed, skipping";

                                  continue;
                               }

                               else {

                                  mess = "Not processed, adding";
                               }

                               // conditii indeplinite -> adaugam punctele

                               int idTipCard = 1;

                               int idEvClient = -1;
                               
                                    idEvClient = getDao().addPuncteForClient(event.getId(),
                                          idClient, location.getId(), event.getPuncte(), card, idTipCard);

                             

                               String codSyncEvClient = VpConfig.getInstance().codUnicDatabase + "_"
                                  + idEvClient;

                               getDao().updateEvClientCodSync(idEvClient, codSyncEvClient);

                               
                               String detalii = event.getLabel();

                               if(VpConfig.getInstance().contClientLocationOnDetalii)
                            	   detalii+=" ("+location.getName()+")";
                               	
                               
                               ClientLogic.getInstance().adaugaTranzactieNoCommit(idTipCard, idClient,
                                  event.getPuncte(), detalii);

                               PuncteBean toAdd = new PuncteBean();
                               toAdd.setNrPuncte(event.getPuncte());
                               toAdd.setDescriere(event.getLabel());

                               result.add(toAdd);

                            }

                         }

                         pool.commit();

                      } catch (SQLException e) {

                         Logger.logException(this, e);

                         result.clear();

                         try {

                            pool.rollBack();

                         } catch (SQLException e1) {

                            Logger.logException(this, e1);
                         }

                         return result;

                      } finally {

                         pool.releaseConnection();
                      }

                      return result;

                   }



public void addEventInstanceLocally(EventDef eventDef, Vector<Location> locations) {
        
       
        
        try {
            
               for (Location loc: locations)
               if(loc.isActive()){
            
                int minInainte = eventDef.getDeltaInainte();
                int minDupa = eventDef.getDeltaDupa();
               
                Date now = new Date();
              
                Date start = DateUtils.addMinutesToDate(now,  -minInainte);
                Date stop = DateUtils.addMinutesToDate(now,  minDupa);
                
                
                int idEvInstance = getDao().addEventInstance(eventDef.getId(), loc.getId(), new Timestamp(start.getTime()), new Timestamp(stop.getTime()),false);
               
                String codSync = VpConfig.getInstance().codUnicDatabase + "_" + idEvInstance;
                
                getDao().updateEvInstanceCodSync(idEvInstance,codSync);
               }
              
              pool.commit();

            } catch (SQLException e) {

                Logger.logException(this, e);
                
                try {
                    
                       pool.rollBack();

                   } catch (SQLException e1) {
                       
                          Logger.logException(this, e1);
                   }           

            } finally {

                pool.releaseConnection();
                
            }
        

}
    
       public Vector<EventInstance> getEvenimenteReport(Hashtable criteria) {

                       
              int idLocatie = -1;
              
              int idEvDef = -1;
              
              Date start = (Date) criteria.get(Constants.START_KEY);
              
              Date stop = (Date) criteria.get(Constants.STOP_KEY);
              

                try {

                    return getDao().getEvInstancesReport(idLocatie, idEvDef, new Timestamp(start.getTime()), new Timestamp(stop.getTime()));

                } catch (SQLException e) {

                       Logger.logException(this, e);
                     
                    return new Vector<EventInstance>();

                } finally {
                 
                    try {
                        
                        pool.commit();
                        
                    } catch (SQLException e) {

                        Logger.logException(this, e);
                    }
                    
                    pool.releaseConnection();
                }

            }

    
    public Vector<RaportPuncteView> getAllPuncteView(Hashtable criteria) {

        Vector<RaportPuncteView> result = null;

        try {

            result = getDao().getAllPuncteForRaport(criteria);

        } catch (SQLException e) {

            Logger.logException(this, e);

            return result;

        } finally {
         
            try {
                
                pool.commit();
                
            } catch (SQLException e) {

                Logger.logException(this, e);
            }
            
            pool.releaseConnection();
        }

        return result;

    }
    
    public Vector<RaportComenziView> getAllComenziView(Hashtable criteria) {

        Vector<RaportComenziView> result = new Vector<RaportComenziView>();

        try {

            result = getDao().getAllComenziView(criteria);

        } catch (SQLException e) {

            Logger.logException(this, e);

            return result;

        } finally {

            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }

            pool.releaseConnection();
        }

        return result;

    }

    public EventDef getEventDefById(Integer id) {

        try {

            return getDao().getEventDefById(id);

        } catch (SQLException e) {

            Logger.logException(this, e);

            return null;

        } finally {

            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }

            pool.releaseConnection();
        }
    }

    public EventInstance getEventInstanceById(Integer id) {

        try {

            return getDao().getEventInstanceById(id);

        } catch (SQLException e) {

            Logger.logException(this, e);

            return null;

        } finally {

            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }

            pool.releaseConnection();
        }

    }

    public void exportEv_DefToXml(int idData, String destinationFile, String remote)
    {
      StringBuffer bigFile = new StringBuffer();
        
        bigFile.append("<document>");
        
       EventDef ev_def = getEventDefById(idData);
        
            if(ev_def!=null) {
             
                bigFile.append("<ev_def "); 
                
                    bigFile.append("\tid=\""+ev_def.getId()+"\"\n");
                    bigFile.append("\tlabel=\""+ev_def.getLabel()+"\"\n");
                    bigFile.append("\ttip=\""+ev_def.getTip_eveniment().code+"\"\n");
                    
                    bigFile.append("\tactiv=\""+ev_def.isActiv()+"\"\n"); 
                    
                    bigFile.append("\ttipcont=\""+ev_def.getIdTipCont()+"\"\n");
                    
                    bigFile.append("\tpuncte_def=\""+ev_def.getPuncte()+"\"\n");

                    bigFile.append("\tdelta_t_inainte=\""+ev_def.getDeltaInainte()+"\"\n");
                    bigFile.append("\tdelta_t_dupa=\""+ev_def.getDeltaDupa()+"\"\n");

                    bigFile.append("\tnotify_sms_period=\""+ev_def.getSmsPeriod()+"\"\n");
                    bigFile.append("\tnotify_email_period=\""+ev_def.getEmailPeriod()+"\"\n");
                    
                    bigFile.append("\tcod_sync=\""+ev_def.getCodSync()+"\"\n");
                     
                    bigFile.append("\tstatus=\""+ev_def.getStatus()+"\"\n");
                    
                bigFile.append("/>\n");
            }

        
        bigFile.append("</document>");
        
        try {
            
            FileUtils.writeTextToFile(destinationFile, bigFile.toString());
            
        } catch (IOException e) {
            
            Logger.logException(this, e);
        }
        
   }
    
  public void exportEv_InstanceToXml(int idData, String destinationFile, String remote)
    {
      // exportam ev_instance
      
      
      StringBuffer bigFile = new StringBuffer();
        
        bigFile.append("<document>");
        
       EventInstance evI = getEventInstanceById(idData);
        
            if(evI!=null) {
                
                int idLocatie = evI.getIdLocatie();
                
                Location loc = RestLogic.getInstance().getLocationById(idLocatie);
                
                EventDef eventDef = FidelityLogic.getInstance().getEventDefById(evI.getIdEventDef());
                
                bigFile.append("<ev_instance ");
                
                    bigFile.append("\tid=\""+evI.getId()+"\"\n");
      
                    bigFile.append("\tid_locatie=\"" + idLocatie+ "\"\n");
                    
                    bigFile.append("\tcod_locatie=\""+loc.getCod()+"\"\n");
                    
                    bigFile.append("\tid_ev_def=\""+evI.getIdEventDef()+"\"\n");
                    bigFile.append("\tcod_sync_id_def=\""+eventDef.getCodSync()+"\"\n");
                    
                    bigFile.append("\tdata_start=\"" + evI.getDataStart() + "\"\n");
                    
                    bigFile.append("\tdata_stop=\"" + evI.getDataStop() + "\"\n");
                    
                    bigFile.append("\tcod_sync=\"" + evI.getCodSync() + "\"\n");
                    
                    bigFile.append("\tdeleted=\"" + evI.isDeleted() + "\"\n");
                      
               bigFile.append("/>\n");
            }

        
        bigFile.append("</document>");
        
        try {
            
            FileUtils.writeTextToFile(destinationFile, bigFile.toString());
            
        } catch (IOException e) {
            
            Logger.logException(this, e);
        }
        
   }
  
  public EventDef getEventDefByCodSync(String codSync) {
      try {

          return getDao().getEventDefByCodSync(codSync);

      } catch (SQLException e) {

          Logger.logException(this, e);

          return null;

      } finally {

          try {
              pool.commit();
          } catch (SQLException e) {
              Logger.logException(this, e);
          }

          pool.releaseConnection();
      }
  }

  public EventInstance getEventInstanceByCodSync(String codSync) {
      try {

          return getDao().getEventInstanceByCodSync(codSync);

      } catch (SQLException e) {

          Logger.logException(this, e);

          return null;

      } finally {

          try {
              pool.commit();
          } catch (SQLException e) {
              Logger.logException(this, e);
          }

          pool.releaseConnection();
      }
  }
  
  public void updateEventDefWhereCodSync(EventDef eventDef) {

        try {

            getDao().updateEventDefWhereCodSync(eventDef);

        } catch (SQLException e) {

            Logger.logException(this, e);

        } finally {
            
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            
            pool.releaseConnection();
        }
    }
  
  public void updateEventInstanceWhereCodSync(EventInstance eventInstance) {
      
      try {

          getDao().updateEventInstanceWhereCodSync(eventInstance);

      } catch (SQLException e) {

          Logger.logException(this, e);

      } finally {
          
          try {
              pool.commit();
          } catch (SQLException e) {
              Logger.logException(this, e);
          }
          
          pool.releaseConnection();
      }
      
  }
  
  public void addEventDef(EventDef eventDef) {
      
      try {

            int idEvDef = getDao().addEventDef(eventDef);
            
            if (eventDef.getCodSync() != null)
                getDao().updateEventDefCodSync(idEvDef, eventDef.getCodSync());
            else
                getDao().updateEventDefCodSync(idEvDef,VpConfig.getInstance().codUnicDatabase + "_" + idEvDef);

      } catch (SQLException e) {

          Logger.logException(this, e);

      } finally {
          
          try {
              pool.commit();
          } catch (SQLException e) {
              Logger.logException(this, e);
          }
          
          pool.releaseConnection();
      }
      
  }
  
  public void addEventInstance(EventInstance eventInstance) {
      
      try {
          
          int idEvInstance = getDao().addEventInstance(
              eventInstance.getIdEventDef(),
              eventInstance.getIdLocatie(), 
              eventInstance.getDataStart(), 
              eventInstance.getDataStop(), 
              eventInstance.isDeleted());

          getDao().updateEvInstanceCodSync(idEvInstance, eventInstance.getCodSync());

      } catch (SQLException e) {

          Logger.logException(this, e);

      } finally {
          
          try {
              pool.commit();
          } catch (SQLException e) {
              Logger.logException(this, e);
          }
          
          pool.releaseConnection();
      }
      
  }
  
  public void deleteEventInstance(EventInstance eventInstance) {

      try {

          getDao().setEventInstanceDeletedStatusById(eventInstance.getId(), true);

          pool.commit();

      } catch (SQLException e) {

          Logger.logException(this, e);

          try {

              pool.rollBack();

          } catch (SQLException e1) {

              Logger.logException(this, e1);
          }

      } finally {

          pool.releaseConnection();
      }

  }
  
  public void exportEv_ClientToXml(int idData, String destinationFile, String remote)
  {
    // exportam ev_client
    
    
    StringBuffer bigFile = new StringBuffer();
      
      bigFile.append("<document>");
      
     EventClients evCl = getEventClientById(idData);
      
          if(evCl!=null) {
              
              int idLocatie = evCl.getIdLocatie();
              
              Location loc = RestLogic.getInstance().getLocationById(idLocatie);
              
              EventDef eventDef = FidelityLogic.getInstance().getEventDefById(evCl.getIdEventDef());

              Integer idClient = evCl.getIdClient();
              
              ClientPersFizica persFizica = 
                      (ClientPersFizica) ClientLogic.getInstance().getClientById(idClient);
              
              bigFile.append("<ev_client ");
              
                  bigFile.append("\tid=\""+evCl.getId()+"\"\n");
    
                  bigFile.append("\tid_locatie=\"" + idLocatie+ "\"\n");
                  
                  bigFile.append("\tcod_locatie=\""+loc.getCod()+"\"\n");
                  
                  bigFile.append("\tclient_cod_sync=\""+persFizica.getCodSyncClient()+"\"\n");
             
                  bigFile.append("\tid_ev_def=\""+evCl.getIdEventDef()+"\"\n");
                  
                  bigFile.append("\tcod_sync_id_def=\""+eventDef.getCodSync()+"\"\n");
                  
                  bigFile.append("\tpuncte_client=\"" + evCl.getNrPuncte() + "\"\n");
                  
                  bigFile.append("\tdata_puncte=\"" + evCl.getDataPuncte() + "\"\n");
                  
                  bigFile.append("\tnr_card=\"" + evCl.getNrCard() + "\"\n");
                  
                  bigFile.append("\ttip_card=\"" + evCl.getTipCard() + "\"\n");
                  
                  bigFile.append("\tcod_sync=\"" + evCl.getCodSync() + "\"\n");
                  
                    
             bigFile.append("/>\n");
          }

      
      bigFile.append("</document>");
      
      try {
          
          FileUtils.writeTextToFile(destinationFile, bigFile.toString());
          
      } catch (IOException e) {
          
          Logger.logException(this, e);
      }
      
 }
  
  public EventClients getEventClientById(Integer id) {
      
      EventClients result = null;
      
      try {

          result = getDao().getEventClientById(id);

      } catch (SQLException e) {

          Logger.logException(this, e);

          return result;

      } finally {
          
          try {
              pool.commit();
          } catch (SQLException e) {
              Logger.logException(this, e);
          }
       
          pool.releaseConnection();
     
      }
      
      return result;
      
  }
  
  public void addEventClient(EventClients eventClient) {
      
      try {

          getDao().addEventClient(eventClient);
          
          pool.commit();

      } catch (SQLException e) {

          Logger.logException(this, e);
          
          try {
              pool.commit();
          } catch (SQLException e1) {
             Logger.logException(this, e1); 
          }

      } finally {
          
          pool.releaseConnection();
      }
      
  }

    public EventClients getEventClientByCodSync(String codSync) {

        try {

            return getDao().getEventClientByCodSync(codSync);

        } catch (SQLException e) {

            Logger.logException(this, e);

            return null;

        } finally {

            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }

            pool.releaseConnection();
        }
    }

    public Vector<EventClients> getAllEventClientsForClient(Integer idClient) {
        
        try {

            return 
                getDao().getAllEventsClientsForClient(idClient);

        } catch (SQLException e) {

            Logger.logException(this, e);

            return null;

        } finally {

            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            
            pool.releaseConnection();
            
        }
        
    }
    
    public Vector<EventInstance> getCurrentEventInstances() {
        
        try {

            return getDao().getCurrentEventInstances();

            
        } catch (SQLException e) {

            Logger.logException(this, e);

        } finally {

            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }

            pool.releaseConnection();
        }

        return new Vector<EventInstance>();
        
    }
  
public void setDebugMode(boolean debugMode) {
        
        this.debugMode = debugMode;
        
    }
    
    
    public boolean isDebugMode() {
        
        return debugMode;
    }


       public Integer getLogoutSeconds() {
        
        return logoutSeconds;
    }


    public void setLogoutSeconds(Integer logoutSeconds) {
        
        this.logoutSeconds = logoutSeconds;
        
    }

	public void updateEventDefById(EventDef eventDef) {
	        
	        try {

	            getDao().updateEventDefById(eventDef);

	            pool.commit();

	        } catch (SQLException e) {

	            Logger.logException(this, e);

	            return;

	        } finally {

	            pool.releaseConnection();
	        }

	    }


	public void deleteEventDef(EventDef eventDef) {
	        
	        try {

	            getDao().deleteEventDefSetStatusDeleted(eventDef);

	            pool.commit();

	        } catch (SQLException e) {

	            Logger.logException(this, e);

	            return;

	        } finally {

	            pool.releaseConnection();
	        }

	    }

    public Vector<Vector> getRaportCentralizator(Hashtable criteria) {
        Vector<Vector> result = new Vector<Vector>();

        Vector empty = new Vector();
        for (int i = 0; i < 16; i++) {
            empty.add(" ");
        }
        try {
            Integer year = (Integer) criteria.get("year");

            Vector<String> header = new Vector<String>();
            header.add("");
            header.add("Ian " + year);
            header.add("Feb " + year);
            header.add("Mar " + year);
            header.add("Apr " + year);
            header.add("Mai " + year);
            header.add("Iun " + year);
            header.add("Iul " + year);
            header.add("Aug " + year);
            header.add("Sep " + year);
            header.add("Oct " + year);
            header.add("Noi " + year);
            header.add("Dec " + year);
            header.add("Ø " + year);
            header.add("Ø " + (year - 1));
            header.add("Ø " + (year - 2));
            result.add(header);

            Vector<Integer> locationIDS = new Vector<Integer>();
            Hashtable<Integer, Location> locationHash = new Hashtable<Integer, Location>();
            if (criteria.get("cu sali") != null) {
                Vector locations = RestLogic.getInstance().getLocations();
                for (Object location : locations) {
                    Location l = (Location) location;
                    locationIDS.add(l.getId());
                    locationHash.put(l.getId(), l);
                }
            } else locationIDS.add(-1);

            for (Integer locId : locationIDS) {
                result.add(empty);

                if (locId != -1) result.add(getRowWithTitle(16, locationHash.get(locId).getName()));

                Vector raportCarduriEmiseTotal = getDao().getRaportCarduriEmiseTotal(locId,year); //  TOTAL
                result.add(raportCarduriEmiseTotal);

                Vector raportCarduriEmiseCumulat = getDao().getRaportCarduriEmiseCumulat(locId,year);
                result.add(raportCarduriEmiseCumulat);

                Vector raportVizite = getDao().getRaportVizite(locId,year); // VIZITE
                result.add(raportVizite);

                Vector raportClientiActivi = getDao().getRaportClientiActivi(locId,year); // Carduri active
                result.add(raportClientiActivi);

                Vector rowWithTitle = getRowWithTitle(16, "Activitate");
                for (int i = 1; i < 16; i++) {
                    if (i >= 7) System.out.println("Coloana " + i);

                    Object o = raportCarduriEmiseCumulat.get(i);
                    if (o instanceof Integer) {
                        Integer totalCarduriEmise = (Integer) o;
                        Integer act = (Integer) raportClientiActivi.get(i);
                        Double percentage = null;
                        if (totalCarduriEmise == 0) percentage = new Double(0);
                        else percentage = act * new Double(100) / totalCarduriEmise;
                        rowWithTitle.add(i, FloatUtils.roundDoubleUp(percentage, 2) + "%");
                    }
                }
                result.add(rowWithTitle);

                result.addAll(getDao().getRaportPuncteTotal(locId, year));

                Vector<Vector> raportComenzi = getDao().getRaportComenzi(locId, year);
                result.addAll(raportComenzi);
            }

            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }

            pool.releaseConnection();
        }
    }

    private Vector getRowWithTitle(int numberOfColumns, String title) {
        Vector result = new Vector();
        for (int i = 0; i < numberOfColumns; i++)
            if (i == 0) result.add("<html><b>" + title + "</b></html>");
            else result.add(" ");
        return result;
    }
}
