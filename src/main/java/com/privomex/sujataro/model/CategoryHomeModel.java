package com.privomex.sujataro.model;

/**
 * A category of the home grid, or a banner of the home pager.
 */
public class CategoryHomeModel {
    private String mTextCategoryHome;
    private String mImageCategoryHome;

    public String getmTextCategoryHome() {
        return mTextCategoryHome;
    }

    public String getmImageCategoryHome() {
        return mImageCategoryHome;
    }
}
