/*
 * Holds the check state of one table row for several printers, kept in two parallel arrays indexed
 * by printer column. The row's identity comes from the item, section and location ids set through
 * the setters. toggleChecked flips the flag and adds or removes the matching assignment on that
 * column's PrinterEntry. setChecked changes only the flag.
 */
package ro.ixsanix.print.gui;

import ro.ixsanix.print.PrinterEntry;

public class PrinterPanelBean {

  private String capTabel;

  /**
   * Both arrays have the length given to the constructor and share one index, so the check for
   * column i belongs to printers[i].
   */
  private boolean checked[];

  private int idItem;

  private int idLocatie;

  private int idSectie;

  private PrinterEntry printers[];

  public PrinterPanelBean(int size) {
    checked = new boolean[size];
    printers = new PrinterEntry[size];
  }

  public String getCapTabel() {
    return capTabel;
  }

  public void setCapTabel(String capTabel) {
    this.capTabel = capTabel;
  }

  public int getIdSectie() {
    return idSectie;
  }

  public void setIdSectie(int idSectie) {
    this.idSectie = idSectie;
  }

  public int getIdLocatie() {
    return idLocatie;
  }

  public void setIdLocatie(int idLocatie) {
    this.idLocatie = idLocatie;
  }

  public int getIdItem() {
    return idItem;
  }

  public void setIdItem(int idItem) {
    this.idItem = idItem;
  }

  public PrinterEntry getPe(int i) {
    return printers[i];
  }

  public void setPe(PrinterEntry pe, int i) {
    printers[i] = pe;
  }

  public boolean isChecked(int i) {
    return checked[i];
  }

  /**
   * Toggles the check for printer column i and updates that printer's configuration:
   * an item row, a section/location row, or (no section) a location's note row.
   */
  public void toggleChecked(int i) {
    // The flag is flipped on its own, and the PrinterEntry change is decided by asking the entry.
    // A nonzero idItem takes priority. Otherwise idSectie of 1 or more selects a section/location
    // pair: with idSectie 2 and idLocatie 5, pair (2, 5) is toggled. Otherwise only the location's
    // note is toggled.
    checked[i] = !checked[i];

    PrinterEntry pe = printers[i];

    if (idItem > 0) {
      if (pe.printsItem(idItem)) {
        pe.removeItem(idItem);
      } else {
        pe.addItem(idItem);
      }
    } else {
      if (idSectie >= 1) {
        if (pe.printsBonForCategory(idSectie, idLocatie)) {
          pe.removeCategory(idSectie, idLocatie);
        } else {
          pe.addCategory(idSectie, idLocatie);
        }
      } else {
        if (pe.printsNotaForCategory(idLocatie)) {
          pe.removeNota(idLocatie);
        } else {
          pe.addNota(idLocatie);
        }
      }
    }

    System.out.println("1");
  }

  /**
   * Sets only the displayed flag, leaving the PrinterEntry unchanged.
   */
  public void setChecked(boolean b, int i) {
    checked[i] = b;
  }
}
