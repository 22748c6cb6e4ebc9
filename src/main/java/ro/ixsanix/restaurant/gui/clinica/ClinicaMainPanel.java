/*
 * Touch main panel that installs ClinicaOrderPanel as its order panel, passing the inherited
 * logic, configuration and section settings.
 */
package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

/**
 * Clinica specific main panel
 */
public class ClinicaMainPanel extends TouchMain2
{

	
    @Override
    protected void setOrderPanel()
    {
	// Runs as the parent's order-panel hook; the arguments are inherited fields handed on
	// unchanged.
	orderPanel = new ClinicaOrderPanel(logic,this,VpConfig.getInstance(),sectii, autoMarcaj, deleteAllPlateau);
    }

}
