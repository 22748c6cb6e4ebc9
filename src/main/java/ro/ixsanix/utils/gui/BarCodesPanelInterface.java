package ro.ixsanix.utils.gui;

/**
 * Cine foloseste BarCodesPanel da codul de bare propus cand utilizatorul adauga un cod fara sa-l
 * scrie.
 */
public interface BarCodesPanelInterface {

	public String getDefaultCodBare();
}
