/*
 * Maps a customer row keyed by its code, with a name, address, contact number, a one-character
 * type and an optional credit limit. It also gives a view of the withdrawal summaries that point
 * back to it through their customerCode. Setters fire bound events through BaseEntity's
 * changeSupport, and setType also fires a derived typeWord event, which getTypeWord computes by
 * handing the code to an ItemTypeConverter. Equality, hashing and the primary key rest on the
 * code, and getSaveError requires the code and then the name.
 */
package entity;

import converter.ItemTypeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * A customer. type is a code of ItemTypeConverter (' ' = none; 'W' makes new sales orders WR),
 * creditLimit null means no limit.
 */
@Entity
@Table(name = "customer")
public class Customer extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "CustomerCode", nullable = false, length = 45)
    private String customerCode;
    @Basic(optional = false)
    @Column(name = "CustomerName", nullable = false, length = 100)
    private String customerName;
    @Column(name = "Address", length = 200)
    private String address;
    @Column(name = "ContactNo", length = 45)
    private String contactNo;
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    /**
     * This is a boxed Double so that it can be null, which the class comment reads as no limit; a
     * primitive could not hold that.
     */
    @Column(name = "CreditLimit")
    private Double creditLimit;
    /**
     * This is the inverse side of the mapping owned by Withdrawalsummary.customerCode. Only
     * REFRESH cascades, so persisting or removing a customer does not persist or remove its
     * summaries.
     */
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "customerCode")
    private List<Withdrawalsummary> withdrawalsummaryList;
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
     * Transient, so no column is mapped. Each instance builds its own converter to turn the type
     * code into a word.
     */
    @Transient
    private ItemTypeConverter converter = new ItemTypeConverter();

    public Customer() {
        create();
        // The list starts empty, so getWithdrawalsummaryList does not return null for a new
        // customer. type starts at ' ', the no-type code that makes getTypeWord return null.
        withdrawalsummaryList = new ArrayList<>();
        type = ' ';
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        String oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        String oldCustomerName = this.customerName;
        this.customerName = customerName;
        changeSupport.firePropertyChange("customerName", oldCustomerName, customerName);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        String oldAddress = this.address;
        this.address = address;
        changeSupport.firePropertyChange("address", oldAddress, address);
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        String oldContactNo = this.contactNo;
        this.contactNo = contactNo;
        changeSupport.firePropertyChange("contactNo", oldContactNo, contactNo);
    }

    public char getType() {
        return type;
    }

    public Double getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(Double creditLimit) {
        Double oldCreditLimit = this.creditLimit;
        this.creditLimit = creditLimit;
        changeSupport.firePropertyChange("creditLimit", oldCreditLimit, creditLimit);
    }

    /**
     * Returns the field itself, not a copy, so changes made through the returned list change this
     * entity's collection.
     */
    public List<Withdrawalsummary> getWithdrawalsummaryList() {
        return withdrawalsummaryList;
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

    public void setType(char type) {
        // The old word is read before the field changes, because it is derived from type and would
        // otherwise already reflect the new value.
        String oldTypeWord = getTypeWord();
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
        // Listeners bound to typeWord learn of the change only through this event, since no setter
        // exists for it. For example, going from ' ' to 'W' sends a typeWord event from null to
        // the converter's word for 'W'.
        changeSupport.firePropertyChange("typeWord", oldTypeWord, getTypeWord());
    }

    public String getTypeWord() {
        // ' ' yields null without calling the converter. Any other code goes through
        // convertForward, and the toString of the result is returned.
        if (type != ' ') {
            return converter.convertForward(type).toString();
        } else {
            return null;
        }
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (customerCode != null ? customerCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Customer)) {
            return false;
        }
        Customer other = (Customer) object;
        // Codes are compared by value, and two customers with null codes count as equal.
        if ((this.customerCode == null && other.customerCode != null) || (this.customerCode != null && !this.customerCode.equals(other.customerCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return customerName;
    }

    @Override
    public Object getPrimarykey() {
        return customerCode;
    }

    @Override
    public String getSaveError() {
        // Stops at the first failing check. The address, contact number, type and credit limit are
        // not required.
        if (customerCode == null || customerCode.isEmpty()) {
            return msgValueRequired("Customer Code");
        }
        if (customerName == null || customerName.isEmpty()) {
            return msgValueRequired("Customer Name");
        }
        return msgNoError();
    }
}
