/*
 * Maps one payment of a sales order, with a mandatory link to its Withdrawalsummary, a
 * one-character payment type, an amount, and paid and status flags. It also holds payment and
 * deposit dates kept as days only, check and bank details, approval details and the audit columns.
 * Setters fire bound events through BaseEntity's changeSupport. setAmount also calls the linked
 * order, so the order has to be set before the amount for that step to run. getSaveError checks
 * the payment type and, for type 'C', the check number and deposit date.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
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
 * The payment of a sales order. Setting the amount spreads the order's payments over its lines
 * (Withdrawalsummary.reassignPayments), so the lines show as paid or unpaid.
 */
@Entity
@Table(name = "paymentdetails")
public class Paymentdetails extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentDetailsID", nullable = false)
    private Long paymentDetailsID;
    /**
     * Mandatory in the mapping. Only REFRESH cascades, so saving a payment does not save the
     * order.
     */
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false, cascade = CascadeType.REFRESH)
    private Withdrawalsummary withdrawalNo;
    @Basic(optional = false)
    @Column(name = "PaymentType", nullable = false)
    private char paymentType;
    /**
     * A boxed Double under a NOT NULL column, which the constructor starts at 0.0 rather than
     * null.
     */
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    @Basic(optional = false)
    @Column(name = "Paid", nullable = false)
    private boolean paid;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * The DATE temporal type keeps only the day, so the stored value carries no time of day.
     * BaseEntity.midnight gives the same truncated value in memory.
     */
    @Column(name = "PaymentDate")
    @Temporal(TemporalType.DATE)
    private Date paymentDate;
    @Column(name = "DepositDate")
    @Temporal(TemporalType.DATE)
    private Date depositDate;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @Column(name = "PaymentDesc", length = 100)
    private String paymentDesc;
    /**
     * An optional link to Bank through its BankCode; getSaveError does not require it, even for
     * type 'C'.
     */
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne
    private Bank bankCode;
    /**
     * The approver is a User row joined on UserCode and is set together with approvedDate through
     * their setters.
     */
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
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

    public Paymentdetails() {
        create();
        // paymentType ' ' means none has been chosen, which getSaveError rejects. status starts at
        // 'N', and paid keeps the boolean default false.
        paymentType = ' ';
        amount = 0.0;
        status = 'N';
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        // Linking an order does not by itself call reassignPayments; that call happens in
        // setAmount.
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public char getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        Double oldAmount = this.amount;
        // The new amount is stored and announced before the order is told, so reassignPayments
        // runs after this payment already carries it.
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
        // Without a linked order there is nothing to spread the amount over, so it is only stored.
        // For example, a payment given 500.0 before setWithdrawalNo is called triggers no
        // reassignment.
        if (withdrawalNo != null) {
            withdrawalNo.reassignPayments();
        }
    }

    public void setPaid(boolean paid) {
        boolean oldPaid = this.paid;
        this.paid = paid;
        changeSupport.firePropertyChange("paid", oldPaid, paid);
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        Date oldPaymentDate = this.paymentDate;
        this.paymentDate = paymentDate;
        changeSupport.firePropertyChange("paymentDate", oldPaymentDate, paymentDate);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        Date oldDepositDate = this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate", oldDepositDate, depositDate);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        String oldCheckNo = this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo", oldCheckNo, checkNo);
    }

    public String getPaymentDesc() {
        return paymentDesc;
    }

    public void setPaymentDesc(String paymentDesc) {
        String oldPaymentDesc = this.paymentDesc;
        this.paymentDesc = paymentDesc;
        changeSupport.firePropertyChange("paymentDesc", oldPaymentDesc, paymentDesc);
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        Bank oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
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
        // The hash is 0 until the database assigns an ID and follows the ID after that.
        hash += (paymentDetailsID != null ? paymentDetailsID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Paymentdetails)) {
            return false;
        }
        Paymentdetails other = (Paymentdetails) object;
        // Before insert the generated ID is null, so only the same object is equal.
        if (this.paymentDetailsID == null || other.paymentDetailsID == null) {
            return this == other;
        }
        return this.paymentDetailsID.equals(other.paymentDetailsID);
    }

    @Override
    public String toString() {
        // Text built from the ID, so an unsaved payment shows paymentDetailsID=null.
        return "entity.Paymentdetails[ paymentDetailsID=" + paymentDetailsID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return paymentDetailsID;
    }

    @Override
    public String getSaveError() {
        // ' ' is the constructor's default, so a payment whose type was never set stops here
        // first.
        if (paymentType == ' ') {
            return msgValueRequired("Payment Type");
        }
        // Only type 'C' needs check details. For example, type 'C' with checkNo "1042" and no
        // deposit date returns "Check Date is required.", while any other type skips both checks.
        if (paymentType == 'C' && (checkNo == null || checkNo.isEmpty())) {
            return msgValueRequired("Check #");
        }
        // The message says Check Date, and the field checked is depositDate.
        if (paymentType == 'C' && depositDate == null) {
            return msgValueRequired("Check Date");
        }
        return msgNoError();
    }
}
