package com.pritarel.labelgo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One note: its name and the subject it belongs to.
 */
@Entity
public class NoteDbTable {

    @Id(autoincrement = true)
    private Long id;
    private String noteNameSd;
    private String noteSubjectName;

    @Generated
    public NoteDbTable(Long id, String noteNameSd, String noteSubjectName) {
        this.id = id;
        this.noteNameSd = noteNameSd;
        this.noteSubjectName = noteSubjectName;
    }

    @Generated
    public NoteDbTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNoteNameSd() {
        return this.noteNameSd;
    }

    public void setNoteNameSd(String noteNameSd) {
        this.noteNameSd = noteNameSd;
    }

    public String getNoteSubjectName() {
        return this.noteSubjectName;
    }

    public void setNoteSubjectName(String noteSubjectName) {
        this.noteSubjectName = noteSubjectName;
    }
}
