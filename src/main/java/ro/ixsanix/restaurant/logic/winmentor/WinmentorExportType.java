/*
 * Lists the three export kinds, each pairing a configuration key with a display label stored in
 * package-visible fields that the constructor sets.
 */
package ro.ixsanix.restaurant.logic.winmentor;

/**
 * Tip al exportului.
 */
enum WinmentorExportType {
    NOTA_PREDARE("export_winmentor_note_predare", "Nota Predare"), BON_CONSUM(
            "export_winmentor_bon_consum", "Bon Consum"), MONETAR(
            "export_winmentor_monetar", "Monetar");

    /** Cheia de configurare pentru export */
    String exportKey;
    String label;

    WinmentorExportType(String exportKey, String label) {
        this.exportKey = exportKey;
        this.label = label;
    }

}
