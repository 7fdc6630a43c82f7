/*
 * Models a sales order header that owns its lines, return entries and payments, and derives money
 * figures from them: the total from line amounts, the balance as total minus payments, and the
 * customer's remaining credit from the open balances of the customer's other orders. A new order
 * takes its prepared-by user and site from the login, status 'N' and today's date at midnight.
 * Payments are spread over the lines by reassignPayments, first line first. Any change fired as
 * "totalAmount" also fires a "balance" change, so both bound figures move together. Before insert
 * the order adds itself to its customer's order list so later credit checks include it.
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
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The header of a sales order (typeCode DR or WR); the number is set at save.
 */
@Entity
@Table(name = "withdrawalsummary")
public class Withdrawalsummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Unset on a new order; equals, hashCode, toString and getPrimarykey all use it, so these
     * behave differently before and after the number is assigned.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "WithdrawalNo", nullable = false, length = 45)
    private String withdrawalNo;
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode", nullable = false)
    @ManyToOne(optional = false)
    private Transactiontype typeCode;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode", nullable = false)
    @ManyToOne(optional = false)
    private Customer customerCode;
    @Column(name = "DocumentNo", length = 45)
    private String documentNo;
    @Column(name = "CounterNo", length = 45)
    private String counterNo;
    @Column(name = "DeliveryDate")
    @Temporal(TemporalType.DATE)
    private Date deliveryDate;
    @Column(name = "Remarks", length = 200)
    private String remarks;
    /**
     * Set to 'N' by the constructor; getCredit leaves out the balance of any other order whose
     * status is 'C'.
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
     * With cascade ALL, persisting, merging, refreshing or removing the order does the same to its
     * lines here, to its return entries and to its payments below.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "withdrawalNo")
    private List<Withdrawal> withdrawalList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "withdrawalNo")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;
    // Eager: a refresh of the order then refreshes its payments at once; a lazy list would be
    // refreshed when first read, e.g. by reassignPayments, and lose a payment being edited.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "withdrawalNo", fetch = FetchType.EAGER)
    private List<Paymentdetails> paymentdetailsList;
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
     * The lists start empty rather than null, so the sums and loops below work on a new order
     * before anything is added.
     */
    public Withdrawalsummary() {
        create();
        withdrawalList = new ArrayList<>();
        withdrawalreturndetailList = new ArrayList<>();
        paymentdetailsList = new ArrayList<>();
        status = 'N';
        // Only the date part is kept, at midnight, which matches the DATE column and the form's
        // date choosers.
        deliveryDate = midnight(new Date());
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
    }

    public String getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(String withdrawalNo) {
        String oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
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

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public String getCounterNo() {
        return counterNo;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        Date oldDeliveryDate = this.deliveryDate;
        this.deliveryDate = deliveryDate;
        changeSupport.firePropertyChange("deliveryDate", oldDeliveryDate, deliveryDate);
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

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    public List<Withdrawalreturndetail> getWithdrawalreturndetailList() {
        return withdrawalreturndetailList;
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
     * Counts the lines only; return entries and payments are not included.
     */
    public int getNumberOfItems() {
        return withdrawalList.size();
    }

    /**
     * Sums the line amounts, skipping nulls: lines of 100, null and 50 give 150.0, and an order
     * with no lines gives 0.0.
     */
    public Double getTotalAmount() {
        double total = 0.0;
        for (Withdrawal withdrawal : withdrawalList) {
            if (withdrawal.getAmount() != null) {
                total += withdrawal.getAmount();
            }
        }
        return total;
    }

    /**
     * Payments with a null amount count as zero, as in the total.
     */
    private double sumOfPayments() {
        double paid = 0.0;
        for (Paymentdetails paymentdetails : paymentdetailsList) {
            if (paymentdetails.getAmount() != null) {
                paid += paymentdetails.getAmount();
            }
        }
        return paid;
    }

    /**
     * Total minus payments: lines of 150 and payments of 60 give 90.0; payments above the total
     * give a negative balance.
     */
    public Double getBalance() {
        return getTotalAmount() - sumOfPayments();
    }

    /**
     * With no customer, or a customer without a credit limit, the credit is Double.MAX_VALUE, so
     * any amount fits. Otherwise it starts at the limit, subtracts the balance of every other
     * order of that customer not at status 'C', then subtracts this order's whole total: a limit
     * of 1000, other open balances of 300 and 200, and a total of 400 give 100.0.
     */
    public Double getCredit() {
        if (customerCode == null || customerCode.getCreditLimit() == null) {
            return Double.MAX_VALUE;
        }
        double credit = customerCode.getCreditLimit();
        for (Withdrawalsummary other : customerCode.getWithdrawalsummaryList()) {
            // This order is skipped both by identity and by equals, so a saved copy of it held in
            // the customer's list is not counted twice; an order with a null number also equals
            // any other order whose number is null, and is skipped too.
            if (other != this && !other.equals(this) && other.getStatus() != 'C') {
                credit -= other.getBalance();
            }
        }
        return credit - getTotalAmount();
    }

    /** A change of the total (a line's amount, a removed line) is a change of the balance too. */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
        if (propertyName.equals("totalAmount")) {
            // The old balance is not kept, so null stands in for it; the new value is computed
            // here, after the total has already changed.
            super.firePropertyChange("balance", null, getBalance());
        }
    }

    /** A saved order joins its customer's orders, so the credit of the customer's next one counts it. */
    @PrePersist
    private void joinCustomer() {
        // Runs just before the insert. The form calls getSaveError, which requires a customer,
        // before it persists, so customerCode is set when this runs.
        customerCode.getWithdrawalsummaryList().add(this);
    }

    /** Spreads the payments over the lines' paidAmount in order, each line up to its amount. */
    public void reassignPayments() {
        // The pool is the sum of all payments, handed out line by line in list order: payments of
        // 150 over lines of 100 and 80 give 100 to the first line and 50 to the second, and a
        // third line would get 0.
        double paid = sumOfPayments();
        for (Withdrawal withdrawal : withdrawalList) {
            double lineAmount = withdrawal.getAmount() == null ? 0.0 : withdrawal.getAmount();
            // Clamped at both ends: no line gets more than its own amount or what is left in the
            // pool, and a null or negative line amount gets 0 without adding to the pool.
            double linePaid = Math.max(0.0, Math.min(paid, lineAmount));
            withdrawal.setPaidAmount(linePaid);
            paid -= linePaid;
        }
    }

    /**
     * Hashes the order number only, 0 while it is null; the hash changes when the number is
     * assigned at save.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (withdrawalNo != null ? withdrawalNo.hashCode() : 0);
        return hash;
    }

    /**
     * Equal when both numbers are equal or both are null, so two new unsaved orders count as equal
     * to each other.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalsummary)) {
            return false;
        }
        Withdrawalsummary other = (Withdrawalsummary) object;
        if ((this.withdrawalNo == null && other.withdrawalNo != null) || (this.withdrawalNo != null && !this.withdrawalNo.equals(other.withdrawalNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows just the order number, which is null on an unsaved order.
        return withdrawalNo;
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalNo;
    }

    /**
     * The checks run in a fixed order and only the first missing value is reported: an order
     * missing both type and customer reports the transaction type.
     */
    @Override
    public String getSaveError() {
        if (typeCode == null) {
            return msgValueRequired("Transaction Type");
        }
        if (siteCode == null) {
            return msgValueRequired("Site");
        }
        if (customerCode == null) {
            return msgValueRequired("Customer");
        }
        if (deliveryDate == null) {
            return msgValueRequired("Date");
        }
        return msgNoError();
    }
}
