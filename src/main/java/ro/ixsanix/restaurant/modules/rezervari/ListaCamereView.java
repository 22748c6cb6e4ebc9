/*
 * Holds the state of one room row for display: cells, label, seat count, room id, occupancy and
 * bold flag fixed at construction, plus selection, broken and dirty flags that callers set later
 * through setters. Most values can be read back; seat count, label and these three flags can also
 * be changed.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Vector;

/**
 * One room line in the room list: its cells, label, capacity and occupancy over the chosen period.
 */
public class ListaCamereView {
    
    private String label;
    /**
     * Not copied in or out, so edits made through getData or by the constructor's caller show up
     * in this row.
     */
    private Vector<ListaCamereCell> data;
    /**
     * Starts false in both constructors; only setSelected changes it.
     */
    private boolean selected;
    private boolean bold;
    private int locuri;
    private int idCamera;
    /**
     * Starts false in both constructors and changes only through setDefecta, as does murdara
     * below.
     */
    private boolean defecta;
    private boolean murdara;
    
    
    /**
     * Has no setter, so it stays at its constructor value, which is 0 for the four-argument
     * constructor.
     */
    private double gradOcupareInPerioada;
    
    /**
     * The cells vector is stored without copying, so the caller and this view share it.
     */
    public ListaCamereView(Vector<ListaCamereCell> data,String label,int locuri,int idCamera,double gradOcupareInPerioada,boolean bold) {
        this.data=data;
        this.label=label;
        this.locuri=locuri;
        this.idCamera=idCamera;
        this.gradOcupareInPerioada=gradOcupareInPerioada;
        this.bold=bold;
    }
    
    /**
     * Room line without occupancy figures: occupancy 0, not bold.
     */
    public ListaCamereView(Vector<ListaCamereCell> data,String label,int locuri,int idCamera) {
        this(data,label,locuri,idCamera,0,false);
    }
    
    public boolean isDefecta() {
        return defecta;
    }
    
    public void setDefecta(boolean defecta) {
        this.defecta = defecta;
    }
    
    public boolean isMurdara() {
        return murdara;
    }
    
    public void setMurdara(boolean murdara) {
        this.murdara = murdara;
    }
    
    public int getIdCamera() {
        return idCamera;
    }
    
    public int getLocuri() {
        return locuri;
    }
    
    public void setLocuri(int locuri) {
        this.locuri = locuri;
    }
    
    public Vector<ListaCamereCell> getData() {
        return data;
    }
    
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public double getGradOcupareInPerioada() {
        return gradOcupareInPerioada;
    }
    
    public boolean isBold() {
        return bold;
    }
    
}
