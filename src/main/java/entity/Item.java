/*
 * JPA entity for a stock item keyed by item code, linked to a brand, an item group and buy and use
 * units of measure, with price, purchasing, receiving and Itemitem records. Setters notify
 * property-change listeners, several upper-case their text before storing, and setBuyUnit also
 * sets the use unit. getSaveError validates required links and values in a fixed order and, before
 * checking the price, calls checkEffectivity, which applies any pending price whose date has come
 * and updates both records. getLastMileage scans the receiving records for the highest mileage.
 */
package entity;

import converter.ItemTypeConverter;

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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "item")
@NamedQueries({
    @NamedQuery(name = "Item.findAll", query = "SELECT i FROM Item i")})
public class Item extends BaseEntity implements Serializable {

    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    @Basic(optional = false)
    @Column(name = "Conversion", nullable = false)
    private Float conversion;
    @Column(name = "SellingPrice")
    private Double sellingPrice;
    @Column(name = "Cost")
    private Double cost;
    // REFRESH cascade only: refreshing an item reloads these lists, but saving or deleting it does
    // not touch the purchasing or receiving rows.
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
    private List<Purchasing> purchasingList;
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
    private List<Receiving> receivingList;

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode", nullable = false, length = 45)
    private String itemCode;
    @Basic(optional = false)
    @Column(name = "ItemDesc", nullable = false, length = 100)
    private String itemDesc;
    @Basic
    @Column(name = "ItemSpecs", length = 100)
    private String itemSpecs;
    @Basic
    @Column(name = "ItemTruck", length = 45)
    private String itemTruck;
    @Basic
    @Column(name = "ItemRef", length = 45)
    private String itemRef;
    @Basic
    @Column(name = "ItemSize", length = 100)
    private String itemSize;
    // Holds the Brand entity itself despite the name; the BrandCode column is its foreign key, and
    // a value is required.
    @JoinColumn(name = "BrandCode", referencedColumnName = "BrandCode", nullable = false)
    @ManyToOne(optional = false)
    private Brand brandCode;
    @Basic(optional = false)
    @Column(name = "type")
    private char type;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @JoinColumn(name = "UseUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure useUnit;
    @JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Itemgroup itemGroupCode;
    @JoinColumn(name = "BuyUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure buyUnit;
    // Transient helper that getTypeWord uses to turn the type code into a word; it is not stored.
    @Transient
    private ItemTypeConverter converter = new ItemTypeConverter();

    // ALL cascade, so persisting, merging or removing the item does the same to its Itemitem rows,
    // and likewise for the Itemprice rows below.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "item1")
    private List<Itemitem> itemitemList;
    
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode")
    private List<Itemprice> itempriceList;

    // Transient, so the count lives only in memory and is 0 after each load.
    @Transient
    private int printCount;
    
    // Gives defaults: conversion 1.0, status 'A', type 'G' and selling price 0.0, plus empty lists
    // so checkEffectivity can loop before any price is added.
    public Item() {
        create();
        conversion = (float) 1.00;
        status = 'A';
        itemitemList = new ArrayList();
        itempriceList = new ArrayList();
        type = 'G';
        sellingPrice=0.00d;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        String oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        // Upper-cased before the old value is read, so the event carries the stored form; a null
        // argument throws NullPointerException here. The same holds for specs, truck, ref and
        // size.
        itemDesc = itemDesc.toUpperCase();
        String oldItemDesc = this.itemDesc;
        this.itemDesc = itemDesc;
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, itemDesc);
    }

    public String getItemSpecs() {
        return itemSpecs;
    }

    public void setItemSpecs(String itemSpecs) {
        itemSpecs = itemSpecs.toUpperCase();
        String oldItemSpecs = this.itemSpecs;
        this.itemSpecs = itemSpecs;
        changeSupport.firePropertyChange("itemSpecs", oldItemSpecs, itemSpecs);
    }

    public Brand getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(Brand brandCode) {
        Brand oldBrandCode = this.brandCode;
        this.brandCode = brandCode;
        changeSupport.firePropertyChange("brandCode", oldBrandCode, brandCode);
    }

    public String getItemTruck() {
        return itemTruck;
    }

    public void setItemTruck(String itemTruck) {
        itemTruck = itemTruck.toUpperCase();
        String oldItemTruck = this.itemTruck;
        this.itemTruck = itemTruck;
        changeSupport.firePropertyChange("itemTruck", oldItemTruck, itemTruck);
    }

    public String getItemRef() {
        return itemRef;
    }

    public void setItemRef(String itemRef) {
        itemRef = itemRef.toUpperCase();
        String oldItemRef = this.itemRef;
        this.itemRef = itemRef;
        changeSupport.firePropertyChange("itemRef", oldItemRef, itemRef);
    }

    public String getItemSize() {
        return itemSize;
    }

    public void setItemSize(String itemSize) {
        itemSize = itemSize.toUpperCase();
        String oldItemSize = this.itemSize;
        this.itemSize = itemSize;
        changeSupport.firePropertyChange("itemSize", oldItemSize, itemSize);
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        // The old type and its word are both read before assignment so listeners bound to either
        // property are told; changing 'G' to another code fires "type" and then "typeWord".
        String oldTypeWord = getTypeWord();
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
        changeSupport.firePropertyChange("typeWord", oldTypeWord, getTypeWord());
    }

    public String getTypeWord() {
        // A space stands for no type and gives null; any other code goes through the converter.
        if (type != ' ') {
            return converter.convertForward(type).toString();
        } else {
            return null;
        }
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public String getCreatedID() {
        return createdID;
    }

    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    public String getUpdatedID() {
        return updatedID;
    }

    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public Unitofmeasure getUseUnit() {
        return useUnit;
    }

    public void setUseUnit(Unitofmeasure useUnit) {
        Unitofmeasure oldUseUnit = this.useUnit;
        this.useUnit = useUnit;
        changeSupport.firePropertyChange("useUnit", oldUseUnit, useUnit);
    }

    public Itemgroup getItemGroupCode() {
        return itemGroupCode;
    }

    public void setItemGroupCode(Itemgroup itemGroupCode) {
        Itemgroup oldItemGroupCode = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
    }

    public Unitofmeasure getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(Unitofmeasure buyUnit) {
        Unitofmeasure oldBuyUnit = this.buyUnit;
        this.buyUnit = buyUnit;
        changeSupport.firePropertyChange("buyUnit", oldBuyUnit, buyUnit);
        // Setting the buy unit also overwrites the use unit with the same unit and fires a second
        // event, so a different use unit must be set after the buy unit.
        setUseUnit(buyUnit);
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        int oldPrintCount = this.printCount;
        this.printCount = printCount;
        changeSupport.firePropertyChange("printCount", oldPrintCount, printCount);
    }

    public List<Itemitem> getItemitemList() {
        return itemitemList;
    }

    // Replaces the list without firing an event, unlike the scalar setters.
    public void setItemitemList(List<Itemitem> itemitemList) {
        this.itemitemList = itemitemList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only itemCode feeds the hash, matching equals; an item with no code hashes to 0.
        hash += (itemCode != null ? itemCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Item)) {
            return false;
        }
        Item other = (Item) object;
        // Items with null codes compare equal to each other and never to one that has a code.
        if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the specs rather than the code or description, and gives null until specs are set.
        return itemSpecs;
    }

    @Override
    public Object getPrimarykey() {
        return itemCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in this order and return the message for the first missing value only; an
        // item missing both brand and cost reports only "Brand".
        if (brandCode == null) {
            return msgValueRequired("Brand");
        } else if (itemGroupCode == null) {
            return msgValueRequired("Item Group");
        } else if (itemDesc == null || itemDesc.isEmpty()) {
            return msgValueRequired("Item Description");
        } else if (buyUnit == null) {
            return msgValueRequired("Buy Unit");
        } else if (useUnit == null) {
            return msgValueRequired("Use Unit");
        } else if (cost == null) {
            return msgValueRequired("Cost");
        } else {
            // Runs before the price check because it may set sellingPrice; since the constructor
            // sets 0.0, "Price" is reported only when the price was set to null.
            checkEffectivity();
            if (sellingPrice==null) {
                return msgValueRequired("Price");
            } else {
                return msgNoError();
            }
        }
    }

    public void checkEffectivity() {
        // Each price with status 'N' and an effectivity date not after now is applied and marked
        // 'A'; when several are due, list order decides and the last one's price stays. Each
        // applied price calls update() on both the item and the price.
        for (Itemprice p : itempriceList) {
            if (p.getStatus() == 'N') {
                if (p.getEffectivityDate() != null) {
                    // "Not after" includes the current instant, so a date equal to now or in the
                    // past counts as due.
                    if (!p.getEffectivityDate().after(new Date())) {
                        setSellingPrice(p.getPrice());
                        update();
                        p.setStatus('A');
                        p.update();
                    }
                }
            }
        }
    }

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    public void setReceivingList(List<Receiving> receivingList) {
        this.receivingList = receivingList;
    }

    public Float getConversion() {
        return conversion;
    }

    public void setConversion(Float conversion) {
        Float oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        Double oldCost = this.cost;
        this.cost = cost;
        changeSupport.firePropertyChange("cost", oldCost, cost);
    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Double sellingPrice) {
        Double oldSellingPrice = this.sellingPrice;
        this.sellingPrice = sellingPrice;
        changeSupport.firePropertyChange("sellingPrice", oldSellingPrice, sellingPrice);
    }

    public List<Purchasing> getPurchasingList() {
        return purchasingList;
    }

    public void setPurchasingList(List<Purchasing> purchasingList) {
        this.purchasingList = purchasingList;
    }

    public List<Itemprice> getItempriceList() {
        return itempriceList;
    }

    public void setItempriceList(List<Itemprice> itempriceList) {
        this.itempriceList = itempriceList;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // Unlike the other setters, the two date setters fire no change event.
        this.createdDate = createdDate;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
    
    public Double getLastMileage(){
        // Starts at 0.0, so an empty receiving list or only non-positive mileages give 0.0;
        // mileages 1200, 900 and 1500 give 1500.
        Double mileage=0.00d;
        for(int x=0;x<receivingList.size();x++){
            if(receivingList.get(x).getCurrentMileage()>mileage){
                mileage=receivingList.get(x).getCurrentMileage();
            }
        }
        return mileage;
    }
}
