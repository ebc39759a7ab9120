package com.pritarel.labelgo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A custom schedule (registered with the session, no columns besides the key).
 */
@Entity
public class CustomSchedule {

    @Id(autoincrement = true)
    private Long id;

    @Generated
    public CustomSchedule(Long id) {
        this.id = id;
    }

    @Generated
    public CustomSchedule() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
