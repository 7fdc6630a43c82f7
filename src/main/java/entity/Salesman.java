/*
 * Maps one salesman row keyed by a code, with a required name and audit fields, and each setter
 * reports its change through changeSupport. The constructor calls the inherited create() before
 * anything else. getSaveError checks the code and then the name; equality and hashing use the
 * code, while toString shows the name.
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
@Table(name = "salesman")
public class Salesman extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Primary key of up to 45 characters. equals, hashCode and getPrimarykey read it, but toString
     * does not.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SalesmanCode", nullable = false, length = 45)
    private String salesmanCode;
    /**
     * Required, up to 100 characters. toString returns it, so string conversion prints the name,
     * which may be null on a new object.
     */
    @Basic(optional = false)
    @Column(name = "SalesmanName", nullable = false, length = 100)
    private String salesmanName;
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
     * JPA builds loaded entities through a no-arg constructor, so create() runs for them as well
     * as for new ones.
     */
    public Salesman() {
        create();
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        String oldSalesmanCode = this.salesmanCode;
        this.salesmanCode = salesmanCode;
        // Listeners get the previous and new code after the field has been updated.
        changeSupport.firePropertyChange("salesmanCode", oldSalesmanCode, salesmanCode);
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        String oldSalesmanName = this.salesmanName;
        this.salesmanName = salesmanName;
        changeSupport.firePropertyChange("salesmanName", oldSalesmanName, salesmanName);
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
        // Same as salesmanCode.hashCode(), or 0 for a null code, which keeps it consistent with
        // equals.
        hash += (salesmanCode != null ? salesmanCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Salesman)) {
            return false;
        }
        Salesman other = (Salesman) object;
        // Two salesmen whose codes are both null count as equal; otherwise the codes must match
        // exactly, including case.
        if ((this.salesmanCode == null && other.salesmanCode != null) || (this.salesmanCode != null && !this.salesmanCode.equals(other.salesmanCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return salesmanName;
    }

    @Override
    public Object getPrimarykey() {
        return salesmanCode;
    }

    @Override
    public String getSaveError() {
        // The checks run in order and stop at the first failure. An empty string fails the same
        // way as null, but a string of only spaces passes.
        if (salesmanCode == null || salesmanCode.isEmpty()) {
            return msgValueRequired("Salesman Code");
        }
        if (salesmanName == null || salesmanName.isEmpty()) {
            return msgValueRequired("Salesman Name");
        }
        return msgNoError();
    }
}
