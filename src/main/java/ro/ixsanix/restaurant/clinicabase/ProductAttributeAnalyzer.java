/*
 * For one product, finds the first attribute whose label equals this analyzer's label, ignoring
 * case. It turns that attribute's value into a yes/no flag with Utils.isYes and records the flag
 * for the given analysis through the ClinicaLogic singleton.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.ProductAttribute;
import ro.ixsanix.utils.Utils;

 class ProductAttributeAnalyzer implements ClinicaAnalizeInterface {

  final ClinicaLogic logic;
  final String label;

  ProductAttributeAnalyzer(ClinicaLogic logic, String label) {
   this.logic = logic;
   this.label = label;
  }

  @Override
  public void addAnaliza(int analizaId, int productId) {
Vector attributes = NomeclaturaLogic.getInstance().getProductAttributes(productId);
   for (int i = 0; i < attributes.size(); i++) {
    ProductAttribute attr = (ProductAttribute) attributes.elementAt(i);
    if (!attr.getLabel().equalsIgnoreCase(label)) continue;
    String value = attr.getValue();
    boolean result = false;
    if (Utils.isYes(value)) result = true;
    ClinicaLogic.getInstance().addAnaliza(analizaId, result);
    // Only the first matching attribute is recorded. If no label matches, nothing is recorded for
    // this analysis.
    break;
   }
  }
 }
