package com.pritarel.labelgo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One element of a label draft: the draft's id and the element's attributes as JSON.
 */
@Entity
public class LabelDraftViewAttrsTable {

    @Id(autoincrement = true)
    private Long id;
    private long draftId;
    private String attrs;

    @Generated
    public LabelDraftViewAttrsTable(Long id, long draftId, String attrs) {
        this.id = id;
        this.draftId = draftId;
        this.attrs = attrs;
    }

    @Generated
    public LabelDraftViewAttrsTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDraftId() {
        return this.draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public String getAttrs() {
        return this.attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }
}
