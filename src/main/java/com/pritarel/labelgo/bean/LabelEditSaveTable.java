package com.pritarel.labelgo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A saved label picture, keyed by its path.
 */
@Entity
public class LabelEditSaveTable {

    @Id(autoincrement = true)
    private Long id;
    private String labelEditSavePicPath;

    @Generated
    public LabelEditSaveTable(Long id, String labelEditSavePicPath) {
        this.id = id;
        this.labelEditSavePicPath = labelEditSavePicPath;
    }

    @Generated
    public LabelEditSaveTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabelEditSavePicPath() {
        return this.labelEditSavePicPath;
    }

    public void setLabelEditSavePicPath(String labelEditSavePicPath) {
        this.labelEditSavePicPath = labelEditSavePicPath;
    }
}
