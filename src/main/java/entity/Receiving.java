/*
 * Maps one received lot to the receiving table and keeps three running totals on it: received,
 * issued and returned quantity, with available stock as what remains. Changing the received
 * quantity or the price recalculates amount and tells the linked Receivingsummary that its
 * originalAmount changed. A received quantity change then asks the linked Purchasing to re-sum its
 * lots. The returned total is rebuilt by recomputeReturnQuantity, which
 * Receivingreturndetail.setQuantity triggers, and the issued total is rebuilt from the withdrawals
 * by recomputeIssuedQuantity. Each setter fires a property change through the inherited
 * changeSupport, and lots sort by ascending ID with unsaved ones last.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A received line (a stock lot).
 */
@Entity
@Table(name = "receiving")
public class Receiving extends BaseEntity implements Serializable, Comparable<Receiving> {

    private static final long serialVersionUID = 1L;
    /**
     * Generated on insert and null until the lot is saved; compareTo, equals and hashCode each
     * handle that null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingID", nullable = false)
    private Long receivingID;
    /**
     * The summary whose listeners updateAmount notifies with a fresh originalAmount whenever this
     * lot's amount is recalculated.
     */
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo", nullable = false)
    @ManyToOne(optional = false)
    private Receivingsummary receivingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    /**
     * Optional link to the order line; when it is set, received quantity changes are pushed up to
     * it.
     */
    @JoinColumn(name = "PurchasingID", referencedColumnName = "PurchasingID")
    @ManyToOne
    private Purchasing purchasingID;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @Basic(optional = false)
    @Column(name = "ReceivedQuantity", nullable = false)
    private Double receivedQuantity;
    @Basic(optional = false)
    @Column(name = "IssuedQuantity", nullable = false)
    private Double issuedQuantity;
    @Basic(optional = false)
    @Column(name = "ReturnQuantity", nullable = false)
    private Double returnQuantity;
    /**
     * Together with receivedQuantity this drives amount; a null price yields an amount of 0.0.
     */
    @Column(name = "Price")
    private Double price;
    /**
     * Derived by updateAmount as received quantity times price, so a value given to setAmount
     * alone is replaced on the next quantity or price change.
     */
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    @Column(name = "BatchNo", length = 45)
    private String batchNo;
    @Column(name = "Percentage1")
    private Double percentage1;
    @Column(name = "Percentage2")
    private Double percentage2;
    @Column(name = "Percentage3")
    private Double percentage3;
    @Column(name = "Percentage4")
    private Double percentage4;
    @Column(name = "Percentage5")
    private Double percentage5;
    @Column(name = "MemoNo", length = 45)
    private String memoNo;
    @Basic(optional = false)
    @Column(name = "CurrentMileage", nullable = false)
    private Double currentMileage;
    /**
     * Both lists cascade only MERGE and REFRESH, so persisting or removing a lot does not persist
     * or remove its withdrawals or returns. In both cases the child owns the foreign key through
     * its receivingID field.
     */
    @OneToMany(cascade = {CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingID")
    private List<Withdrawal> withdrawalList;
    @OneToMany(cascade = {CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingID")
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
     * Both lists start empty so the recompute methods can iterate them. Every non-null numeric
     * column starts at 0.0 so a new lot can be inserted and getAvailable can unbox its operands.
     */
    public Receiving() {
        create();
        withdrawalList = new ArrayList<>();
        receivingreturndetailList = new ArrayList<>();
        receivedQuantity = 0.0;
        issuedQuantity = 0.0;
        returnQuantity = 0.0;
        amount = 0.0;
        currentMileage = 0.0;
    }

    public Long getReceivingID() {
        return receivingID;
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(Receivingsummary receivingNo) {
        Receivingsummary oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Purchasing getPurchasingID() {
        return purchasingID;
    }

    public void setPurchasingID(Purchasing purchasingID) {
        Purchasing oldPurchasingID = this.purchasingID;
        this.purchasingID = purchasingID;
        changeSupport.firePropertyChange("purchasingID", oldPurchasingID, purchasingID);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    /**
     * The field is assigned before updateAmount and the order's re-sum read it. For example, 4.0
     * received at a price of 2.5 gives an amount of 10.0, and the linked order then counts 4.0 for
     * this lot if the lot is in its receivingList.
     */
    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
        updateAmount();
        if (purchasingID != null) {
            purchasingID.recomputeReceivedQuantity();
        }
    }

    public Double getIssuedQuantity() {
        return issuedQuantity;
    }

    /**
     * Normally set by recomputeIssuedQuantity; unlike the received quantity, it changes neither
     * amount nor the order line.
     */
    public void setIssuedQuantity(Double issuedQuantity) {
        Double oldIssuedQuantity = this.issuedQuantity;
        this.issuedQuantity = issuedQuantity;
        changeSupport.firePropertyChange("issuedQuantity", oldIssuedQuantity, issuedQuantity);
    }

    /**
     * Set by recomputeReturnQuantity with the sum of this lot's return details.
     */
    public void setReturnQuantity(Double returnQuantity) {
        Double oldReturnQuantity = this.returnQuantity;
        this.returnQuantity = returnQuantity;
        changeSupport.firePropertyChange("returnQuantity", oldReturnQuantity, returnQuantity);
    }

    public Double getPrice() {
        return price;
    }

    /**
     * A price change recalculates amount at once, so amount keeps up with the price.
     */
    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        updateAmount();
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        String oldBatchNo = this.batchNo;
        this.batchNo = batchNo;
        changeSupport.firePropertyChange("batchNo", oldBatchNo, batchNo);
    }

    public Double getPercentage1() {
        return percentage1;
    }

    public void setPercentage1(Double percentage1) {
        Double oldPercentage1 = this.percentage1;
        this.percentage1 = percentage1;
        changeSupport.firePropertyChange("percentage1", oldPercentage1, percentage1);
    }

    public void setPercentage2(Double percentage2) {
        Double oldPercentage2 = this.percentage2;
        this.percentage2 = percentage2;
        changeSupport.firePropertyChange("percentage2", oldPercentage2, percentage2);
    }

    public void setPercentage3(Double percentage3) {
        Double oldPercentage3 = this.percentage3;
        this.percentage3 = percentage3;
        changeSupport.firePropertyChange("percentage3", oldPercentage3, percentage3);
    }

    public void setPercentage4(Double percentage4) {
        Double oldPercentage4 = this.percentage4;
        this.percentage4 = percentage4;
        changeSupport.firePropertyChange("percentage4", oldPercentage4, percentage4);
    }

    public void setPercentage5(Double percentage5) {
        Double oldPercentage5 = this.percentage5;
        this.percentage5 = percentage5;
        changeSupport.firePropertyChange("percentage5", oldPercentage5, percentage5);
    }

    public String getMemoNo() {
        return memoNo;
    }

    public Double getCurrentMileage() {
        return currentMileage;
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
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
     * A null quantity or price gives 0.0 instead of failing on unboxing. The summary event passes
     * null as the old value and the summary's current originalAmount as the new one.
     */
    private void updateAmount() {
        setAmount(receivedQuantity == null || price == null ? 0.0 : receivedQuantity * price);
        if (receivingNo != null) {
            receivingNo.firePropertyChange("originalAmount", null, receivingNo.getOriginalAmount());
        }
    }

    /**
     * Stock still on hand is received less issued less returned: 10.0 received, 3.0 issued and 2.0
     * returned leave 5.0. All three values must be non-null, because unboxing a null throws.
     */
    public Double getAvailable() {
        return receivedQuantity - issuedQuantity - returnQuantity;
    }

    /** Sums the withdrawals' released quantity in this lot's unit; cancelled orders are not counted. */
    public void recomputeIssuedQuantity() {
        double quantity = 0.0;
        for (Withdrawal withdrawal : withdrawalList) {
            // A withdrawal with no header yet is counted, and one whose header status is 'C' is
            // skipped.
            if (withdrawal.getWithdrawalNo() == null || withdrawal.getWithdrawalNo().getStatus() != 'C') {
                // The division converts each withdrawal: 12.0 released at a conversion of 6.0 adds
                // 2.0 to the issued total.
                quantity += withdrawal.getReleasedQuantity() / withdrawal.getConversion();
            }
        }
        setIssuedQuantity(quantity);
    }

    /**
     * Sums the return details' quantities and skips nulls, then stores the total through
     * setReturnQuantity; an empty list gives 0.0. Receivingreturndetail.setQuantity calls this.
     */
    public void recomputeReturnQuantity() {
        double quantity = 0.0;
        for (Receivingreturndetail detail : receivingreturndetailList) {
            if (detail.getQuantity() != null) {
                quantity += detail.getQuantity();
            }
        }
        setReturnQuantity(quantity);
    }

    @Override
    public int compareTo(Receiving other) {
        // Lots without an ID sort after saved ones and tie with each other. Saved lots sort by
        // ascending ID, so 5 comes before 9 and both come before an unsaved lot.
        if (receivingID == null) {
            return other.receivingID == null ? 0 : 1;
        }
        if (other.receivingID == null) {
            return -1;
        }
        return receivingID.compareTo(other.receivingID);
    }

    @Override
    public int hashCode() {
        // Unsaved lots all hash to 0, and the hash changes once the ID is generated.
        int hash = 0;
        hash += (receivingID != null ? receivingID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receiving)) {
            return false;
        }
        Receiving other = (Receiving) object;
        // When either side has no ID, only the same instance is equal.
        if (this.receivingID == null || other.receivingID == null) {
            return this == other;
        }
        return this.receivingID.equals(other.receivingID);
    }

    @Override
    public String toString() {
        return "entity.Receiving[ receivingID=" + receivingID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return receivingID;
    }

    @Override
    public String getSaveError() {
        // A missing item yields the required-value message; otherwise the no-error message from
        // BaseEntity is returned.
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        return msgNoError();
    }
}
