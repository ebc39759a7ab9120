package com.pritarel.labelgo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * One subject of the error book: its name, the icon (resource name and PNG bytes) and the number
 * of questions saved under it.
 */
@Entity
public class SubjectTable {

    @Id(autoincrement = true)
    private Long id;
    private String errorSubjectName;
    private String errorSubjectPicResStr;
    private byte[] errorSubjectPicData;
    private int errorSubjectNum;

    @Keep
    public SubjectTable(String errorSubjectName, String errorSubjectPicResStr, byte[] errorSubjectPicData) {
        this.errorSubjectName = errorSubjectName;
        this.errorSubjectPicResStr = errorSubjectPicResStr;
        this.errorSubjectPicData = errorSubjectPicData;
    }

    @Generated
    public SubjectTable(Long id, String errorSubjectName, String errorSubjectPicResStr, byte[] errorSubjectPicData, int errorSubjectNum) {
        this.id = id;
        this.errorSubjectName = errorSubjectName;
        this.errorSubjectPicResStr = errorSubjectPicResStr;
        this.errorSubjectPicData = errorSubjectPicData;
        this.errorSubjectNum = errorSubjectNum;
    }

    @Generated
    public SubjectTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getErrorSubjectName() {
        return this.errorSubjectName;
    }

    public void setErrorSubjectName(String errorSubjectName) {
        this.errorSubjectName = errorSubjectName;
    }

    public String getErrorSubjectPicResStr() {
        return this.errorSubjectPicResStr;
    }

    public void setErrorSubjectPicResStr(String errorSubjectPicResStr) {
        this.errorSubjectPicResStr = errorSubjectPicResStr;
    }

    public byte[] getErrorSubjectPicData() {
        return this.errorSubjectPicData;
    }

    public void setErrorSubjectPicData(byte[] errorSubjectPicData) {
        this.errorSubjectPicData = errorSubjectPicData;
    }

    public int getErrorSubjectNum() {
        return this.errorSubjectNum;
    }

    public void setErrorSubjectNum(int errorSubjectNum) {
        this.errorSubjectNum = errorSubjectNum;
    }
}
