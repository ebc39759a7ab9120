package com.pritarel.labelgo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A saved label draft: its settings (name, editor type, device, size in mm, paper type, gap
 * interval, rotation), the save time, a JPEG thumbnail and whether it holds a serial-number view.
 * Its elements are LabelDraftViewAttrsTable rows with this id as draftId.
 */
@Entity
public class LabelDraftInfoTable {

    @Id(autoincrement = true)
    public Long id;
    public String name;
    public int type;
    public String device;
    public int width;
    public int height;
    public int paperType;
    public int paperGapInterval;
    public int rotate;
    public long time;
    public byte[] img;
    public boolean isSNView;

    @Generated
    public LabelDraftInfoTable(Long id, String name, int type, String device, int width, int height, int paperType, int paperGapInterval, int rotate, long time, byte[] img, boolean isSNView) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.device = device;
        this.width = width;
        this.height = height;
        this.paperType = paperType;
        this.paperGapInterval = paperGapInterval;
        this.rotate = rotate;
        this.time = time;
        this.img = img;
        this.isSNView = isSNView;
    }

    @Generated
    public LabelDraftInfoTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPaperType() {
        return this.paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public int getPaperGapInterval() {
        return this.paperGapInterval;
    }

    public void setPaperGapInterval(int paperGapInterval) {
        this.paperGapInterval = paperGapInterval;
    }

    public int getRotate() {
        return this.rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public byte[] getImg() {
        return this.img;
    }

    public void setImg(byte[] img) {
        this.img = img;
    }

    public boolean isSNView() {
        return this.isSNView;
    }

    public void setIsSNView(boolean isSNView) {
        this.isSNView = isSNView;
    }
}
