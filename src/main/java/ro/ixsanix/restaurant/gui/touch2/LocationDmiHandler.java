/*
 * Connects the diagram editor to the stored locations: the editor calls it when a location figure
 * is pushed, added, renamed or checked for deletion. Each call looks names up through panel.logic.
 * Pushing a location opens its table diagram, creating one when none is stored, and moves the
 * panel to level 2. ownerPanel is used only when refreshing the tables of the opened location.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JFrame;

import ro.ixsanix.gef.DiagramPanel;
import ro.ixsanix.gef.DBbridge;
import ro.ixsanix.gef.data.DataInterfaceImpl;
import ro.ixsanix.gef.utils.FigAdder;
import ro.ixsanix.gef.utils.xml.XmlUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class LocationDmiHandler implements DBbridge
{
    final LocationPanel2 panel, ownerPanel;
        
    LocationDmiHandler(LocationPanel2 panel, LocationPanel2 ownerPanel)
    {
        this.panel = panel;
        this.ownerPanel = ownerPanel;
    }
        
    /**
     * The location must be one of panel.locations, which acts as the access check. Its diagram is
     * then written from the database to disk as label.xml. A result of -1 leads to a random table
     * layout being generated and registered, and the new id is used instead. The figures are read
     * back from that file into a fresh, non-editable DiagramPanel.
     */
    public void buttonPush(String label) 
    {
        Location location = panel.logic.getLocationByName(label);
        if(!panel.locations.contains(location))
        {
            DialogUtils.errorDialog(panel.parent, LangRoAll.nuAvetiAccesLaAceastaLocatie, LangRoAll.nuPotContinua);
            return;
        }
            
        DiagramPanel diagramPanel = new DiagramPanel(label, panel.tableInterf);
        String filename = label + ".xml";
        int diagramId = panel.logic.saveDiagramToDiskFromDb(filename);
        if(diagramId == -1) 
        {
            panel.logic.generateRandomTableDiagram(filename, location.getId());
            // aici trebuie sa accesez repo-ul si sa iau id-ul diagramei salvate
            diagramId = panel.logic.addDiagramToDb(filename, "");
        }
        Vector figs = 
                XmlUtils.getFigures(filename, new DataInterfaceImpl(diagramPanel.getGraph(), panel.tableInterf));
        FigAdder.addFigs(diagramPanel.getEditor(), figs);
        diagramPanel.setEditable(false);
        // Diagram, level and id are set on the panel before it is shown. EditModeToggleListener
        // reads level 2 and diagramId when saving.
        panel.diagramPanel = diagramPanel;
        panel.level = 2;
        panel.diagramId = diagramId;
        panel.logic.refreshTablesForLocation(ownerPanel, location, panel.diagramPanel);
        panel.diagramPanel.setAllMasaFontSize(VpConfig.getInstance().touch2TablesFontSize);
        panel.displayLocation(diagramPanel, location.getId());
    }

    /**
     * A hotel-type location, or one that still has tables, cannot be deleted. An unknown name
     * returns true because there is nothing to delete.
     */
    public boolean canDelete(String label) 
    {
        Location location = panel.logic.getLocationByName(label);
        if(location != null) {
            Vector tables = panel.logic.getTablesByLocation(location.getId());
            if(location.getTip() == Constants.LOCATIE_HOTEL)
                return false;
            return (tables.size() == 0);
        } else {
            return true; // moving along nothing to delete
        }
    }

    /**
     * The label must pass correctString and must equal its own XML-escaped, quote-stripped form
     * ignoring case, so characters that escaping would alter are refused. An existing name returns
     * false. The new location is added to panel.locations so buttonPush allows it, and two notices
     * ask the user to configure stock and payment notes for it.
     */
    public boolean add(String label, int llevel, int route, boolean isMaster, String tag)
    {
        if(!Validators.correctString(label)) return false;
        if(!label.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(label))) return false;
        Location location = panel.logic.getLocationByName(label);
        if(location != null) {
            return false;
        } else {
            panel.locations.add(panel.logic.addLocation(label, llevel, label));
            DialogUtils.okDialog(panel.parent, LangRoAll.configuratiDescarcareStoculuiLocatieNoua, LangRoAll.atentie);
            DialogUtils.okDialog(panel.parent, LangRoAll.configuratiNotelePlataLocatieNoua, LangRoAll.atentie);
            return true;
        }
    }

    /**
     * Renames the location as a side effect and returns true. The new name is accepted when it
     * equals the old one or is not taken by any location; for example, "Terasa" renamed to
     * "Terasa" passes even though it exists. It returns false when validation fails or the old
     * name is not found.
     */
    public boolean canModify(String label, String newlabel, int site, boolean isMaster, String tag) 
    {
        if(!Validators.correctString(newlabel)) return false;
        if(!newlabel.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(newlabel))) return false;
        Location newLocation = panel.logic.getLocationByName(newlabel);
        if(newlabel.equals(label) || newLocation == null) 
        {
            Location oldLocation = panel.logic.getLocationByName(label);
            if(oldLocation != null) 
            {
                panel.logic.updateLocation(newlabel, label, oldLocation.getId());
                return true;
            } 
            else 
            {
                return false;
            }
        } 
        else 
        {
            return false;
        }
    }

    public JFrame getCurrentFrame() 
    {
        return GuiUtils.currentFrame;
    }

    public JFrame getMainFrame() 
    {
        // Returns the same frame as getCurrentFrame.
        return getCurrentFrame();
    }
}
