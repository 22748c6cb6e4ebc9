/*
 * Holds one niruri_diferente row in memory: its own id, the id of the NIR it belongs to, and a
 * value difference and a VAT difference. NiruriDao.getNirDiff builds it from a result row. The
 * constructor takes diffTva before diffValoare, the reverse of the field order, so positional
 * calls must follow the parameter list.
 */
package ro.ixsanix.contabilitate.db;

public class NiruriDiferente
{            
      private int idNir;
      private int id;
      private float diffValoare;
      private float diffTva;
      
      public NiruriDiferente(int id, int idNir, float diffTva, float diffValoare)
      {
            this.diffTva = diffTva;            
            this.diffValoare = diffValoare;
            this.id = id;
            this.idNir = idNir;            
      }
      
      public float getDiffTva()
      {
            return diffTva;
      }
      public void setDiffTva(float diffTva)
      {
            this.diffTva = diffTva;
      }
      public float getDiffValoare()
      {
            return diffValoare;
      }
      public void setDiffValoare(float diffValoare)
      {
            this.diffValoare = diffValoare;
      }
      public int getId()
      {
            return id;
      }
      public void setId(int id)
      {
            this.id = id;
      }
      public int getIdNir()
      {
            return idNir;
      }
      public void setIdNir(int idNir)
      {
            this.idNir = idNir;
      }
}
