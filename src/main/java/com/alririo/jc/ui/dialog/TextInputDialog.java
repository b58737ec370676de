/*
 * A dialog fragment with a title, one text field, and Done and Cancel buttons, where Done stays
 * disabled whenever the field is empty. The caller sets the title, the initial text and the click
 * listener before the dialog is created, because onCreateDialog reads them only once. One listener
 * receives both buttons and tells them apart by the which argument. getText reads the live field,
 * so it works only after the dialog has been created.
 */
package com.alririo.jc.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alririo.jc.R;

public class TextInputDialog extends DialogFragment {

    /**
     * This single listener is attached to both the positive and the negative button.
     */
    DialogInterface.OnClickListener clickListener;
    private Button positiveButton;
    private EditText userInput;
    private String text = "";
    private String title = "";

    public String getText() {
        // userInput is null until onCreateDialog has run.
        return userInput.getText().toString();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_text_input, null);

        userInput = view.findViewById(R.id.textInputText);

        userInput.setText(text);
        // Puts the cursor after the preset text, so typing continues the existing text.
        userInput.setSelection(text.length());

        // The text is set above before this watcher is attached, so filling the field does not
        // trigger it while positiveButton is still null.
        userInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                String editValue = userInput.getText().toString();
                // Emptiness is the only check made; a field holding only spaces still enables
                // Done.
                positiveButton.setEnabled(!editValue.isEmpty());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        AlertDialog dialog = new  AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(R.string.dialog_answer_done, clickListener)
                .setNegativeButton(R.string.dialog_answer_cancel, clickListener)
                .setView(view)
                .create();

        // Buttons exist only once the dialog is shown, so the positive button is fetched here and
        // disabled if the field starts empty.
        dialog.setOnShowListener(dialogInterface -> {
            positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setEnabled(!userInput.getText().toString().isEmpty());
        });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Must be called before the dialog is created, because onCreateDialog passes the current value
     * to the builder.
     */
    public void setClickListener(DialogInterface.OnClickListener callback) {
        this.clickListener = callback;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
