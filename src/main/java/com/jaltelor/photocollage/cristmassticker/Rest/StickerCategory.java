/*
 * Mutable holder for one category or sub-category record parsed from server JSON; every field is a
 * string and stays null until its setter runs. Category rows fill id, name, folder, preview, promo
 * and status, while sub-category rows fill name, image, preview, promo, folder and sub-category
 * name. The fields are package-private, so classes in this package can also read them directly.
 */
package com.jaltelor.photocollage.cristmassticker.Rest;

public class StickerCategory {
    String catId, catName, folder, preview, promo, status, subcatName, image;

    public String getSubcatName() {
        return subcatName;
    }

    public void setSubcatName(String subcatName) {
        this.subcatName = subcatName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
