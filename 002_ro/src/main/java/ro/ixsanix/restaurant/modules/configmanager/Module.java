package ro.ixsanix.restaurant.modules.configmanager;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module
{

   public String getModuleName()
   {
      return LangRoAll.configurare;
   }

   public Collection getViews()
   {
       // This module has no screen of its own; it only switches Config into manager mode.
       return new Vector();
   }

   // avertizam modulul Config ca a fost chemat de un utilitar de Config manager
   public void init(String[] args, Hashtable st) throws ModuleInstantiationException
   {
      Config.getInstance().setManager(true);
   }
}
