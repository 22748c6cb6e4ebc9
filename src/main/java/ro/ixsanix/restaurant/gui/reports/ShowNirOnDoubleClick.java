package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.utils.gui.table.DoubleClicked;

/**
 * Opens the NIR editor for the invoice double-clicked in the manager panel's table.
 */
class ShowNirOnDoubleClick implements DoubleClicked {

    final GestionarPanel gestionarPanel;

    ShowNirOnDoubleClick(GestionarPanel demoRestaurant) {
        this.gestionarPanel = demoRestaurant;
    }

    /**
     *
     * @param clickedData Object
     */
    @Override
    public void doubleClicked(Object clickedData) {                              //facem dubluclick
        // The clicked row object is expected to be a Factura; any other type throws
        // ClassCastException.
        Factura f = (Factura)clickedData;    //f = factura
        Nir n = gestionarPanel.logic.getNirByFacturaId(f.getId());               //luam nir-ul facturii
        gestionarPanel.eNirPanel.setFactura(f, n);                               //setam factura si nir-ul in eNirPanel
        // Switches tabs only after the editor has been loaded, so the tab shows the invoice that
        // was clicked.
        gestionarPanel._tabbedPane.setSelectedComponent(gestionarPanel.eNirPanel); //si schimbam tab-ul
    }

    /**
     *
     * @param clickedData1 Object
     * @param clickedData2 Object
     * @param index int
     */
    @Override
    public void doubleClicked(Object clickedData1, Object clickedData2, int index) {
    }

}
