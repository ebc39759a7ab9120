package com.pritarel.labelgo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A course the user added to the schedule table's custom list.
 */
@Entity
public class CustomScheduleTable {

    @Id(autoincrement = true)
    private Long id;
    public String scheduleName;

    @Generated
    public CustomScheduleTable(Long id, String scheduleName) {
        this.id = id;
        this.scheduleName = scheduleName;
    }

    @Generated
    public CustomScheduleTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getScheduleName() {
        return this.scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }
}
