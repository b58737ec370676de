/*
 * Backs the category screens. It exposes a live list of categories of one type from the Room
 * database and adds, edits, renames and deletes categories through the category DAO. Adding a
 * category also records it in PreferenceStore as the last used one for its type, which the
 * transaction screens read to preselect a category.
 */
package com.alririo.jc.viewModels;

import android.app.Application;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoCategory;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.util.preferences.PreferenceStore;

import java.util.List;

public class CategoriesViewModel extends AndroidViewModel {

    private AppDatabase appDatabase;
    private MediatorLiveData<List<Category>> categories = new MediatorLiveData<>();
    private LiveData<List<Category>> categoriesSource;

    public CategoriesViewModel(Application application) {
        super(application);
        appDatabase = AppDatabase.getInstance(getApplication());
    }

    /**
     * Each call replaces the DAO LiveData attached to the mediator, so after a second call with
     * another type, only the new type's categories are posted into the list.
     */
    public void requestCategories(int categoryType) {
        LiveData<List<Category>> source = appDatabase.daoCategories().getAllByType(categoryType);

        if (categoriesSource != null) categories.removeSource(categoriesSource);
        categoriesSource = source;
        categories.addSource(source, list -> categories.postValue(list));
    }

    public LiveData<List<Category>> getList() {
        return categories;
    }

    /**
     * Only the name, type and color of tmp are used, and a new row takes the id returned by
     * insert. If a category of the same type and name already exists, it is reused instead of
     * duplicated, and a hidden one is made visible again. Either way, its id becomes the last used
     * category of that type.
     */
    public void insert(final Category tmp) {
        IDaoCategory dao = appDatabase.daoCategories();
        Category category;

        category = dao.contains(tmp.categoryType, tmp.name);
        if (category == null) {
            category = new Category();
            category.name = tmp.name;
            category.categoryType = tmp.categoryType;
            category.color = tmp.color;
            category.id = dao.insert(category);
        } else {
            category = dao.get(tmp.categoryType, tmp.name);
            if (category.hidden) {
                category.hidden = false;
                dao.update(category);
            }
        }
        PreferenceStore.getInstance().setLastCategoryId(getApplication(),
                category.categoryType, category.id);
    }

    public void update(final Category category) {
        appDatabase.daoCategories().update(category);
    }

    public void delete(final Category category) {
        appDatabase.daoCategories().deleteTrn(category);
    }

    public void rename(final Category category, String name, int color) {
        IDaoCategory dao = appDatabase.daoCategories();
        Category exist = dao.contains(category.categoryType, name);

        // A match with the same id is the category itself, so keeping the name and changing only
        // the color passes. A different category of that type with the same name stops the rename
        // with a toast, and nothing is saved.
        if (exist != null && category.id != exist.id) {
            String message = getApplication().getResources().getString(R.string.toast_category_is_exist);
            Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();

            return;
        }

        category.name = name;
        category.color = color;

        dao.update(category);
    }
}
