/*
 * Holds the quantity of one serving within a FestiveTabel1Entry row. The table edits cantitate,
 * and the entry's compute sums these values across its items.
 */
package ro.ixsanix.restaurant.gui.festive;

public class FestiveTabel1Bean {
   private String servire;
   private int idServire;
   private float cantitate;
   
   public String getServire() {
      return servire;
   }
   public void setServire(String servire) {
      this.servire = servire;
   }
   public int getIdServire() {
      return idServire;
   }
   public void setIdServire(int idServire) {
      this.idServire = idServire;
   }
   public float getCantitate() {
      return cantitate;
   }
   public void setCantitate(float cantitate) {
      this.cantitate = cantitate;
   }		
}
