/*
 * Maps a version record with a database-generated integer key and audit fields. Unlike the other
 * entities here, the no-arg constructor skips create(); only System(true) runs it. equals falls
 * back to object identity while either key is null, and getSaveError requires only a non-empty
 * version.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The one row holding the database version that MainMDI checks. Inside this package
 * java.lang.System needs its full name.
 */
@Entity
@Table(name = "system")
public class System extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation means the database assigns the key on insert. There is no setter, so the
     * key stays null on an object that has not been persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "SystemID", nullable = false)
    private Integer systemID;
    /**
     * Required, up to 10 characters; toString returns it.
     */
    @Basic(optional = false)
    @Column(name = "Version", nullable = false, length = 10)
    private String version;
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
     * Leaves create() uncalled, which suits JPA loading an existing row.
     */
    public System() {
    }

    /**
     * Pass true for a new record so that create() runs; false gives the same result as the no-arg
     * constructor.
     */
    public System(boolean isNew) {
        if (isNew) {
            create();
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        String oldVersion = this.version;
        this.version = version;
        changeSupport.firePropertyChange("version", oldVersion, version);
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
        // Returns 0 while systemID is null, and otherwise the Integer's hash, which is its int
        // value. Example: ID 1 hashes to 1.
        hash += (systemID != null ? systemID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof System)) {
            return false;
        }
        System other = (System) object;
        // Without both keys there is nothing to compare, so only the same reference counts as
        // equal. Example: two new unsaved objects are not equal, while two loaded copies with
        // systemID 1 are.
        if (this.systemID == null || other.systemID == null) {
            return this == other;
        }
        return this.systemID.equals(other.systemID);
    }

    @Override
    public String toString() {
        return version;
    }

    @Override
    public Object getPrimarykey() {
        return systemID;
    }

    @Override
    public String getSaveError() {
        // An empty version fails the same way as null, and no format is checked.
        if (version == null || version.isEmpty()) {
            return msgValueRequired("Version");
        }
        return msgNoError();
    }
}
