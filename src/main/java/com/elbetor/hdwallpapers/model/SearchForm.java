/*
 * Holds the state of one wallpaper search in a single app-wide instance that getForm creates on
 * first use. Setters store values as given, and the string getters join id lists with commas.
 * Favorites are not held here but read from AppTools whenever they are asked for.
 */
package com.elbetor.hdwallpapers.model;

import android.text.TextUtils;

import com.elbetor.hdwallpapers.tools.AppTools;

import java.util.ArrayList;

public class SearchForm {

    private static SearchForm form;

    private String sort = "new";
    private int page = 1;
    private final int pageSize = 20;
    private String q = "";
    private ArrayList<Integer> colors = new ArrayList<Integer>();
    private ArrayList<Integer> categories = new ArrayList<Integer>();
    private ArrayList<Integer> allCategories = new ArrayList<Integer>();
    private boolean inFavorites = false;

    /**
     * Every caller gets the same instance, so a value set anywhere stays until something sets it
     * again.
     */
    public static SearchForm getForm(){
        if(form==null)
            form = new SearchForm();
        return form;
    }

    public String getSort(){
        return sort;
    }
    public void setSort(String sort){
        this.sort = sort;
    }

    public int getPage(){
        return page;
    }
    public void setPage(int page){
        this.page = page;
    }

    public int getPageSize(){
        return pageSize;
    }

    public String getQ(){
        return q;
    }
    public void setQ(String q){
        this.q = q;
    }

    public String getColorsString(){
        return TextUtils.join(",", colors);
    }
    public void setColors(ArrayList<Integer> colors){
        this.colors = colors;
    }

    public boolean isInFavorites(){
        return inFavorites;
    }
    public void setInFavorites(boolean inFavorites){
        this.inFavorites = inFavorites;
    }
    /**
     * Read at call time, so it reflects the last saveFavorites.
     */
    public String getFavoritesString(){
        return TextUtils.join(",", AppTools.getFavorites());
    }

    public String getCategoriesString(){
        return TextUtils.join(",", categories);
    }
    public void setCategories(ArrayList<Integer> categories){
        this.categories = categories;
    }
    // the categories that the server lists for this app
    public void setAllCategories(ArrayList<Integer> allCategories){
        this.allCategories = allCategories;
    }
    /**
     * Order and extra ids don't matter: with allCategories [1,2,3], the selection [3,2,1] gives
     * true and [1,3] gives false. An empty allCategories always gives true.
     */
    public boolean isAllCategoriesSelected(){
        return categories.containsAll(allCategories);
    }
}
