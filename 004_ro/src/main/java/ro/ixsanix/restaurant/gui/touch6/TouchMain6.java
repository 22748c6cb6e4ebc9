/*
 * Builds the order panel as a TouchOrder6 from the settings inherited from TouchMain2, passing two
 * fixed true flags, then registers that panel as a scale consumer on the RestLogic singleton.
 */
package ro.ixsanix.restaurant.gui.touch6;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;

public class TouchMain6 extends TouchMain2 {
    @Override
    protected void setOrderPanel() {
        this. orderPanel = new TouchOrder6(logic, this, VpConfig.getInstance(), sectii, autoMarcaj,deleteAllPlateau,true,true,showCodBareTextField, showDetaliiPanel,showNotaBottomRight, showActiuniPanel, showTransferIntreMagaziiButton,cumulateSales);
        RestLogic.getInstance().addScaleConsumer(orderPanel);
    }
}
