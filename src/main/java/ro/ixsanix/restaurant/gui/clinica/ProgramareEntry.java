/*
 * Holds one record as mutable fields, with the integer ids idProgramare, idMedic, idSpecializare
 * and idPacient, an int status, and the text fields medic, specializare, pacient, ora and
 * consultatie, each reached through a plain getter and setter pair.
 */
package ro.ixsanix.restaurant.gui.clinica;

public class ProgramareEntry {
    /**
     * The int ids start at 0 until their setters run, so a getter returning 0 looks the same as an
     * id that was never set.
     */
    private int idProgramare;
    private int idMedic;
    private int idSpecializare;
    private int idPacient;
    /**
     * Any int is accepted here, and the class itself gives no meaning to particular status values.
     */
    private int status;
    /**
     * The String fields stay null until set, and their getters return whatever was last stored.
     */
    private String medic;
    private String specializare;
    private String pacient;
    private String ora;
    private String consultatie;

    public int getIdMedic() {
        return idMedic;
    }

    public void setIdMedic(int idMedic) {
        this.idMedic = idMedic;
    }

    public int getIdPacient() {
        return idPacient;
    }

    public void setIdPacient(int idPacient) {
        this.idPacient = idPacient;
    }

    public int getIdProgramare() {
        return idProgramare;
    }

    public void setIdProgramare(int idProgramare) {
        this.idProgramare = idProgramare;
    }

    public int getIdSpecializare() {
        return idSpecializare;
    }

    public void setIdSpecializare(int idSpecializare) {
        this.idSpecializare = idSpecializare;
    }

    public String getMedic() {
        return medic;
    }

    public void setMedic(String medic) {
        this.medic = medic;
    }

    public String getPacient() {
        return pacient;
    }

    public void setPacient(String pacient) {
        this.pacient = pacient;
    }

    public String getSpecializare() {
        return specializare;
    }

    public void setSpecializare(String specializare) {
        this.specializare = specializare;
    }

    public String getOra() {
        return ora;
    }

    /**
     * The ora text is stored exactly as passed, with no parsing or format check.
     */
    public void setOra(String ora) {
        this.ora = ora;
    }

    public String getConsultatie() {
        return consultatie;
    }

    public void setConsultatie(String consultatie) {
        this.consultatie = consultatie;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
