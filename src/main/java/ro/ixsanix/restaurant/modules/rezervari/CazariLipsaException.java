package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Vector;

/** Acesta este o exceptie aruncata in momentul in care aducem la zi rezervarile si identificam unele
 * zile lipsa. Practic, exceptia arunca un vector cu situatia si in acest fel se poate popula o lista.
 * 
 */
public class CazariLipsaException extends Exception {
    
    /**
     * The exception carries the missing days and the room name, so the catcher can fill a list
     * with them.
     */
    private Vector<String> zileLipsa;
    private String camera;
    
    /**
     * The vector is stored as given, not copied.
     */
    public CazariLipsaException(Vector<String> zileLipsa, String camera) {
        this.zileLipsa=zileLipsa;
        this.camera=camera;
    }
    
    public Vector<String> getZileLipsa() {
        return zileLipsa;
    }
    
    public String getCamera() {
        return camera;
    }

}
