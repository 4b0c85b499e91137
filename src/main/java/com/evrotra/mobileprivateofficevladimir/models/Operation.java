/*
 * Operation holds one account operation record that is filled from XML by the shared XMLParser,
 * shown as a list item through ListViewItem, and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel form a pair: writeToParcel writes every
 * field in a fixed sequence and the constructor reads them back in that same sequence, so the two
 * must always be edited together. The type field marks the item's list role and is also what
 * toString returns.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class Operation implements XMLObject<Operation>, ListViewItem, Parcelable {

    private int TypeId;
    private int SubTypeId;
    private long DocId;
    private int OrgCode;
    private String TypeName;
    private String PaymentAgentName;
    private String Terminal;
    private String ReesterNumber;
    private String SubTypeName;
    private String DocName;
    private String DocNumber;
    private String OrgName;
    private String Comment;
    private String OperatorName;
    private long PaymentAgentId;
    private long TransactionNumber;
    private Date TransactionDate;
    private Date ReesterDate;
    private Date DocDate;
    private double Summ;
    private double PaymentSumm;
    private boolean IsUseRecalc;
    /**
     * Defaults to data for the no-argument constructor; the Parcel constructor always overwrites
     * it with the parcelled value.
     */
    private ItemType type = ItemType.data;
    private Date Created;
    private Date ToDate;
    private Date FromDate;

    public Operation() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them: three ints, ten strings, three
     * longs, six dates, two doubles, the type name, then a boolean array. Reading one value out of
     * place shifts every later value, giving wrong fields or a failure where the types do not line
     * up.
     */
    public Operation(Parcel in) {
        TypeId = in.readInt();
        SubTypeId = in.readInt();
        OrgCode = in.readInt();
        TypeName = in.readString();
        PaymentAgentName = in.readString();
        Terminal = in.readString();
        ReesterNumber = in.readString();
        SubTypeName = in.readString();
        DocName = in.readString();
        DocNumber = in.readString();
        OrgName = in.readString();
        Comment = in.readString();
        OperatorName = in.readString();
        PaymentAgentId = in.readLong();
        TransactionNumber = in.readLong();
        // DocId is declared among the ints but travels with the longs, after TransactionNumber, so
        // it must keep this position in both methods.
        DocId = in.readLong();
        // Dates travel as Serializable objects, so readSerializable returns Object and the cast
        // restores the Date.
        TransactionDate = (Date) in.readSerializable();
        ReesterDate = (Date) in.readSerializable();
        DocDate = (Date) in.readSerializable();
        Created = (Date) in.readSerializable();
        ToDate = (Date) in.readSerializable();
        FromDate = (Date) in.readSerializable();
        Summ = in.readDouble();
        PaymentSumm = in.readDouble();
        // valueOf needs the exact constant name and throws IllegalArgumentException if the string
        // written by writeToParcel matches no ItemType constant.
        type = ItemType.valueOf(in.readString());
        // The single boolean was written as a one-element array, so an array of that same length
        // must be supplied for readBooleanArray to fill.
        boolean[] booleans = new boolean[1];
        in.readBooleanArray(booleans);
        IsUseRecalc = booleans[0];
    }

    /**
     * Sets a chosen list role instead of data; every record field keeps its Java default of zero,
     * false or null.
     */
    public Operation(ItemType type) {
        this.type = type;
    }

    @Override
    public ArrayList<Operation> parseFromXML(String xmlData) {
        String[] rootNodes = {"GroupOperation"};
        XMLParser parser = new XMLParser(Operation.class, rootNodes);
        return parser.parseFromXML(xmlData);
    }

    @Override
    public ItemType getType() {
        return type;
    }

    @Override
    public void setType(ItemType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return getType().toString();
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public int getSubTypeId() {
        return SubTypeId;
    }

    public void setSubTypeId(int subTypeId) {
        SubTypeId = subTypeId;
    }

    public long getDocId() {
        return DocId;
    }

    public void setDocId(long docId) {
        DocId = docId;
    }

    public int getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(int orgCode) {
        OrgCode = orgCode;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getPaymentAgentName() {
        return PaymentAgentName;
    }

    public void setPaymentAgentName(String paymentAgentName) {
        PaymentAgentName = paymentAgentName;
    }

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        Terminal = terminal;
    }

    public String getReesterNumber() {
        return ReesterNumber;
    }

    public void setReesterNumber(String reesterNumber) {
        ReesterNumber = reesterNumber;
    }

    public String getSubTypeName() {
        return SubTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        SubTypeName = subTypeName;
    }

    public String getDocName() {
        return DocName;
    }

    public void setDocName(String docName) {
        DocName = docName;
    }

    public String getDocNumber() {
        return DocNumber;
    }

    public void setDocNumber(String docNumber) {
        DocNumber = docNumber;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public long getPaymentAgentId() {
        return PaymentAgentId;
    }

    public void setPaymentAgentId(long paymentAgentId) {
        PaymentAgentId = paymentAgentId;
    }

    public long getTransactionNumber() {
        return TransactionNumber;
    }

    public void setTransactionNumber(long transactionNumber) {
        TransactionNumber = transactionNumber;
    }

    public Date getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        TransactionDate = transactionDate;
    }

    public Date getReesterDate() {
        return ReesterDate;
    }

    public void setReesterDate(Date reesterDate) {
        ReesterDate = reesterDate;
    }

    public Date getDocDate() {
        return DocDate;
    }

    public void setDocDate(Date docDate) {
        DocDate = docDate;
    }

    public double getSumm() {
        return Summ;
    }

    public void setSumm(double summ) {
        Summ = summ;
    }

    public double getPaymentSumm() {
        return PaymentSumm;
    }

    public void setPaymentSumm(double paymentSumm) {
        PaymentSumm = paymentSumm;
    }

    public boolean isUseRecalc() {
        return IsUseRecalc;
    }

    public void setUseRecalc(boolean useRecalc) {
        IsUseRecalc = useRecalc;
    }

    public Date getCreated() {
        return Created;
    }

    public void setCreated(Date created) {
        Created = created;
    }

    public Date getToDate() {
        return ToDate;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TypeId);
        dest.writeInt(SubTypeId);
        dest.writeInt(OrgCode);
        dest.writeString(TypeName);
        dest.writeString(PaymentAgentName);
        dest.writeString(Terminal);
        dest.writeString(ReesterNumber);
        dest.writeString(SubTypeName);
        dest.writeString(DocName);
        dest.writeString(DocNumber);
        dest.writeString(OrgName);
        dest.writeString(Comment);
        dest.writeString(OperatorName);
        dest.writeLong(PaymentAgentId);
        dest.writeLong(TransactionNumber);
        dest.writeLong(DocId);
        dest.writeSerializable(TransactionDate);
        dest.writeSerializable(ReesterDate);
        dest.writeSerializable(DocDate);
        dest.writeSerializable(Created);
        dest.writeSerializable(ToDate);
        dest.writeSerializable(FromDate);
        dest.writeDouble(Summ);
        dest.writeDouble(PaymentSumm);
        // Stored by its string form so the constructor can restore it with valueOf; this relies on
        // ItemType's toString giving the constant name.
        dest.writeString(type.toString());
        // Wrapped in a one-element array so the constructor can read it back with
        // readBooleanArray.
        dest.writeBooleanArray(new boolean[]{IsUseRecalc});

    }

    /**
     * Android uses createFromParcel to rebuild an Operation from a Parcel and newArray to allocate
     * a typed array of the requested size.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Operation createFromParcel(Parcel source) {
            return new Operation(source);
        }

        @Override
        public Operation[] newArray(int size) {
            return new Operation[size];
        }
    };
}
