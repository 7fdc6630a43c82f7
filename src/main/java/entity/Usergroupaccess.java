/*
 * Maps one access right held by a group: a generated ID, required links to an Access row and a
 * Usergroup, and a one-character status. The no-argument constructor calls the base create() and
 * defaults the status. The five-argument constructor assigns every required value directly and
 * calls neither create() nor any setter. Setters fire property changes through the inherited
 * changeSupport, and equality uses the database ID once it is assigned and object identity before
 * that.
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
 * A right held by a group: status 'A' grants it.
 */
@Entity
@Table(name = "usergroupaccess")
public class Usergroupaccess extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database on insert, so it stays null on new objects until they are persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "UsergroupaccessID", nullable = false)
    private Long usergroupaccessID;
    /**
     * Required link stored in the AccessName column, naming which right this row concerns.
     */
    @JoinColumn(name = "AccessName", referencedColumnName = "AccessName", nullable = false)
    @ManyToOne(optional = false)
    private Access accessName;
    /**
     * Owning side of the group's usergroupaccessList; this field, not that list, decides which
     * GroupCode is written.
     */
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;
    /**
     * A primitive char, so it can never be null; the no-argument constructor sets its starting
     * value.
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

    public Usergroupaccess() {
        create();
        status = 'A';
    }

    /**
     * Fields are assigned directly, so no change events fire, and the ID is still left for the
     * database to fill.
     */
    public Usergroupaccess(Access accessName, Usergroup groupCode, char status, String createdID, Date createdDate) {
        this.accessName = accessName;
        this.groupCode = groupCode;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public Access getAccessName() {
        return accessName;
    }

    public void setAccessName(Access accessName) {
        Access oldAccessName = this.accessName;
        this.accessName = accessName;
        changeSupport.firePropertyChange("accessName", oldAccessName, accessName);
    }

    public void setGroupCode(Usergroup groupCode) {
        Usergroup oldGroupCode = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", oldGroupCode, groupCode);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // Both char values are boxed to Character for the event.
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
        // The hash is 0 for every unsaved row and the ID's hash after saving, so it changes once
        // the database assigns the ID; an unsaved row placed in a hash-based collection should be
        // re-added after the save.
        hash += (usergroupaccessID != null ? usergroupaccessID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usergroupaccess)) {
            return false;
        }
        Usergroupaccess other = (Usergroupaccess) object;
        // Without an ID on either side, only the same instance is equal, so two distinct unsaved
        // rows stay apart even when their fields match.
        if (this.usergroupaccessID == null || other.usergroupaccessID == null) {
            return this == other;
        }
        return this.usergroupaccessID.equals(other.usergroupaccessID);
    }

    @Override
    public String toString() {
        // Uses the Access entity's text and returns null rather than throwing when no access is
        // set.
        return accessName == null ? null : accessName.toString();
    }

    @Override
    public Object getPrimarykey() {
        return usergroupaccessID;
    }

    @Override
    public String getSaveError() {
        // Only the two links are checked, because status is a primitive and always holds some
        // value.
        if (accessName == null) {
            return msgValueRequired("Access");
        }
        if (groupCode == null) {
            return msgValueRequired("Access Group");
        }
        return msgNoError();
    }
}
