package com.pritarel.labelgo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * One question of the error book: the time it was saved (millis, used as its key by the screens),
 * its subject, the note, the picture as PNG bytes and the search/OCR results.
 */
@Entity
public class ErrorTable {

    @Id(autoincrement = true)
    private Long id;
    private long errorSubjectTime;
    private String errorSubjectName;
    private String errorSubjectMore;
    private byte[] errorSubjectPicBlob;
    private String errorSearchResult;
    private String errorGeOcrResult;

    @Keep
    public ErrorTable(long errorSubjectTime, String errorSubjectName, String errorSubjectMore,
            byte[] errorSubjectPicBlob) {
        this.errorSubjectTime = errorSubjectTime;
        this.errorSubjectName = errorSubjectName;
        this.errorSubjectMore = errorSubjectMore;
        this.errorSubjectPicBlob = errorSubjectPicBlob;
    }

    @Generated
    public ErrorTable(Long id, long errorSubjectTime, String errorSubjectName, String errorSubjectMore,
            byte[] errorSubjectPicBlob, String errorSearchResult, String errorGeOcrResult) {
        this.id = id;
        this.errorSubjectTime = errorSubjectTime;
        this.errorSubjectName = errorSubjectName;
        this.errorSubjectMore = errorSubjectMore;
        this.errorSubjectPicBlob = errorSubjectPicBlob;
        this.errorSearchResult = errorSearchResult;
        this.errorGeOcrResult = errorGeOcrResult;
    }

    @Generated
    public ErrorTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getErrorSubjectTime() {
        return this.errorSubjectTime;
    }

    public void setErrorSubjectTime(long errorSubjectTime) {
        this.errorSubjectTime = errorSubjectTime;
    }

    public String getErrorSubjectName() {
        return this.errorSubjectName;
    }

    public void setErrorSubjectName(String errorSubjectName) {
        this.errorSubjectName = errorSubjectName;
    }

    public String getErrorSubjectMore() {
        return this.errorSubjectMore;
    }

    public void setErrorSubjectMore(String errorSubjectMore) {
        this.errorSubjectMore = errorSubjectMore;
    }

    public byte[] getErrorSubjectPicBlob() {
        return this.errorSubjectPicBlob;
    }

    public void setErrorSubjectPicBlob(byte[] errorSubjectPicBlob) {
        this.errorSubjectPicBlob = errorSubjectPicBlob;
    }

    public String getErrorSearchResult() {
        return this.errorSearchResult;
    }

    public void setErrorSearchResult(String errorSearchResult) {
        this.errorSearchResult = errorSearchResult;
    }

    public String getErrorGeOcrResult() {
        return this.errorGeOcrResult;
    }

    public void setErrorGeOcrResult(String errorGeOcrResult) {
        this.errorGeOcrResult = errorGeOcrResult;
    }
}
