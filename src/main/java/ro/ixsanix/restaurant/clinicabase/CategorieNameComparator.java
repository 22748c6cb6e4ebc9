/*
 * Orders Categorie objects by name without regard to letter case, so category lists sort
 * alphabetically.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.util.Comparator;

import ro.ixsanix.nomenclatura.Categorie;

 class CategorieNameComparator implements Comparator {
  final ClinicaLogic logic;

  CategorieNameComparator(ClinicaLogic logic) {
   this.logic = logic;
  }

  @Override
  public int compare(Object o1, Object o2) {
   // Both arguments must be Categorie instances, or the casts throw ClassCastException.
   Categorie cat1 = (Categorie) o1;
   Categorie cat2 = (Categorie) o2;
   return (cat1.getName().compareToIgnoreCase(cat2.getName()));
  }
 }
