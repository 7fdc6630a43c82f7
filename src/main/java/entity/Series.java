/*
 * Maps one numbering-series row: a code key, a required description, an optional prefix of up to
 * 10 characters, a required LastNumber counter and audit fields. The constructor runs the
 * inherited create() and starts the counter at 0. Every setter stores its value and then fires a
 * change through changeSupport. getSaveError checks the code, description and counter in that
 * order, while equality and hashing use only the code.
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
 * A numbering series: prefix and the last number given out.
 */
@Entity
@Table(name = "series")
public class Series extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SeriesCode", nullable = false, length = 45)
    private String seriesCode;
    @Basic(optional = false)
    @Column(name = "SeriesDesc", nullable = false, length = 100)
    private String seriesDesc;
    /**
     * Optional and not checked by getSaveError, so null is allowed.
     */
    @Column(name = "Prefix", length = 10)
    private String prefix;
    /**
     * A boxed Integer, so setLastNumber(null) is possible even though the column is not nullable;
     * getSaveError catches that case.
     */
    @Basic(optional = false)
    @Column(name = "LastNumber", nullable = false)
    private Integer lastNumber;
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
     * This also runs for loaded rows, since JPA builds entities through the no-arg constructor;
     * the stored column value is then set on the field.
     */
    public Series() {
        create();
        // Starting at 0 gives the required counter a value before any number is issued, so a fresh
        // series passes the null check in getSaveError.
        lastNumber = 0;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        String oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
    }

    public String getSeriesDesc() {
        return seriesDesc;
    }

    public void setSeriesDesc(String seriesDesc) {
        String oldSeriesDesc = this.seriesDesc;
        this.seriesDesc = seriesDesc;
        changeSupport.firePropertyChange("seriesDesc", oldSeriesDesc, seriesDesc);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        String oldPrefix = this.prefix;
        this.prefix = prefix;
        changeSupport.firePropertyChange("prefix", oldPrefix, prefix);
    }

    public Integer getLastNumber() {
        return lastNumber;
    }

    public void setLastNumber(Integer lastNumber) {
        Integer oldLastNumber = this.lastNumber;
        this.lastNumber = lastNumber;
        // The old and new values are boxed Integers, and listeners see both after the field
        // changes.
        changeSupport.firePropertyChange("lastNumber", oldLastNumber, lastNumber);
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
        // Equals seriesCode.hashCode(), or 0 when the code is null, in step with equals.
        hash += (seriesCode != null ? seriesCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        // Requires an exact, case-sensitive code match; two series whose codes are both null are
        // treated as equal.
        if ((this.seriesCode == null && other.seriesCode != null) || (this.seriesCode != null && !this.seriesCode.equals(other.seriesCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the description, not the code, and returns null before a description is set.
        return seriesDesc;
    }

    @Override
    public Object getPrimarykey() {
        return seriesCode;
    }

    @Override
    public String getSaveError() {
        // An empty string fails the same way as null. The first failing check returns its message
        // and the later checks are skipped.
        if (seriesCode == null || seriesCode.isEmpty()) {
            return msgValueRequired("Series Code");
        }
        if (seriesDesc == null || seriesDesc.isEmpty()) {
            return msgValueRequired("Series Description");
        }
        // Only null fails here; zero and negative values are accepted.
        if (lastNumber == null) {
            return msgValueRequired("Last Number");
        }
        return msgNoError();
    }
}
