/*
 * Table model for the tire entries of a fisa. Each row of the data vector is an AnvelopaEntry and
 * each column maps to one of its fields. Only the storage position column can be edited, and only
 * while the fisa is new or still below the DEPOZITATA state.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

class AnvelopaTableModel implements TmInterface
{
    final EditFisaPanel panel;

    AnvelopaTableModel(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Columns 0 to 4 are model, storage position, position on the car, wear and notes; any other
     * index yields an empty string.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex, Vector data)
    {
        AnvelopaEntry ae = (AnvelopaEntry) data.elementAt(rowIndex);

        switch(columnIndex)
        {
            case 0:
                return ae.getModel();
            case 1:
                return ae.getPozitiaInDepozit();
            case 2:
                return ae.getPozitiaPeMasina();
            case 3:
                // Concatenating with an empty string turns the wear value into text for display.
                return ae.getUzura() + "";
            case 4:
                return ae.getObservatii();
            default:
                return "";
        }
    }

    /**
     * Column 1 is editable when no fisa is loaded or its status code is lower than DEPOZITATA's
     * code; a fisa exactly at DEPOZITATA is read only.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if(columnIndex == 1 && (panel.fisaToEdit == null || panel.fisaToEdit.getIdStatus() < FisaState.DEPOZITATA.getState()))
        {
            return true;
        }

        return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int colIndex, Vector data)
    {
        // The editability check is repeated, so a write is dropped for a locked fisa. The value
        // must be a String or the cast fails.
        if(colIndex == 1 && (panel.fisaToEdit == null || panel.fisaToEdit.getIdStatus() < FisaState.DEPOZITATA.getState()))
        {
            ((AnvelopaEntry) data.elementAt(rowIndex)).setPozitiaInDepozit((String) value);
        }
    }
}
