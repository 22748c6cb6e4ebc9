/*
 * Registers a module called "Productie" whose single view is named by the class-name string
 * "ro.ixsanix.productie.gui.ProductieMain". In init it links the ProductieLogic and RestLogic
 * singletons to each other, then copies command-line options into ProductieLogic in a fixed order:
 * timeout, alert seconds, alert command, read and write ids, shown statuses, then modifiable
 * statuses. A required option that fails its check shows an error dialog and makes init return at
 * once. Settings applied before that point stay in effect, and the later ones are never set.
 */
package ro.ixsanix.restaurant.modules.productie;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class Module implements ro.ixsanix.utils.Module {
  public String getModuleName() {
    return "Productie";
  }
  /**
   * Builds a new one-element Vector on every call, and names the GUI class by its fully qualified
   * name rather than by a class reference.
   */
  public Collection getViews() {
    Vector v=new Vector();
    v.add(new ModuleView("ro.ixsanix.productie.gui.ProductieMain",getModuleName()));
    return(v);
  }
  public void init(String args[]) throws ModuleInstantiationException {
    // The two-way link is made before any option is checked, so it stays in place even when a
    // later check returns early.
    ProductieLogic prodLogic=ProductieLogic.getInstance();
    RestLogic restLogic=RestLogic.getInstance();
    restLogic.setProductie(prodLogic);
    prodLogic.setProdInterface(restLogic);
    // productieTimeout
    String productieTimeout;
    // ProductieLogic receives -1 whenever the text fails correctInteger; a value of "30" is passed
    // on as 30.
    int productieTimeoutInt=-1;
    productieTimeout=Utils.getCmdlineValue("-productieTimeout",args);
    if(Validators.correctInteger(productieTimeout)) {
      productieTimeoutInt=Integer.parseInt(productieTimeout);
    }
    prodLogic.setProductieTimeout(productieTimeoutInt);
    // productieAlertSeconds
    String productieAlertSeconds;
    // Same rule as the timeout: text that fails correctInteger reaches setProductieAlertSeconds as
    // -1.
    int productieAlertSecondsInt=-1;
    productieAlertSeconds=Utils.getCmdlineValue("-productieAlertSeconds",args);
    if(Validators.correctInteger(productieAlertSeconds)) {
      productieAlertSecondsInt=Integer.parseInt(productieAlertSeconds);
    }
    prodLogic.setProductieAlertSeconds(productieAlertSecondsInt);
    // productieAlertCommand
    String productieAlertCommand=Utils.getCmdlineValue("-productieAlertCommand",args);
    // Unlike the two numbers above, a failing value skips the setter entirely, so ProductieLogic
    // keeps whatever command it already held.
    if(Validators.correctString(productieAlertCommand)) {
      prodLogic.setProductieAlertCommand(productieAlertCommand);
    }
    // readids
    String readids;
    int i;
    Vector vids;
    readids=Utils.getCmdlineValue("-productieReadIds",args);
    // Read ids are mandatory. On failure the dialog is shown and init returns with timeout and
    // alert already applied, while ids and statuses are left unset.
    if(!Validators.correctString(readids)) {
      DialogUtils.errorDialog(GuiUtils.currentFrame,
                              "Productie: parametrul \"-productieReadIds\" incorect. "+
                              "Modulul neincarcat",
                              "Eroare la instantiere modul");
      return;
    }
    // Each comma-separated token must be integer text, because Integer.parseInt throws
    // NumberFormatException otherwise; for example, "3,7" becomes the Integers 3 and 7.
    vids=Utils.splitString(readids,',');
    Vector readIds=new Vector();
    for(i=0;i<vids.size();i++) {
      readIds.add(Integer.valueOf(Integer.parseInt((String)vids.elementAt(i))));
    }
    Vector writeIds=new Vector();
    String writeids=Utils.getCmdlineValue("-productieWriteIds",args);
    // Write ids are optional; when the option fails correctString, an empty Vector is still handed
    // to setWriteIds.
    if(Validators.correctString(writeids)) {
      vids=Utils.splitString(writeids,',');
      for(i=0;i<vids.size();i++) {
        writeIds.add(Integer.valueOf(Integer.parseInt((String)vids.elementAt(i))));
      }
    }
    // Both id lists are applied together, and only after the read ids have parsed completely.
    prodLogic.setReadIds(readIds);
    prodLogic.setWriteIds(writeIds);
    // showStatuses
    String showStatuses2;
    Vector showStatuses=new Vector();
    // "1,5,6" is passed as the fallback, so without the option the shown statuses parse to 1, 5
    // and 6.
    showStatuses2=Utils.getCmdlineValue("-productieShowStatuses",args,"1,5,6");
    if(!Validators.correctString(showStatuses2)) {
      DialogUtils.errorDialog(GuiUtils.currentFrame,
                              "Productie: parametrul \"-productieShowStatuses\" incorect. "+
                              "Modulul neincarcat",
                              "Eroare la instantiere modul");
      return;
    }
    vids=Utils.splitString(showStatuses2,',');
    for(i=0;i<vids.size();i++) {
      showStatuses.add(Integer.valueOf(Integer.parseInt((String)vids.elementAt(i))));
    }
    prodLogic.setShowStatuses(showStatuses);
    // modifyStatuses
    String modifyStatuses2;
    Vector modifyStatuses=new Vector();
    // Parsed like the shown statuses with the same "1,5,6" fallback; a failure here returns after
    // setShowStatuses has already run.
    modifyStatuses2=Utils.getCmdlineValue("-productieModifyStatuses",args,"1,5,6");
    if(!Validators.correctString(modifyStatuses2)) {
      DialogUtils.errorDialog(GuiUtils.currentFrame,
                              "Productie: parametrul \"-productieModifyStatuses\" incorect. "+
                              "Modulul neincarcat",
                              "Eroare la instantiere modul");
      return;
    }
    vids=Utils.splitString(modifyStatuses2,',');
    for(i=0;i<vids.size();i++) {
      modifyStatuses.add(Integer.valueOf(Integer.parseInt((String)vids.elementAt(i))));
    }
    prodLogic.setModifyStatuses(modifyStatuses);
  }
}
