/*
 * Shows a filterable list of categories of one type and lets the user pick, add, edit, hide or
 * unhide, and delete them. Intent extras choose the category type and whether the adapter offers
 * deletion. CategoriesViewModel loads and changes the stored categories.
 * CategoryAddDialogViewModel holds the dialog state (name, color, edited category, which dialog is
 * open), and LiveData observers open a dialog whenever its flag turns true. The text field does
 * double duty: it filters the list and seeds the name of a new category.
 */
package com.alririo.jc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.ui.adapter.CategoryAdapter;
import com.alririo.jc.ui.dialog.CategoryEditDialog;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.InputTextWatcher;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.viewModels.CategoriesViewModel;
import com.alririo.jc.viewModels.CategoryAddDialogViewModel;

public class CategoriesActivity extends BaseLoginActivity {

    public static String EXTRA_TRANSACTION_TYPE = "transactionType";
    /**
     * Extra key for whether the adapter offers deletion; it defaults to true when extras exist but
     * lack this key.
     */
    public static String EXTRA_CAN_DELETE_CATEGORY = "canDeleteCategory";

    CategoryAdapter mAdapter;
    RecyclerView mRecyclerView;
    EditText etNewCategory;
    /**
     * Stays false when the intent carries no extras at all, since only the extras branch assigns
     * it.
     */
    boolean canDeleteCategory;
    /**
     * Used both to load the list and to tag new categories; stays 0 when there are no extras or
     * the transaction type matches no case below.
     */
    int categoryType;
    /**
     * Both dialogs are kept in fields so onDestroy can dismiss whichever is still open.
     */
    private AlertDialog addDialog;
    private AlertDialog editDialog;
    private CategoriesViewModel viewModel;
    private CategoryAddDialogViewModel dialogViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        Toolbar toolbar = findViewById(R.id.categoriesToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both view models are scoped to this activity, so their state outlives a configuration
        // change of the activity.
        viewModel = new ViewModelProvider(this).get(CategoriesViewModel.class);
        dialogViewModel = new ViewModelProvider(this).get(CategoryAddDialogViewModel.class);

        etNewCategory = findViewById(R.id.categoriesNew);
        // Each change re-filters by the whole current field text, not just the changed characters.
        etNewCategory.addTextChangedListener(new InputTextWatcher((charSequence, i) -> {
            String filter = etNewCategory.getText().toString();
            mAdapter.filter(filter);
        }));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            canDeleteCategory = extras.getBoolean(EXTRA_CAN_DELETE_CATEGORY, true);
            int transactionType = extras.getInt(EXTRA_TRANSACTION_TYPE);
            // Maps the transaction type to the category type shown in the list
            switch (transactionType) {
                case TransactionType.EXPENSE:
                    categoryType = Category.CategoryType.EXPENSE;
                    break;
                case TransactionType.INCOME:
                    categoryType = Category.CategoryType.INCOME;
                    break;
                // SHOULD and MUST both map to the person category type.
                case TransactionType.SHOULD:
                case TransactionType.MUST:
                    categoryType = Category.CategoryType.PERSON;
                    break;
            }
        }

        mAdapter = new CategoryAdapter(this, canDeleteCategory);
        mAdapter.setClickListener((view, position) -> {
            // Positions come from the filtered list, so the item is looked up with getInFiltering
            // rather than by a raw index.
            Category category = mAdapter.getInFiltering(position);
            // The choice is saved per category type in preferences; the result intent is empty, so
            // the caller must read the picked id from PreferenceStore.
            PreferenceStore.getInstance().setLastCategoryId(this, categoryType, category.id);
            setResult(Activity.RESULT_OK, new Intent());
            // Closes the activity with the RESULT_OK set just above.
            onBackPressed();
        });

