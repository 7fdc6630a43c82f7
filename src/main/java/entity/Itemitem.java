/*
 * Links two Item rows through mandatory many-to-one references joined on ItemCode, under a
 * database-generated numeric key. Only the audit fields have setters here, each firing through
 * BaseEntity's changeSupport. getSaveError requires both references before a save.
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
 * A component (item2) of an item (item1).
 */
@Entity
@Table(name = "itemitem")
public class Itemitem extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation leaves the ID null until the row is inserted, which is why equals and
     * hashCode handle a null ID.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemItemID", nullable = false)
    private Long itemItemID;
    /**
     * optional = false and nullable = false make both references mandatory in the mapping.
     * getSaveError reports a missing item1 before a missing item2.
     */
    @JoinColumn(name = "Item1", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item item1;
    @JoinColumn(name = "Item2", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item item2;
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

    public Itemitem() {
        create();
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
        // An unsaved row hashes to 0. Once inserted, its hash becomes the ID's hash, so the value
        // changes across the insert.
        hash += (itemItemID != null ? itemItemID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemitem)) {
            return false;
        }
        Itemitem other = (Itemitem) object;
        // Before either side has an ID, only the very same object is equal, so two unsaved links
        // between the same items stay distinct.
        if (this.itemItemID == null || other.itemItemID == null) {
            return this == other;
        }
        // When both IDs are present, equality is by ID value, whatever items the two rows point
        // at.
        return this.itemItemID.equals(other.itemItemID);
    }

    @Override
    public String toString() {
        // Shows the component's text, or null while no component is set.
        return item2 == null ? null : item2.toString();
    }

    @Override
    public Object getPrimarykey() {
        return itemItemID;
    }

    @Override
    public String getSaveError() {
        // The messages use screen words: item1 is reported as "Item" and item2 as "Component".
        if (item1 == null) {
            return msgValueRequired("Item");
        }
        if (item2 == null) {
            return msgValueRequired("Component");
        }
        return msgNoError();
    }
}
