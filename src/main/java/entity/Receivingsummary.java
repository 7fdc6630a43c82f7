/*
 * Holds one receiving header row and its line lists, and reports each edit through changeSupport.
 * The constructor builds a usable draft: empty child lists, status 'N', both dates from
 * midnight(new Date()), and preparedBy from LoginInfo.getUser(). Child Receiving and
 * Receivingreturndetail rows hang off receivingNo and cascade with the header, and
 * getNumberOfItems and getOriginalAmount read the Receiving list directly. Before a save,
 * getSaveError checks the required references in a fixed order. Equality, hashing and
 * getPrimarykey all rest on receivingNo alone.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The header of a receiving report, voucher or stock adjustment (typeCode RR, Voucher, ADJ); the
 * number is set at save.
 */
@Entity
@Table(name = "receivingsummary")
public class Receivingsummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Primary key of up to 45 characters. The constructor leaves it null, and equals, hashCode,
     * toString and getPrimarykey all read it.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ReceivingNo", nullable = false, length = 45)
    private String receivingNo;
    /**
     * Required by both the mapping and getSaveError, and its getTypeCode() value decides whether a
     * supplier must be present.
     */
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode", nullable = false)
    @ManyToOne(optional = false)
    private Transactiontype typeCode;
    /**
     * The column mapping allows null, but getSaveError will not pass while this is null.
     */
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    /**
     * Optional only when the transaction type code is "ADJ"; getSaveError requires it for every
     * other type.
     */
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    /**
     * getSaveError does not check this, so a header may be saved with no terms.
     */
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode")
    @ManyToOne
    private Terms termCode;
    @Column(name = "ReceiptNo", length = 45)
    private String receiptNo;
    /**
     * Mapped as DATE, so only the calendar day is stored; approvedDate and the audit dates keep
     * the time as TIMESTAMP.
     */
    @Column(name = "DocumentDate")
    @Temporal(TemporalType.DATE)
    private Date documentDate;
    @Column(name = "ActualReceivedDate")
    @Temporal(TemporalType.DATE)
    private Date actualReceivedDate;
    @Column(name = "Remarks", length = 200)
    private String remarks;
    /**
     * A primitive char, so it can never be null. The constructor sets 'N', and setStatus boxes the
     * old and new values to Character when it fires the change.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    /**
     * This is the inverse side of the link: mappedBy means each Receiving's own receivingNo field
     * writes the foreign key, so adding a row to this list alone does not attach it.
     * CascadeType.ALL carries persist, merge and remove from the header to its lines.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "receivingNo")
    private List<Receiving> receivingList;
    /**
     * Uses the same inverse, cascading mapping as receivingList, but for return detail rows;
     * getNumberOfItems and getOriginalAmount ignore it.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "receivingNo")
    private List<Receivingreturndetail> receivingreturndetailList;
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
     * create() runs first, then the defaults are set. Both lists must be non-null here, because
     * getNumberOfItems and getOriginalAmount call into receivingList without a null check.
     */
    public Receivingsummary() {
        create();
        receivingList = new ArrayList<>();
        receivingreturndetailList = new ArrayList<>();
        status = 'N';
        documentDate = midnight(new Date());
        actualReceivedDate = midnight(new Date());
        // The user is captured once, at construction; a later login does not change an existing
        // header.
        preparedBy = LoginInfo.getUser();
    }

    public String getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(String receivingNo) {
        String oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        // Each setter stores the new value before notifying listeners through changeSupport, so a
        // listener that calls the getter sees the new value.
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
    }

    public Transactiontype getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }

    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        String oldReceiptNo = this.receiptNo;
        this.receiptNo = receiptNo;
        changeSupport.firePropertyChange("receiptNo", oldReceiptNo, receiptNo);
    }

    public Date getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        Date oldDocumentDate = this.documentDate;
        this.documentDate = documentDate;
        changeSupport.firePropertyChange("documentDate", oldDocumentDate, documentDate);
    }

    public Date getActualReceivedDate() {
        return actualReceivedDate;
    }

    public void setActualReceivedDate(Date actualReceivedDate) {
        Date oldActualReceivedDate = this.actualReceivedDate;
        this.actualReceivedDate = actualReceivedDate;
        changeSupport.firePropertyChange("actualReceivedDate", oldActualReceivedDate, actualReceivedDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    /**
     * Returns the live list, not a copy. There is no setter, so callers edit the lines through
     * this reference.
     */
    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    public List<Receivingreturndetail> getReceivingreturndetailList() {
        return receivingreturndetailList;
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
     * Counts Receiving lines only, so a new header reports 0.
     */
    public int getNumberOfItems() {
        return receivingList.size();
    }

    /**
     * Adds up each line's getAmount(), skipping nulls, and boxes the double on return, so the
     * result is never null. Example: amounts 12.5, null and 7.5 give 20.0, and an empty list gives
     * 0.0.
     */
    public Double getOriginalAmount() {
        double amount = 0.0;
        for (Receiving receiving : receivingList) {
            if (receiving.getAmount() != null) {
                amount += receiving.getAmount();
            }
        }
        return amount;
    }

    @Override
    public int hashCode() {
        // Equal to receivingNo.hashCode(), or 0 when the number is null, which matches equals
        // since it also compares only receivingNo.
        int hash = 0;
        hash += (receivingNo != null ? receivingNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receivingsummary)) {
            return false;
        }
        Receivingsummary other = (Receivingsummary) object;
        // Returns false when exactly one side is null or the strings differ. When both numbers are
        // null the method falls through to true, so two unnumbered headers compare equal.
        if ((this.receivingNo == null && other.receivingNo != null) || (this.receivingNo != null && !this.receivingNo.equals(other.receivingNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // May return null before a number is assigned.
        return receivingNo;
    }

    @Override
    public Object getPrimarykey() {
        return receivingNo;
    }

    @Override
    public String getSaveError() {
        // typeCode is checked first so that the supplier check below never dereferences a null
        // type.
        if (typeCode == null) {
            return msgValueRequired("Transaction Type");
        }
        if (siteCode == null) {
            return msgValueRequired("Site");
        }
        // "ADJ".equals(...) tolerates a null code from getTypeCode(), and in that case the
        // supplier is required. Example: type ADJ with no supplier moves on to the date check,
        // while type RR with no supplier returns the Supplier message.
        if (supplierCode == null && !"ADJ".equals(typeCode.getTypeCode())) {
            return msgValueRequired("Supplier");
        }
        if (actualReceivedDate == null) {
            return msgValueRequired("Received Date");
        }
        // Reached only when all four checks pass; otherwise the first failing check decides the
        // message.
        return msgNoError();
    }
}
