/*
 * Maps a dated selling price for one item, linked to Item through the ItemCode column under a
 * database-generated key, with a one-character status and the audit columns. A new price starts
 * with status 'N', and setStatus fires a bound event through BaseEntity's changeSupport like the
 * audit setters do. getSaveError requires the item, price and effectivity date, in that order.
 * Equality uses the generated ID and falls back to identity before insert.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A future selling price of an item: status 'N' until Item.checkEffectivity applies it ('A').
 */
@Entity
@Table(name = "itemprice")
public class Itemprice extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemPriceID", nullable = false)
    private Long itemPriceID;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    /**
     * This is a boxed Double so that it may be null, and getSaveError rejects a null price.
     */
    @Column(name = "Price")
    private Double price;
    /**
     * Kept as a full timestamp rather than a date, so the time of day is stored too.
     */
    @Column(name = "EffectivityDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date effectivityDate;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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

    public Itemprice() {
        create();
        // Status 'N' marks a price not yet applied. The item, price and date stay null until they
        // are set.
        status = 'N';
    }

    public Double getPrice() {
        return price;
    }

    public Date getEffectivityDate() {
        return effectivityDate;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // Boxed chars are compared by value, so setting the current status again fires no event.
        changeSupport.firePropertyChange("status", oldStatus, status);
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

    @Override
    public int hashCode() {
        int hash = 0;
        // A null ID hashes to 0, which matches the identity fallback in equals.
        hash += (itemPriceID != null ? itemPriceID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemprice)) {
            return false;
        }
        Itemprice other = (Itemprice) object;
        // Unsaved prices have null IDs, so until insert only the same object is equal.
        if (this.itemPriceID == null || other.itemPriceID == null) {
            return this == other;
        }
        return this.itemPriceID.equals(other.itemPriceID);
    }

    @Override
    public String toString() {
        // Shows the price as Double.toString gives it, so 125.5 shows as "125.5"; returns null
        // when no price is set.
        return price == null ? null : price.toString();
    }

    @Override
    public Object getPrimarykey() {
        return itemPriceID;
    }

    @Override
    public String getSaveError() {
        // Stops at the first gap: a price with an item but no amount and no date reports only
        // "Price is required."
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        if (price == null) {
            return msgValueRequired("Price");
        }
        if (effectivityDate == null) {
            return msgValueRequired("Effectivity Date");
        }
        return msgNoError();
    }
}
