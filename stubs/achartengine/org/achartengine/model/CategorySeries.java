// Stand-in for AChartEngine's org.achartengine.model.CategorySeries (library not served by any
// registry): a titled list of category names with their values, in the order they were added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final String mTitle;
    private final List<String> mCategories = new ArrayList<>();
    private final List<Double> mValues = new ArrayList<>();

    public CategorySeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void add(String category, double value) {
        mCategories.add(category);
        mValues.add(value);
    }

    public int getItemCount() {
        return mValues.size();
    }

    public String getCategory(int index) {
        return mCategories.get(index);
    }

    public double getValue(int index) {
        return mValues.get(index);
    }
}
