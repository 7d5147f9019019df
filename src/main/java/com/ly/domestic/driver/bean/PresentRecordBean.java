/*
 * Holds one record made of several amounts, a transaction number, an express company and number,
 * an apply time, a numeric status with its description, failure and rejection reasons, notes and a
 * list of nested invoice entries. It lets the whole record, invoices included, be passed between
 * Android components as a Parcel. Values arrive through setters or the Parcel constructor, and
 * none is checked or derived. writeToParcel and the protected Parcel constructor must visit the
 * fields in exactly the same order, and the nested InvoiceBean keeps the same pairing for its own
 * two fields.
 */
package com.ly.domestic.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PresentRecordBean implements Parcelable {
    /**
     * failReason : 原因
     * rejectReason：原因
     * canEdit：能否编辑（true：能；false：不能）
     * statusDesc：状态描述
     * notes：备注
     * companyName：快递公司名字
     * invoiceList：发票列表
     */

    private String id;
    private String amount;
    private String commissionAmount;
    private String awardAndPunishAmount;
    private String transactionNo;
    private String expressCompany;
    private String expressNo;
    private String applyTime;
    private int status;
    private String failReason;
    private String rejectReason;
    private boolean canEdit;
    private String statusDesc;
    private String notes;
    private String companyName;
    private String canView;
    /**
     * Starts as an empty list, so a freshly built record can be iterated and parcelled without a
     * null check. setInvoiceList(null) still makes it null, and that null survives a Parcel round
     * trip.
     */
    private ArrayList<InvoiceBean> invoiceList = new ArrayList<>();

    public String getAmount() {
        return amount;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getAwardAndPunishAmount() {
        return awardAndPunishAmount;
    }

    public String getCanView() {
        return canView;
    }

    public String getCommissionAmount() {
        return commissionAmount;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so adding or removing invoices through the result changes
     * this record.
     */
    public ArrayList<InvoiceBean> getInvoiceList() {
        return invoiceList;
    }

    public String getNotes() {
        return notes;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setAwardAndPunishAmount(String awardAndPunishAmount) {
        this.awardAndPunishAmount = awardAndPunishAmount;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanView(String canView) {
        this.canView = canView;
    }

    public void setCommissionAmount(String commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces the reference without copying. A null argument is kept and is later written to the
     * Parcel as a null list.
     */
    public void setInvoiceList(ArrayList<InvoiceBean> invoiceList) {
        this.invoiceList = invoiceList;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    @Override
    public int describeContents() {
        // Zero means the record carries no file descriptors, and none of its fields is one.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.amount);
        dest.writeString(this.commissionAmount);
        dest.writeString(this.awardAndPunishAmount);
        dest.writeString(this.transactionNo);
        dest.writeString(this.expressCompany);
        dest.writeString(this.expressNo);
        dest.writeString(this.applyTime);
        dest.writeInt(this.status);
        dest.writeString(this.failReason);
        dest.writeString(this.rejectReason);
        // The flag goes out as a single byte, 1 for true and 0 for false, and the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.canEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.statusDesc);
        dest.writeString(this.notes);
        dest.writeString(this.companyName);
        dest.writeString(this.canView);
        // Writes the list size followed by each InvoiceBean through its own writeToParcel. A null
        // list is written as a size of -1.
        dest.writeTypedList(this.invoiceList);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-arg one. It
     * leaves every field at its default and the invoice list empty.
     */
    public PresentRecordBean() {
    }

    /**
     * Rebuilds a record in the order writeToParcel wrote it. It is protected, so code outside the
     * package and its subclasses reach it only through CREATOR.
     */
    protected PresentRecordBean(Parcel in) {
        this.id = in.readString();
        this.amount = in.readString();
        this.commissionAmount = in.readString();
        this.awardAndPunishAmount = in.readString();
        this.transactionNo = in.readString();
        this.expressCompany = in.readString();
        this.expressNo = in.readString();
        this.applyTime = in.readString();
        this.status = in.readInt();
        this.failReason = in.readString();
        this.rejectReason = in.readString();
        // Reverses the byte encoding: 1 becomes true and 0 becomes false.
        this.canEdit = in.readByte() != 0;
        this.statusDesc = in.readString();
        this.notes = in.readString();
        this.companyName = in.readString();
        this.canView = in.readString();
        // Reads the size written by writeTypedList and builds each invoice with
        // InvoiceBean.CREATOR. A size of -1 yields null rather than an empty list, so a record
        // parcelled with a null list comes back with a null field, overriding the initializer.
        this.invoiceList = in.createTypedArrayList(InvoiceBean.CREATOR);
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels the class, so it
     * must stay public, static and named exactly so.
     */
    public static final Creator<PresentRecordBean> CREATOR = new Creator<PresentRecordBean>() {
        @Override
        public PresentRecordBean createFromParcel(Parcel source) {
            return new PresentRecordBean(source);
        }

        @Override
        public PresentRecordBean[] newArray(int size) {
            return new PresentRecordBean[size];
        }
    };

    /**
     * One invoice entry inside the record, parcelled as its id and then its URL string. It is
     * static, so it can be created and unparcelled without an outer record.
     */
    public static class InvoiceBean implements Parcelable {
        private String id;
        private String invoiceUrl;

        public String getId() {
            return id;
        }

        public String getInvoiceUrl() {
            return invoiceUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInvoiceUrl(String invoiceUrl) {
            this.invoiceUrl = invoiceUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.invoiceUrl);
        }

        public InvoiceBean() {
        }

        /**
         * Must read id before invoiceUrl to mirror writeToParcel, since swapping either side swaps
         * the two values.
         */
        protected InvoiceBean(Parcel in) {
            this.id = in.readString();
            this.invoiceUrl = in.readString();
        }

        /**
         * Passed to createTypedArrayList by the outer record to rebuild each invoice from the
         * shared Parcel.
         */
        public static final Creator<InvoiceBean> CREATOR = new Creator<InvoiceBean>() {
            @Override
            public InvoiceBean createFromParcel(Parcel source) {
                return new InvoiceBean(source);
            }

            @Override
            public InvoiceBean[] newArray(int size) {
                return new InvoiceBean[size];
            }
        };
    }
}
