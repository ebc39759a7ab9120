/*
 * Holds one album folder for display. Name and list are fixed at construction, but the list is the
 * caller's own object: getImageInfoList hands that same list back, so adding through it changes
 * the folder.
 */
package com.pritarel.labelgo.bean;

import java.io.File;
import java.util.ArrayList;

/**
 * One folder of the album: its name, its pictures (callers add to the list) and the picture shown for it.
 */
public class AlbumFolderInfo {
    private final String folderName;
    private final ArrayList<ImageInfo> imageInfoList;
    /**
     * Stays null until setFrontCover is called. Nothing picks a cover from the list on its own.
     */
    private File frontCover;

    public AlbumFolderInfo(String folderName, ArrayList<ImageInfo> imageInfoList) {
        this.folderName = folderName;
        this.imageInfoList = imageInfoList;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public File getFrontCover() {
        return frontCover;
    }

    public void setFrontCover(File frontCover) {
        this.frontCover = frontCover;
    }
}
