/*
 * Declares one method, addAnaliza, which receives an idAnaliza and an int action code.
 */
package ro.ixsanix.restaurant.clinicabase;

public interface ClinicaAnalizeInterface {
    public void addAnaliza( final int idAnaliza, final int action );
}
