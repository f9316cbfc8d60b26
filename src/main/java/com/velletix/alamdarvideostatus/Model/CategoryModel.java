package com.velletix.alamdarvideostatus.Model;

/**
 * One cached category row: a language row's fields without the image thumbnail.
 */
public class CategoryModel extends LanguageModel {

    public CategoryModel() {

    }

    /**
     * Leaves id at 0; only the five-argument constructor sets it.
     */
    public CategoryModel(String cid, String lid, String category_name, String category_image) {
        super(cid, lid, category_name, category_image, null);
    }

    public CategoryModel(int id, String cid, String lid, String category_name, String category_image) {
        super(id, cid, lid, category_name, category_image, null);
    }
}
