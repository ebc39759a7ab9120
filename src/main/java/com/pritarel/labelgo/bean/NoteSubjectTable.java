package com.pritarel.labelgo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * One subject of the notes: its name and the icon (resource name and PNG bytes).
 */
@Entity
public class NoteSubjectTable {

    @Id(autoincrement = true)
    private Long id;
    private String noteSubjectName;
    private String noteSubjectPicResStr;
    private byte[] noteSubjectPicData;

    @Keep
    public NoteSubjectTable(String noteSubjectName, String noteSubjectPicResStr, byte[] noteSubjectPicData) {
        this.noteSubjectName = noteSubjectName;
        this.noteSubjectPicResStr = noteSubjectPicResStr;
        this.noteSubjectPicData = noteSubjectPicData;
    }

    @Generated
    public NoteSubjectTable(Long id, String noteSubjectName, String noteSubjectPicResStr, byte[] noteSubjectPicData) {
        this.id = id;
        this.noteSubjectName = noteSubjectName;
        this.noteSubjectPicResStr = noteSubjectPicResStr;
        this.noteSubjectPicData = noteSubjectPicData;
    }

    @Generated
    public NoteSubjectTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNoteSubjectName() {
        return this.noteSubjectName;
    }

    public void setNoteSubjectName(String noteSubjectName) {
        this.noteSubjectName = noteSubjectName;
    }

    public String getNoteSubjectPicResStr() {
        return this.noteSubjectPicResStr;
    }

    public void setNoteSubjectPicResStr(String noteSubjectPicResStr) {
        this.noteSubjectPicResStr = noteSubjectPicResStr;
    }

    public byte[] getNoteSubjectPicData() {
        return this.noteSubjectPicData;
    }

    public void setNoteSubjectPicData(byte[] noteSubjectPicData) {
        this.noteSubjectPicData = noteSubjectPicData;
    }
}
