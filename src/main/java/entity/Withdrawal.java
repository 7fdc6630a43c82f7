/*
 * Maps one line under a Withdrawalsummary header. A line ties an item to released and received
 * quantities, a unit with its conversion, a price, an amount, a paid amount, five optional
 * percentages and any return details. Setting the released quantity or the price recomputes the
 * amount and asks the header to reassign payments and announce its new total. changeUnit toggles
 * the line between the item's buy unit at conversion 1 and its use unit at the item's conversion.
 * Lines sort by sequence and then by ID, nulls last, and equality uses the generated ID, falling
 * back to object identity before the line is saved.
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
 * A sales order line in unitOfMeasureCode; receivedQuantity follows releasedQuantity because the
 * inventory SQL reads it.
 */
@Entity
@Table(name = "withdrawal")
public class Withdrawal extends BaseEntity implements Serializable, Comparable<Withdrawal> {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert and null until then, which decides how equals, hashCode
     * and compareTo treat the line.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalID", nullable = false)
    private Long withdrawalID;
    /**
     * The header this line belongs to; when it is set, updateAmount pushes each recalculation to
     * it.
     */
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalsummary withdrawalNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    /**
     * Optional link to a Receiving row; no other method in this class reads it.
     */
    @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID")
    @ManyToOne
    private Receiving receivingID;
    /**
     * Sort position used by compareTo; it may be null, and then the line sorts after every line
     * that has a sequence.
     */
    @Column(name = "Seq")
    private Integer seq;
    @Basic(optional = false)
    @Column(name = "ReleasedQuantity", nullable = false)
    private Double releasedQuantity;
    /**
     * Each setReleasedQuantity call overwrites this, so a value set through setReceivedQuantity
     * lasts only until the next change to the released quantity.
     */
    @Basic(optional = false)
    @Column(name = "ReceivedQuantity", nullable = false)
    private Double receivedQuantity;
    @JoinColumn(name = "UnitOfMeasureCode", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne
    private Unitofmeasure unitOfMeasureCode;
    /**
     * Factor tied to the chosen unit: 1 for the item's buy unit and the item's own conversion for
     * its use unit, as switched by changeUnit.
     */
    @Basic(optional = false)
    @Column(name = "Conversion", nullable = false)
    private Float conversion;
    @Column(name = "Price")
    private Double price;
    /**
     * Derived by updateAmount as released quantity times price; calling setAmount directly does
     * not notify the header.
     */
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private Double paidAmount;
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
    /**
     * Return details own this link through their withdrawalID field, and cascade ALL carries
     * persist, merge and remove to them.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "withdrawalID")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;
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
     * Defaults put a new line in the buy unit (conversion 1) with zero quantities and amounts;
     * price stays null, so updateAmount yields 0.0 until a price is set.
     */
    public Withdrawal() {
        create();
        withdrawalreturndetailList = new ArrayList<>();
        releasedQuantity = 0.0;
        receivedQuantity = 0.0;
        conversion = 1f;
        amount = 0.0;
        paidAmount = 0.0;
    }

    public Long getWithdrawalID() {
        return withdrawalID;
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
        // Selecting an item moves the line to that item's buy unit when it has one; a null item or
        // a missing buy unit leaves the current unit in place.
        if (itemCode != null && itemCode.getBuyUnit() != null) {
            setUnitOfMeasureCode(itemCode.getBuyUnit());
        }
    }

    public Receiving getReceivingID() {
        return receivingID;
    }

    public void setReceivingID(Receiving receivingID) {
        Receiving oldReceivingID = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID", oldReceivingID, receivingID);
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public Double getReleasedQuantity() {
        return releasedQuantity;
    }

    public void setReleasedQuantity(Double releasedQuantity) {
        Double oldReleasedQuantity = this.releasedQuantity;
        this.releasedQuantity = releasedQuantity;
        changeSupport.firePropertyChange("releasedQuantity", oldReleasedQuantity, releasedQuantity);
        // Copies the quantity before the recalculation; updateAmount reads only the released
        // quantity and the price, so this order does not change the amount.
        setReceivedQuantity(releasedQuantity);
        // Example: released 3.0 at price 12.5 gives an amount of 37.5.
        updateAmount();
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
    }

    public Unitofmeasure getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(Unitofmeasure unitOfMeasureCode) {
        Unitofmeasure oldUnitOfMeasureCode = this.unitOfMeasureCode;
        this.unitOfMeasureCode = unitOfMeasureCode;
        changeSupport.firePropertyChange("unitOfMeasureCode", oldUnitOfMeasureCode, unitOfMeasureCode);
    }

    public Float getConversion() {
        return conversion;
    }

    public void setConversion(Float conversion) {
        Float oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        // The same recalculation as for the quantity, so changing either input refreshes both the
        // amount and the header.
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

    public Double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        Double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    public Double getPercentage1() {
        return percentage1;
    }

    public void setPercentage1(Double percentage1) {
        Double oldPercentage1 = this.percentage1;
        this.percentage1 = percentage1;
        changeSupport.firePropertyChange("percentage1", oldPercentage1, percentage1);
    }

    public Double getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(Double percentage2) {
        Double oldPercentage2 = this.percentage2;
        this.percentage2 = percentage2;
        changeSupport.firePropertyChange("percentage2", oldPercentage2, percentage2);
    }

    public Double getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(Double percentage3) {
        Double oldPercentage3 = this.percentage3;
        this.percentage3 = percentage3;
        changeSupport.firePropertyChange("percentage3", oldPercentage3, percentage3);
    }

    public Double getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(Double percentage4) {
        Double oldPercentage4 = this.percentage4;
        this.percentage4 = percentage4;
        changeSupport.firePropertyChange("percentage4", oldPercentage4, percentage4);
    }

    public Double getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(Double percentage5) {
        Double oldPercentage5 = this.percentage5;
        this.percentage5 = percentage5;
        changeSupport.firePropertyChange("percentage5", oldPercentage5, percentage5);
    }

    public String getMemoNo() {
        return memoNo;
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

    private void updateAmount() {
        // A missing quantity or price gives 0.0 rather than an exception; otherwise the product is
        // used, e.g. 4.0 × 2.5 = 10.0, with the quantity taken as entered whatever the unit.
        setAmount(releasedQuantity == null || price == null ? 0.0 : releasedQuantity * price);
        // The amount is stored first, so reassignPayments and getTotalAmount on the header run
        // after this line already holds its new amount; with no header, only the line's own amount
        // changes.
        if (withdrawalNo != null) {
            withdrawalNo.reassignPayments();
            // Passes null as the old total because this line does not keep the header's previous
            // total.
            withdrawalNo.firePropertyChange("totalAmount", null, withdrawalNo.getTotalAmount());
        }
    }

    /** Switches between the item's buy unit (conversion 1) and its use unit. */
    public void changeUnit() {
        // The exact comparison with 1f decides the direction. From conversion 1 the line moves to
        // the use unit, and from any other value it moves back to the buy unit. Example: an item
        // with conversion 12 goes 1 → 12 on the first call and 12 → 1 on the next. If the item's
        // own conversion is 1, every call takes this first branch. itemCode and conversion must
        // both be non-null.
        if (conversion.floatValue() == 1f) {
            setConversion(itemCode.getConversion());
            setUnitOfMeasureCode(itemCode.getUseUnit());
        } else {
            setConversion(1f);
            setUnitOfMeasureCode(itemCode.getBuyUnit());
        }
    }

    @Override
    public int compareTo(Withdrawal other) {
        // Example: sequences 2, null, 1 sort as 1, 2, null. Two lines with equal sequence and IDs
        // 9 and 4 sort 4 before 9, and an unsaved line with a null ID comes after both.
        int result = compareNullsLast(seq, other.seq);
        return result != 0 ? result : compareNullsLast(withdrawalID, other.withdrawalID);
    }

    private static <T extends Comparable<T>> int compareNullsLast(T a, T b) {
        if (a == null) {
            // Null sorts after any value and ties with another null; a non-null a against a null b
            // gives -1.
            return b == null ? 0 : 1;
        }
        return b == null ? -1 : a.compareTo(b);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 for an unsaved line and the ID's hash afterwards, so it changes when the
        // database assigns the ID.
        hash += (withdrawalID != null ? withdrawalID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawal)) {
            return false;
        }
        Withdrawal other = (Withdrawal) object;
        // Unsaved lines equal only themselves, so two new lines for the same item stay distinct in
        // lists and sets.
        if (this.withdrawalID == null || other.withdrawalID == null) {
            return this == other;
        }
        return this.withdrawalID.equals(other.withdrawalID);
    }

    @Override
    public String toString() {
        // Debug form with the ID, which prints as null before the line is saved.
        return "entity.Withdrawal[ withdrawalID=" + withdrawalID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalID;
    }

    @Override
    public String getSaveError() {
        // Only the item is required; quantities, price and unit are not checked here.
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        return msgNoError();
    }
}
