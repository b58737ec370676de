/*
 * Holds the state of the add or edit category dialog in LiveData so it survives configuration
 * changes: the mode flags, the typed name, the chosen color and the category being edited. The
 * getters hand out the MutableLiveData objects themselves, so views can both observe and write
 * them. The setters use setValue and must therefore be called on the main thread.
 */
package com.alririo.jc.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alririo.jc.R;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.util.ColorsUtil;

public class CategoryAddDialogViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> isAddDialog = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isEditDialog = new MutableLiveData<>();

    private final MutableLiveData<String> categoryName = new MutableLiveData<>();

    private final MutableLiveData<Integer> categoryColor = new MutableLiveData<>();

    private final MutableLiveData<Category> editCategory = new MutableLiveData<>();

    public CategoryAddDialogViewModel(Application application) {
        super(application);

        // Starts with a color that ColorsUtil picks from the picker_colors resource array, so a
        // new category has a color even if the picker is never opened.
        int[] colors = getApplication()
                .getResources()
                .getIntArray(R.array.picker_colors);
        setCategoryColor(ColorsUtil.getRandomColorFromArray(colors));
    }

    public MutableLiveData<Integer> getCategoryColor() {
        return categoryColor;
    }

    public MutableLiveData<String> getCategoryName() {
        return categoryName;
    }

    public MutableLiveData<Category> getEditCategory() {
        return editCategory;
    }

    public MutableLiveData<Boolean> isAddDialog() {
        return isAddDialog;
    }

    public MutableLiveData<Boolean> isEditDialog() {
        return isEditDialog;
    }

    public void setCategoryColor(int color) {
        categoryColor.setValue(color);
    }

    public void setCategoryName(String name) {
        categoryName.setValue(name);
    }

    public void setEditCategory(Category category) {
        editCategory.setValue(category);
    }

    public void setIsAddDialog(Boolean value) {
        isAddDialog.setValue(value);
    }

    public void setIsEditDialog(Boolean value) {
        isEditDialog.setValue(value);
    }
}
