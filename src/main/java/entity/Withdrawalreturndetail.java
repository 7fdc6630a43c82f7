/*
 * Holds one return entry: a quantity taken back against a single withdrawal line and its order
 * header, stored as a JPA row under a database-generated key. Each setter fires a property change
 * so bound views and listeners can follow edits. Identity, ordering and hashing all rest on the
 * generated key, so an entry that has not been inserted yet behaves differently from a stored one.
 * Before a save, getSaveError must return the no-error message; it checks only the line reference.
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
 * A return by the customer of part of a sales order line.
 */
@Entity
@Table(name = "withdrawalreturndetail")
public class Withdrawalreturndetail extends BaseEntity implements Serializable, Comparable<Withdrawalreturndetail> {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this key on insert, so it stays null on a new entry until the row is
     * persisted and flushed; compareTo, equals, hashCode and getPrimarykey all read it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalReturnDetailID", nullable = false)
    private Long withdrawalReturnDetailID;
    /**
     * The sales line being returned against; getSaveError refuses a save while this is null.
     */
    @JoinColumn(name = "WithdrawalID", referencedColumnName = "WithdrawalID", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawal withdrawalID;
    /**
     * Joins on the header's number column, which Withdrawalsummary uses as its key; that header's
     * withdrawalreturndetailList is mapped by this field.
     */
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalsummary withdrawalNo;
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
     * A new entry starts with quantity 0.0 rather than null, so code reading the quantity before
     * the user types one gets a number.
     */
    public Withdrawalreturndetail() {
        create();
        quantity = 0.0;
    }

    public Withdrawal getWithdrawalID() {
        return withdrawalID;
    }

    /**
     * Each setter keeps the old value, stores the new one, then fires the change under the
     * property's name with both values; the other setters below follow the same steps.
     */
    public void setWithdrawalID(Withdrawal withdrawalID) {
        Withdrawal oldWithdrawalID = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        changeSupport.firePropertyChange("withdrawalID", oldWithdrawalID, withdrawalID);
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        Double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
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
     * Stored entries order by key ascending and unsaved ones (null key) sort after all of them:
     * keys 3 and 7 give a negative result, null against 5 gives 1, and two nulls give 0.
     */
    @Override
    public int compareTo(Withdrawalreturndetail other) {
        if (withdrawalReturnDetailID == null) {
            return other.withdrawalReturnDetailID == null ? 0 : 1;
        }
        if (other.withdrawalReturnDetailID == null) {
            return -1;
        }
        return withdrawalReturnDetailID.compareTo(other.withdrawalReturnDetailID);
    }

    /**
     * Hashes only the key, so every unsaved entry hashes to 0; once the key is assigned the hash
     * changes, so an unsaved entry held in a hash set would be lost from its bucket after insert.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (withdrawalReturnDetailID != null ? withdrawalReturnDetailID.hashCode() : 0);
        return hash;
    }

    /**
     * With either key null only the same instance matches, so two unsaved entries never count as
     * equal; with both keys set, equal keys mean equal entries.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalreturndetail)) {
            return false;
        }
        Withdrawalreturndetail other = (Withdrawalreturndetail) object;
        if (this.withdrawalReturnDetailID == null || other.withdrawalReturnDetailID == null) {
            return this == other;
        }
        return this.withdrawalReturnDetailID.equals(other.withdrawalReturnDetailID);
    }

    @Override
    public String toString() {
        return "entity.Withdrawalreturndetail[ withdrawalReturnDetailID=" + withdrawalReturnDetailID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalReturnDetailID;
    }

    /**
     * Returns the first missing required value as a message, or msgNoError() when the line
     * reference is set; the form compares against that value before saving.
     */
    @Override
    public String getSaveError() {
        if (withdrawalID == null) {
            return msgValueRequired("Withdrawal");
        }
        return msgNoError();
    }
}
