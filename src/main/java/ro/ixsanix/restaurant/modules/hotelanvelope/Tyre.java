/*
 * Holds one tyre's fixed description. Its fields are set once in the constructor and only read
 * afterwards, and tyres are told apart by their numeric id alone.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public class Tyre {
    private int id;
    private String label;
    private String size;
    private String condition;
    private String brand;
    private String model;

    /**
     * The parameter order (id, model, brand, label, size, condition) differs from the field order,
     * so callers must pass model before brand.
     */
    public Tyre(int id, String model, String brand, String label, String size, String condition) {
        this.id = id;
        this.model = model;
        this.brand = brand;
        this.label = label;
        this.size = size;
        this.condition = condition;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getSize() {
        return size;
    }

    public String getCondition() {
        return condition;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the label so that Swing lists and combo boxes show it directly.
     */
    public String toString(){
        return label;
    }

    /**
     * Only the id is compared, so two tyres with the same id but different text fields count as
     * equal.
     */
    public boolean equals(Object o){
        if (!(o instanceof Tyre))
            return false;
        Tyre other = (Tyre)o;
        return other.id == id;
    }

}
