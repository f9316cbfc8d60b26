package com.velletix.alamdarvideostatus.Model;

/**
 * One cached category row: the server's cid, its language id, name and image file name.
 */
public class CategoryModel {
    public String cid, lid, category_name, category_image;
    int id;

    public CategoryModel() {

    }

    /**
     * Leaves id at 0; only the five-argument constructor sets it.
     */
    public CategoryModel(String cid, String lid, String category_name, String category_image) {
        this.cid = cid;
        this.lid = lid;
        this.category_name = category_name;
        this.category_image = category_image;
    }

    public CategoryModel(int id, String cid, String lid, String category_name, String category_image) {
        this.id = id;
        this.cid = cid;
        this.lid = lid;
        this.category_name = category_name;
        this.category_image = category_image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }
}
