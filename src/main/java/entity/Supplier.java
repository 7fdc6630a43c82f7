/*
 * Maps one supplier row: a code key, a required name, an optional address and contact number, and
 * audit fields. The constructor runs create(), and each setter stores its value and then fires a
 * change through changeSupport. getSaveError requires only the code and the name. equals and
 * hashCode use the code, and toString prints the name. Receivingsummary links to a supplier
 * through its SupplierCode column and requires one except on "ADJ" headers.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "supplier")
public class Supplier extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Primary key of up to 45 characters, referenced by Receivingsummary's SupplierCode join
     * column.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SupplierCode", nullable = false, length = 45)
    private String supplierCode;
    @Basic(optional = false)
    @Column(name = "SupplierName", nullable = false, length = 100)
    private String supplierName;
    /**
     * Optional, up to 200 characters; getSaveError does not check it.
     */
    @Column(name = "Address", length = 200)
    private String address;
    /**
     * Optional, up to 45 characters. It is stored as text, so no number format is enforced.
     */
    @Column(name = "ContactNo", length = 45)
    private String contactNo;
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
     * JPA also builds loaded suppliers through this no-arg constructor, so create() runs for them
     * too.
     */
    public Supplier() {
        create();
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        String oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        String oldSupplierName = this.supplierName;
        this.supplierName = supplierName;
        changeSupport.firePropertyChange("supplierName", oldSupplierName, supplierName);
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
        // Listeners receive the old and new contact number after the field has been updated.
        changeSupport.firePropertyChange("contactNo", oldContactNo, contactNo);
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
        // Returns supplierCode.hashCode(), or 0 for a null code, so hashing agrees with equals.
        hash += (supplierCode != null ? supplierCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Supplier)) {
            return false;
        }
        Supplier other = (Supplier) object;
        // Compares codes case-sensitively; two suppliers whose codes are both null count as equal.
        if ((this.supplierCode == null && other.supplierCode != null) || (this.supplierCode != null && !this.supplierCode.equals(other.supplierCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the name, which is null on a new supplier until it is set.
        return supplierName;
    }

    @Override
    public Object getPrimarykey() {
        return supplierCode;
    }

    @Override
    public String getSaveError() {
        // The code is checked before the name. An empty string fails the same way as null, but
        // whitespace-only values pass.
        if (supplierCode == null || supplierCode.isEmpty()) {
            return msgValueRequired("Supplier Code");
        }
        if (supplierName == null || supplierName.isEmpty()) {
            return msgValueRequired("Supplier Name");
        }
        return msgNoError();
    }
}
