/*
 * Unit tests of SearchForm's comma-joined strings and of its all-categories check. They run on
 * fresh instances rather than the shared one from getForm.
 */
package com.elbetor.hdwallpapers.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elbetor.hdwallpapers.tools.AppTools;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFormTest {

    private static ArrayList<Integer> ids(Integer... ids) {
        return new ArrayList<Integer>(Arrays.asList(ids));
    }

    @Test
    public void listsJoinIdsWithCommas() {
        SearchForm form = new SearchForm();
        assertEquals("", form.getColorsString());
        form.setColors(ids(3, 1));
        assertEquals("3,1", form.getColorsString());
        form.setCategories(ids(5));
        assertEquals("5", form.getCategoriesString());
        AppTools.saveFavorites(ids(8, 2, 6));
        // Favorites come from AppTools and keep the order they were saved in.
        assertEquals("8,2,6", form.getFavoritesString());
    }

    @Test
    public void allCategoriesSelectedOnlyWhenTheSelectionHoldsEveryListedOne() {
        SearchForm form = new SearchForm();
        form.setAllCategories(ids(1, 2, 3));
        form.setCategories(ids(1, 3));
        assertFalse(form.isAllCategoriesSelected());
        // The same ids in another order still count as all selected; the earlier selection [1, 3]
        // lacked 2.
        form.setCategories(ids(3, 2, 1));
        assertTrue(form.isAllCategoriesSelected());
    }
}