        mAdapter.setActionListener((action, position) -> {
            Category category = mAdapter.getInFiltering(position);

            if (action.equals("visibility")) {
                // An already hidden category is unhidden at once; only hiding asks for
                // confirmation first.
                if (category.hidden) {
                    hideCategory(category);
                }
                else {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_category_hide_title)
                            .setMessage(R.string.dialog_category_hide_text)
                            .setPositiveButton(R.string.dialog_answer_continue,
                                    (dialog, which) -> hideCategory(category))
                            .setNegativeButton(R.string.dialog_answer_cancel,
                                    (dialog, which) -> {
                            }).create();
                    alertDialog.show();
                }
            }
            else if (action.equals("edit")) {
                // Editing only fills the dialog state; the isEditDialog observer registered below
                // is what opens the dialog.
                dialogViewModel.setEditCategory(category);
                dialogViewModel.setCategoryName(category.name);
                dialogViewModel.setCategoryColor(category.color);
                dialogViewModel.setIsEditDialog(true);
            }
            else if (action.equals("delete")) {
                // The category name is substituted into the localized delete message.
                String message = String.format(getResources().getString(R.string.dialog_category_delete_text), category.name);
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_category_delete_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.dialog_answer_continue,
                                (dialog, which) -> viewModel.delete(category))
                        .setNegativeButton(R.string.dialog_answer_cancel,
                                (dialog, which) -> {
                        }).create();
                alertDialog.show();
            }
        });

        mRecyclerView = findViewById(R.id.categories_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        // The add button only raises the flag; the isAddDialog observer shows the dialog.
        findViewById(R.id.categoriesAdd).setOnClickListener(v -> dialogViewModel.setIsAddDialog(true));

        // After every list update the current filter text is applied again, so text typed before
        // the data arrived still filters the new list.
        viewModel.getList().observe(this, categories -> {
            mAdapter.setList(categories);
            mAdapter.filter(etNewCategory.getText().toString());
        });
        // Must run after the extras are read, since it loads the category type resolved there.
        viewModel.requestCategories(categoryType);

        // A new observer receives the current value, so a dialog still flagged open in the view
        // model is shown again after the activity is recreated.
        dialogViewModel.isAddDialog().observe(this, isAddDialog -> {
            if (isAddDialog) {
                showAddDialog();
            }
        });
        dialogViewModel.isEditDialog().observe(this, isEditDialog -> {
            if (isEditDialog) {
                showEditDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing keeps an open dialog's window from outliving the activity.
        if (addDialog != null) addDialog.dismiss();
        if (editDialog != null) editDialog.dismiss();
    }

    /**
     * A null or empty name does nothing: no category is inserted and the activity stays open. A
     * successful add sets RESULT_OK but does not store the new category as the last chosen one.
     */
    private void addCategory(String name, int color) {
        if (!TextUtils.isEmpty(name)) {
            Category category = new Category();
            category.name = name;
            category.categoryType = categoryType;
            category.color = color;
            viewModel.insert(category);
            setResult(Activity.RESULT_OK, new Intent());
            onBackPressed();
        }
    }

    private void hideCategory(Category category) {
        // Flips the flag on the adapter's own object and persists it, so the same method both
        // hides and unhides.
        category.hidden = !category.hidden;
        viewModel.update(category);
    }

    private void showAddDialog() {
        // The filter text seeds the name only when the view model has none. Typing "Food" in the
        // field and tapping add opens the dialog with "Food", while a name already typed in a
        // recreated dialog is kept.
        if (TextUtils.isEmpty(dialogViewModel.getCategoryName().getValue())) {
            dialogViewModel.setCategoryName(etNewCategory.getText().toString());
        }
        addDialog = CategoryEditDialog.create(
                this,
                getString(R.string.dialog_category_add_title),
                dialogViewModel.getCategoryName().getValue(),
                dialogViewModel.getCategoryColor().getValue(),
                new InputTextWatcher((charSequence, i) -> {
                    // Every edit is mirrored into the view model, so the positive button and a
                    // recreated dialog both see the latest name.
                    dialogViewModel.setCategoryName(charSequence.toString());
                }),
                color -> dialogViewModel.setCategoryColor(color),
                (dialog, which) -> {
                    // Name and color are read back from the view model, not from the dialog's
                    // views.
                    addCategory(dialogViewModel.getCategoryName().getValue(),
                        dialogViewModel.getCategoryColor().getValue());
                },
                (dialog, which) -> {
                    // Clearing the flag and the name means the next add starts again from the
                    // filter text.
                    dialogViewModel.setIsAddDialog(false);
                    dialogViewModel.setCategoryName("");
                });
        // Cancelling by back or an outside tap resets the same state as the negative button.
        addDialog.setOnCancelListener(dialog -> {
            dialogViewModel.setIsAddDialog(false);
            dialogViewModel.setCategoryName("");
        });
        addDialog.show();
    }

    private void showEditDialog() {
        editDialog = CategoryEditDialog.create(
                this,
                getString(R.string.dialog_category_edit_title),
                dialogViewModel.getCategoryName().getValue(),
                dialogViewModel.getCategoryColor().getValue(),
                new InputTextWatcher((charSequence, i) -> {
                    dialogViewModel.setCategoryName(charSequence.toString());
                }),
                color -> dialogViewModel.setCategoryColor(color),
                (dialog, which) -> {
                    // The category set when the edit action fired is renamed and recolored with
                    // the values collected in the dialog.
                    viewModel.rename(dialogViewModel.getEditCategory().getValue(),
                            dialogViewModel.getCategoryName().getValue(),
                            dialogViewModel.getCategoryColor().getValue());
                    // Clearing the flag keeps the observer from reopening the edit dialog.
                    dialogViewModel.setIsEditDialog(false);
                    dialogViewModel.setCategoryName("");
                },
                (dialog, which) -> {
                    dialogViewModel.setIsEditDialog(false);
                    dialogViewModel.setCategoryName(etNewCategory.getText().toString());
                    dialogViewModel.setCategoryName("");
                });
        editDialog.setOnCancelListener(dialog -> {
            dialogViewModel.setIsEditDialog(false);
            dialogViewModel.setCategoryName(etNewCategory.getText().toString());
            dialogViewModel.setCategoryName("");
        });
        editDialog.show();
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
        }
        return super.onOneOptionsItemSelected(item);
    }
}
