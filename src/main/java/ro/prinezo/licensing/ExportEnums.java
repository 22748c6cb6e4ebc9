/*
 * Nested enums whose constant names serve as lookup keys through name(). For example,
 * JsonLicenseVerifier reads the sequence column of the Licenta_App sheet this way, so renaming a
 * constant changes the key that is looked up.
 */
package ro.prinezo.licensing;

public class ExportEnums {

    public static enum LicenseMicrosheet {
		Licenta_App, Licenta_Module, Licenta_Attr_Comune, Tipuri_Licente, DateContact, Node_ID
	}

	public static enum DateContact {
		tip, valoare
	}

	public static enum DateContact_Tip {
		Email, Tel
	}

	public static enum Licenta_App {
		data_expirare, hdd_id, main_version, name, tip_aplicatie, sequence
	}

	public static enum Licenta_Attr_Comune {
		brand, societate, cui
	}

	public static enum Licenta_Module {
		nume, exclude
	}

	public static enum Tipuri_Licente {
		nume_soft, numar_licente
	}
	
	public static enum TipuriLicente {
		version1, version2
	}
	
}
