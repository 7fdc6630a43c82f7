/*
 * Persists one access right as a row of the access table, keyed by its name, with a status
 * character and the four audit columns that BaseEntity fills through create() and update(). Every
 * audit setter goes through the shared changeSupport, so bound listeners see each change.
 * getSaveError reports a missing name before a save.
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

/**
 * A right, named "<menu title> - <action>"; a group holds it through Usergroupaccess.
 */
@Entity
@Table(name = "access")
public class Access extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "AccessName", nullable = false, length = 100)
    private String accessName;
    /**
     * Status code: the no-argument constructor sets 'A', and the other constructor takes it from
     * the caller.
     */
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

    public Access() {
        // create() stamps the current user and time before status is set. It can run here because
        // BaseEntity's changeSupport is built in its field initializer, before this constructor
        // body starts.
        create();
        status = 'A';
    }

    public Access(String accessName, char status, Date createdDate) {
        create();
        this.accessName = accessName;
        this.status = status;
        // Plain assignment replaces the time create() just stamped and fires no createdDate event
        // for it; a null argument leaves createdDate null.
        this.createdDate = createdDate;
    }

    public String getAccessName() {
        return accessName;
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
        // Only the name feeds the hash, matching equals, and an Access with no name hashes to 0.
        hash += (accessName != null ? accessName.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Access)) {
            return false;
        }
        Access other = (Access) object;
        // Names are compared by value. Two Access objects whose names are both null count as
        // equal, since neither mismatch condition holds.
        if ((this.accessName == null && other.accessName != null) || (this.accessName != null && !this.accessName.equals(other.accessName))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return accessName;
    }

    @Override
    public Object getPrimarykey() {
        return accessName;
    }

    @Override
    public String getSaveError() {
        // Only the name is checked, and an empty string is rejected like null; for example ""
        // gives "Access Name is required."
        if (accessName == null || accessName.isEmpty()) {
            return msgValueRequired("Access Name");
        }
        return msgNoError();
    }
}
