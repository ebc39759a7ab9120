package com.pritarel.labelgo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * One saved drawing: canvas size (w, h), total stroke duration (s), pen list as JSON (i) or, for
 * more than 100 pens, the picture name under which the JSON is kept in preferences, the picture
 * file (picName) and the pressure maximum (pm).
 */
@Entity
public class DrawTable {

    @Id(autoincrement = true)
    private Long id;
    private String e;
    private int w;
    private int h;
    private long s;
    private String i;
    private String picName;
    private int pm;

    @Keep
    public DrawTable(String e, int w, int h, long s, String i, String picName, int pm) {
        this(null, e, w, h, s, i, picName, pm);
    }

    @Keep
    public DrawTable(int w, int h, long s, String i, String picName, int pm) {
        this(null, null, w, h, s, i, picName, pm);
    }

    @Generated
    public DrawTable(Long id, String e, int w, int h, long s, String i, String picName, int pm) {
        this.id = id;
        this.e = e;
        this.w = w;
        this.h = h;
        this.s = s;
        this.i = i;
        this.picName = picName;
        this.pm = pm;
    }

    @Generated
    public DrawTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getE() {
        return this.e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public int getW() {
        return this.w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return this.h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public long getS() {
        return this.s;
    }

    public void setS(long s) {
        this.s = s;
    }

    public String getI() {
        return this.i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getPicName() {
        return this.picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public int getPm() {
        return this.pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }
}
