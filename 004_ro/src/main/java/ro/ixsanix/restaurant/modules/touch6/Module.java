/*
 * Offers touch6.TouchMain6 as the view named FastSale and writes every setting into the static
 * fields of TouchMain2: the location and sectii lists, an inverted controller flag, the automarcaj
 * and deleteallplateau switches, and six display and sales switches. Each flag is parsed with
 * Boolean.valueOf, so only the text true, in any case, turns a switch on.
 */
package ro.ixsanix.restaurant.modules.touch6;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{

	public Module()
	{
	}

	public String getModuleName()
	{
		return "FastSale";
	}

	public Collection getViews()
	{
		Vector<ModuleView> result = new Vector<ModuleView>();
		ModuleView mv = new ModuleView("ro.ixsanix.restaurant.gui.touch6.TouchMain6", getModuleName());
		result.add(mv);
		return result;
	}

	public void init(String cmdArgs[], Hashtable runtimeObjects)
		throws ModuleInstantiationException
	{
		String locationsNames = Utils.getCmdlineValue("-locations", cmdArgs, "");
		Vector locatii = Utils.splitString(locationsNames, ',');
		String sectiiNames = Utils.getCmdlineValue("-sectii", cmdArgs, "");
		Vector sectii = Utils.splitString(sectiiNames, ',');
		TouchMain2.locations = locatii;
		TouchMain2.sectii = sectii;
		String controller = Utils.getCmdlineValue("-controller", cmdArgs, "true");
		Boolean b = Boolean.valueOf(controller);
		// The default -controller true leaves controllerMode false, and -controller false sets it
		// to true.
		TouchMain2.controllerMode = !b;
		String autoMarcaj = Utils.getCmdlineValue("-automarcaj", cmdArgs, "false");
		Boolean b2 = Boolean.valueOf(autoMarcaj);
		TouchMain2.autoMarcaj = b2;
		String deleteAllPlateau = Utils.getCmdlineValue("-deleteallplateau", cmdArgs, "false");
		Boolean b3 = Boolean.valueOf(deleteAllPlateau);
		TouchMain2.deleteAllPlateau = b3;

		//show or hide Actiuni Panel
		String s = Utils.getCmdlineValue("-showActiuniPanel", cmdArgs, "true");
		// The switches from here on reuse b3. -showActiuniPanel, -showDetaliiPanel,
		// -showCodBareField and -cumulateSales default to true, so only an explicit non-true value
		// hides or disables them, while -showNotaBottomRight and -showTransferIntreMagaziiButton
		// default to false.
		b3 = Boolean.valueOf(s);
		TouchMain2.showActiuniPanel = b3;
		//show Nota at bottom right
		s = Utils.getCmdlineValue("-showNotaBottomRight", cmdArgs, "false");
		b3 = Boolean.valueOf(s);
		TouchMain2.showNotaBottomRight = b3;
		//show or hide detalii panel
		s = Utils.getCmdlineValue("-showDetaliiPanel", cmdArgs, "true");
		b3 = Boolean.valueOf(s);
		TouchMain2.showDetaliiPanel = b3;
		//show cod bare field
		s = Utils.getCmdlineValue("-showCodBareField", cmdArgs, "true");
		b3 = Boolean.valueOf(s);
		// The flag -showCodBareField sets the field named showCodBareTextField.
		TouchMain2.showCodBareTextField = b3;
		//show Transfer intre magazii button
		s = Utils.getCmdlineValue("-showTransferIntreMagaziiButton", cmdArgs, "false");
		b3 = Boolean.valueOf(s);
		TouchMain2.showTransferIntreMagaziiButton = b3;
		//cumulate sales
		s = Utils.getCmdlineValue("-cumulateSales", cmdArgs, "true");
		b3 = Boolean.valueOf(s);
		TouchMain2.cumulateSales = b3;
	}

}
