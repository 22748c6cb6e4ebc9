/*
 * Accepts a file only when its name ends in ".odt" in any letter case, such as "Report.ODT". The
 * directory argument plays no part in the decision.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.io.File;
import java.io.FilenameFilter;

 class OdtFileFilter implements FilenameFilter {

  final ClinicaLogic logic;

  OdtFileFilter(ClinicaLogic logic) {
   this.logic = logic;
  }

  @Override
  public boolean accept(File contadir, String name) {
   if (name.toLowerCase().endsWith(".odt")) return true;
   return false;
  }
 }
