/*
 * JPA entity for a brand row keyed by its code, with creator and updater stamps, that notifies
 * registered PropertyChangeListeners whenever a setter changes a field. Equality and hashing use
 * only the code, getSaveError checks that code and name are filled before saving, and toString
 * shows the name.
 */
package entity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "brand")
@NamedQueries({
    @NamedQuery(name = "Brand.findAll", query = "SELECT b FROM Brand b"),})
public class Brand extends BaseEntity implements Serializable {
    
    // Marked transient so JPA does not map it; every setter reports through it to the listeners
    // added by addPropertyChangeListener.
    @Transient
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "BrandCode", nullable = false)
    private String brandCode;
    @Basic(optional = false)
    @Column(name = "BrandName", nullable = false, length = 45)
    private String brandName;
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
    
    // Only this constructor calls create(); the other two do not.
    public Brand() {
        create();
    }
    
    public Brand(String brandCode) {
        this.brandCode = brandCode;
    }
    
    // Fills the four non-nullable columns; updatedID and updatedDate stay null.
    public Brand(String brandCode, String brandName, String createdID, Date createdDate) {
        this.brandCode = brandCode;
        this.brandName = brandName;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }
    
    public String getBrandCode() {
        return brandCode;
    }
    
    public void setBrandCode(String brandCode) {
        String oldBrandCode = this.brandCode;
        this.brandCode = brandCode;
        // The old value is kept before assignment so the event carries both values;
        // PropertyChangeSupport sends nothing when old and new are equal and non-null.
        changeSupport.firePropertyChange("brandCode", oldBrandCode, brandCode);
    }
    
    public String getBrandName() {
        return brandName;
    }
    
    public void setBrandName(String brandName) {
        String oldBrandName = this.brandName;
        this.brandName = brandName;
        changeSupport.firePropertyChange("brandName", oldBrandName, brandName);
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
        // Hashes only the primary key, so a brand with no code hashes to 0, and the code must not
        // change while the brand sits in a hash-based collection.
        int hash = 0;
        hash += (brandCode != null ? brandCode.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Brand)) {
            return false;
        }
        Brand other = (Brand) object;
        // Two brands with null codes pass both tests and compare equal, while a null code never
        // equals a non-null one.
        if ((this.brandCode == null && other.brandCode != null) || (this.brandCode != null && !this.brandCode.equals(other.brandCode))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Returns the name, which stays null until set.
        return brandName;
    }

    @Override
    public Object getPrimarykey() {
        return brandCode;
    }

    @Override
    public String getSaveError() {
        // The code is checked before the name, so a brand missing both reports only "Brand Code";
        // whitespace-only values pass because only isEmpty is tested.
        if(brandCode==null || brandCode.isEmpty()){
            return msgValueRequired("Brand Code");
        }
        if(brandName==null || brandName.isEmpty()){
            return msgValueRequired("Brand Name");
        }
        return msgNoError();
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners registered here receive the events from every setter of this instance.
        changeSupport.addPropertyChangeListener(listener);
    }
    
    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
    
}
