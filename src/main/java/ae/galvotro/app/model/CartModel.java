/*
 * Holds one cart row's fields; callers fill it through the setters and read it back through the
 * getters.
 */
package ae.galvotro.app.model;

/**
 * One cart row as stored by DatabaseHelper. Type 1 is an orphan, 2 a project, 3 a general
 * donation, 4 a campaign; jsonrequest holds the checkout entry for that row.
 */
public class CartModel {
    private int id;
    private String name;
    /**
     * Quantity and amount are kept as text; AccountTest, for example, sets "1" and "10".
     */
    private String quantity;
    private String amount;
    private String description;
    private String months;
    /**
     * One of the codes 1 to 4 listed above, choosing which kind of donation the row is.
     */
    private int type;
    /**
     * Text of the checkout entry for this row, stored alongside the display fields.
     */
    private String jsonrequest;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJsonrequest() {
        return jsonrequest;
    }

    public void setJsonrequest(String jsonrequest) {
        this.jsonrequest = jsonrequest;
    }
}
