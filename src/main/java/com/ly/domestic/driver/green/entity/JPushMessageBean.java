/*
 * A push message record that can be passed between Android components as a Parcel and stored as a
 * row by JPushMessageBeanDao. The full constructor takes fields in column order and is the one the
 * DAO uses when reading a row; the no-argument one leaves id null and isRead false. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order, since a Parcel
 * carries no field names.
 */
package com.ly.domestic.driver.green.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class JPushMessageBean implements Parcelable {

    /**
     * Boxed so that null means no key yet; the DAO fills it in after insert.
     */
    private Long id;
    /**
     * Stored as 0 or 1 both in the Parcel and in the table.
     */
    private boolean isRead = false;
    private int code;
    private String messageTypeDesc;
    private String messageTitle;
    private String messageSummary;
    private String messageContent;
    private String messageTime;
    private String cellphone;
    private int userType;
    private int messageId;

    public JPushMessageBean(Long id, boolean isRead, int code, String messageTypeDesc, String messageTitle, String messageSummary, String messageContent, String messageTime, String cellphone,
                            int userType, int messageId) {
        this.id = id;
        this.isRead = isRead;
        this.code = code;
        this.messageTypeDesc = messageTypeDesc;
        this.messageTitle = messageTitle;
        this.messageSummary = messageSummary;
        this.messageContent = messageContent;
        this.messageTime = messageTime;
        this.cellphone = cellphone;
        this.userType = userType;
        this.messageId = messageId;
    }

    public JPushMessageBean() {
    }


    public String getCellphone() {
        return this.cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public int getUserType() {
        return this.userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageSummary() {
        return messageSummary;
    }

    public void setMessageSummary(String messageSummary) {
        this.messageSummary = messageSummary;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageTypeDesc() {
        return messageTypeDesc;
    }

    public void setMessageTypeDesc(String messageTypeDesc) {
        this.messageTypeDesc = messageTypeDesc;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Long cannot be written as a long, so a marker byte comes first: 0 for null, or 1
        // followed by the value.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // The flag goes as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeInt(this.code);
        // Strings may be null; writeString records that and readString gives null back.
        dest.writeString(this.messageTypeDesc);
        dest.writeString(this.messageTitle);
        dest.writeString(this.messageSummary);
        dest.writeString(this.messageContent);
        dest.writeString(this.messageTime);
        dest.writeString(this.cellphone);
        dest.writeInt(this.userType);
        dest.writeInt(this.messageId);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding a field means changing
     * both methods together.
     */
    protected JPushMessageBean(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        // Any nonzero byte reads as true.
        this.isRead = in.readByte() != 0;
        this.code = in.readInt();
        this.messageTypeDesc = in.readString();
        this.messageTitle = in.readString();
        this.messageSummary = in.readString();
        this.messageContent = in.readString();
        this.messageTime = in.readString();
        this.cellphone = in.readString();
        this.userType = in.readInt();
        this.messageId = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<JPushMessageBean> CREATOR = new Parcelable.Creator<JPushMessageBean>() {
        @Override
        public JPushMessageBean createFromParcel(Parcel source) {
            return new JPushMessageBean(source);
        }

        @Override
        public JPushMessageBean[] newArray(int size) {
            return new JPushMessageBean[size];
        }
    };
}
