/*
 * Plain data holder for one album; ids and sizes start as empty lists, while photos stays null
 * until assigned.
 */
package com.jaltelor.photocollage.allmodules.gallerylib;

import java.util.ArrayList;
import java.util.List;

public class Album {

    public String name;
    public long dateAdded;
    public int count;
    public List<GalleryPhoto> photos;
    public List<Long> ids = new ArrayList<Long>();
    public List<Integer> sizes = new ArrayList<Integer>();

}
