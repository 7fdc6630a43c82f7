/*
 * Maps one return of part of a received lot to the receivingreturndetail table and keeps that
 * lot's returned total current. Setting the lot adds this detail to the lot's
 * receivingreturndetailList, and setting the quantity makes the lot re-sum that list. The lot must
 * therefore be set before the quantity for the change to reach its total. Identity rests on the
 * generated ID, and each setter fires a property change through the inherited changeSupport.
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
 * A return to the supplier of part of a received line.
 */
@Entity
@Table(name = "receivingreturndetail")
public class Receivingreturndetail extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingReturnDetailID", nullable = false)
    private Long receivingReturnDetailID;
    /**
     * Required link to the lot being returned from; getSaveError refuses to save without it.
     */
    @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID", nullable = false)
    @ManyToOne(optional = false)
    private Receiving receivingID;
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo", nullable = false)
    @ManyToOne(optional = false)
    private Receivingsummary receivingNo;
    /**
     * Starts at 0.0 and is pushed into the lot's returned total whenever setQuantity runs with a
     * lot set.
     */
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false)
    private Double quantity;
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
     * The quantity starts at 0.0 so the non-null column holds before any value is entered.
     */
    public Receivingreturndetail() {
        create();
        quantity = 0.0;
    }

    public Long getReceivingReturnDetailID() {
        return receivingReturnDetailID;
    }

    public Receiving getReceivingID() {
        return receivingID;
    }

    public void setReceivingID(Receiving receivingID) {
        Receiving oldReceivingID = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID", oldReceivingID, receivingID);
        // Adds this detail to the lot's list unless the very same instance is already there.
        // Without this step, recomputeReturnQuantity on the lot would leave a new detail out of
        // the total. The test is by reference, so a distinct object with the same ID is still
        // added.
        if (receivingID != null) {
            boolean listed = false;
            for (Receivingreturndetail detail : receivingID.getReceivingreturndetailList()) {
                // Once listed is true the OR short-circuits, but the loop still walks the rest of
                // the list.
                listed = listed || detail == this;
            }
            if (!listed) {
                receivingID.getReceivingreturndetailList().add(this);
            }
        }
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    /**
     * The summary is only stored and fires its event; nothing here recomputes a total from it.
     */
    public void setReceivingNo(Receivingsummary receivingNo) {
        Receivingsummary oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        Double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
        // Only the linked lot's total is refreshed. If the lot is set after the quantity, nothing
        // is recomputed until the next quantity change. For example, details of 1.0 and 2.0 on one
        // lot give that lot a return quantity of 3.0.
        if (receivingID != null) {
            receivingID.recomputeReturnQuantity();
        }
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
        // Unsaved details all hash to 0, and the value changes once the ID is generated.
        hash += (receivingReturnDetailID != null ? receivingReturnDetailID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receivingreturndetail)) {
            return false;
        }
        Receivingreturndetail other = (Receivingreturndetail) object;
        // When either side has no ID, only the same instance is equal.
        if (this.receivingReturnDetailID == null || other.receivingReturnDetailID == null) {
            return this == other;
        }
        return this.receivingReturnDetailID.equals(other.receivingReturnDetailID);
    }

    @Override
    public String toString() {
        return "entity.Receivingreturndetail[ receivingReturnDetailID=" + receivingReturnDetailID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return receivingReturnDetailID;
    }

    @Override
    public String getSaveError() {
        // A detail without a lot yields the required-value message; otherwise the no-error message
        // from BaseEntity is returned.
        if (receivingID == null) {
            return msgValueRequired("Receiving");
        }
        return msgNoError();
    }
}
