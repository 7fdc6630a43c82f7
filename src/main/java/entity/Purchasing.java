/*
 * Maps one purchase order line to the purchasing table and keeps its received total in step with
 * the lots received against it. Each Receiving in receivingList calls recomputeReceivedQuantity
 * when its own received quantity changes. That method sums the lots and fires a receivedQuantity
 * change through the inherited changeSupport. Identity rests on the generated PurchasingID, and
 * the audit accessors override BaseEntity, with each setter firing a property change.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A purchase order line; the rows come from the database (no entry form).
 */
@Entity
@Table(name = "purchasing")
public class Purchasing extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database on insert, so it stays null until the row is saved; equals and
     * hashCode handle that null case separately.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PurchasingID", nullable = false)
    private Long purchasingID;
    @Column(name = "PurchasingNo", length = 45)
    private String purchasingNo;
    @Column(name = "DocumentDate")
    @Temporal(TemporalType.DATE)
    private Date documentDate;
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    /**
     * The only association getSaveError checks; supplier, site and customer may stay null.
     */
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false)
    private Double quantity;
    /**
     * Kept by recomputeReceivedQuantity as the sum of the lots' received quantities rather than
     * entered directly; it starts at 0.0 so the non-null column holds on insert.
     */
    @Basic(optional = false)
    @Column(name = "ReceivedQuantity", nullable = false)
    private Double receivedQuantity;
    @Column(name = "Price")
    private Double price;
    @Column(name = "Percentage1")
    private Double percentage1;
    @Column(name = "Percentage2")
    private Double percentage2;
    @Column(name = "Percentage3")
    private Double percentage3;
    @Column(name = "Percentage4")
    private Double percentage4;
    @Column(name = "Percentage5")
    private Double percentage5;
    /**
     * The Receiving side owns the foreign key through its purchasingID field; CascadeType.ALL
     * passes persist, merge, remove, refresh and detach of this order on to its lots.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "purchasingID")
    private List<Receiving> receivingList;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    /**
     * The list starts empty so recomputeReceivedQuantity can iterate it on a new order, and both
     * non-null quantities start at 0.0.
     */
    public Purchasing() {
        create();
        receivingList = new ArrayList<>();
        quantity = 0.0;
        receivedQuantity = 0.0;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    /**
     * Fires a receivedQuantity change so listeners see the total recomputed from the lots; unlike
     * the setter in Receiving, it triggers nothing further.
     */
    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
    }

    public Double getPrice() {
        return price;
    }

    public Double getPercentage1() {
        return percentage1;
    }

    public Double getPercentage2() {
        return percentage2;
    }

    public Double getPercentage3() {
        return percentage3;
    }

    public Double getPercentage4() {
        return percentage4;
    }

    public Double getPercentage5() {
        return percentage5;
    }

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    /**
     * Re-sums the received quantity over every lot in receivingList and skips null values, so lots
     * of 3.0, null and 2.5 give 5.5 and an empty list gives 0.0. Receiving.setReceivedQuantity
     * calls this, so a lot is counted only once it is in this list.
     */
    public void recomputeReceivedQuantity() {
        double quantity = 0.0;
        for (Receiving receiving : receivingList) {
            if (receiving.getReceivedQuantity() != null) {
                quantity += receiving.getReceivedQuantity();
            }
        }
        setReceivedQuantity(quantity);
    }

    @Override
    public int hashCode() {
        // Unsaved orders all hash to 0, and the hash changes once the ID is assigned. An instance
        // placed in a hash-based collection before its first save is then filed under the old
        // value.
        int hash = 0;
        hash += (purchasingID != null ? purchasingID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Purchasing)) {
            return false;
        }
        Purchasing other = (Purchasing) object;
        // When either side has no ID, only the same instance is equal, so two new orders are never
        // equal to each other.
        if (this.purchasingID == null || other.purchasingID == null) {
            return this == other;
        }
        return this.purchasingID.equals(other.purchasingID);
    }

    @Override
    public String toString() {
        // Shows the order number, which may be null because the column allows it.
        return purchasingNo;
    }

    @Override
    public Object getPrimarykey() {
        return purchasingID;
    }

    @Override
    public String getSaveError() {
        // Item is checked because its join column is non-null; both message helpers come from
        // BaseEntity.
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        return msgNoError();
    }
}
