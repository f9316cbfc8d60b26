/*
 * Plain data holder with public String fields lid, cid, category_name, category_image and
 * category_image_thumb, plus an int id, each with a getter and setter. Three constructors fill
 * different subsets of these fields. Because the fields are public, callers may also read or write
 * them directly without the accessors.
 */
package com.velletix.alamdarvideostatus.Model;

public class LanguageModel {
public String lid,category_name,category_image,category_image_thumb;

    public String getCategory_image_thumb() {
        return category_image_thumb;
    }
/**
 * Sets every field except id, which stays at its int default of 0.
 */
public LanguageModel(String cid,String lid,String category_name,String category_image,String category_image_thumb)
{
    this.cid=cid;
    this.lid=lid;
    this.category_name=category_name;
    this.category_image=category_image;
    this.category_image_thumb=category_image_thumb;

}
    public void setCategory_image_thumb(String category_image_thumb) {
        this.category_image_thumb = category_image_thumb;
    }
    /**
     * Package-private with no initializer, so it is 0 unless the six-argument constructor or setId
     * sets it.
     */
    int id;
    public String cid;


    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    /**
     * Leaves every String field null and id at 0 until setters or direct field writes fill them.
     */
    public LanguageModel()
{

}



    public LanguageModel(int id, String cid,String lid,String category_name,String category_image,String category_image_thumb) {
        this.id = id;
        this.cid = cid;
        this.lid=lid;
        this.category_name = category_name;
        this.category_image=category_image;
        this.category_image_thumb=category_image_thumb;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
