/*
 * Builds an unshown dialog for editing a category's name and color. It inflates a layout with a
 * text field and a color button, fills them with the given values, and passes text edits to the
 * supplied watcher. Tapping the color button opens a palette picker, and a chosen color both tints
 * the button and is forwarded to the caller's listener. The Done and Cancel buttons call the
 * caller's two handlers.
 */
package com.alririo.jc.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;

import com.alririo.jc.R;
import com.alririo.jc.util.InputTextWatcher;

import org.xdty.preference.colorpicker.ColorPickerDialog;
import org.xdty.preference.colorpicker.ColorPickerSwatch;

public class CategoryEditDialog {

    @SuppressLint("InflateParams")
    public static AlertDialog create(Activity activity,
                                     String title,
                                     String name,
                                     int color,
                                     InputTextWatcher textWatcher,
                                     ColorPickerSwatch.OnColorSelectedListener colorSelectedListener,
                                     DialogInterface.OnClickListener positiveButtonHandler,
                                     DialogInterface.OnClickListener negativeButtonHandler) {

        // These resource colors are the choices the palette offers.
        int[] colors = activity.getResources().getIntArray(R.array.picker_colors);

        LayoutInflater inflater = activity.getLayoutInflater();
        // No parent view is passed because the layout is handed to the dialog builder, which
        // attaches it; the SuppressLint annotation silences the lint warning about the null root.
        View layout = inflater.inflate(R.layout.dialog_category_edit, null);

        EditText editText = layout.findViewById(R.id.editCategoryText);
        ImageButton buttonColor = layout.findViewById(R.id.editCategoryColor);

        editText.setText(name);
        // The button is tinted with the starting color so the current choice is visible before the
        // picker is opened.
        buttonColor.setColorFilter(color);

        editText.addTextChangedListener(textWatcher);

        // The palette preselects the color that was passed to create.
        buttonColor.setOnClickListener(v -> {
            // 5 columns, small swatch size
            ColorPickerDialog palette = ColorPickerDialog.newInstance(R.string.choose_color,
                    colors,
                    color,
                    5,
                    2);

            // Inside this method, color means the newly picked value and shadows the create
            // parameter.
            palette.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    buttonColor.setColorFilter(color);
                    // The caller is told about each pick right away, not only when Done is
                    // pressed, so it must store the value itself if Cancel should discard it.
                    colorSelectedListener.onColorSelected(color);
                }
            });

            palette.show(activity.getFragmentManager(), "color_dialog");
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setView(layout);
        builder.setPositiveButton(R.string.dialog_answer_done, positiveButtonHandler);
        builder.setNegativeButton(R.string.dialog_answer_cancel, negativeButtonHandler);

        // The caller must call show on the returned dialog.
        return builder.create();
    }
}
