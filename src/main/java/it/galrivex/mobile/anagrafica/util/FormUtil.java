/*
 * Static helpers that fill and lock Android form widgets. Spinners get an ArrayAdapter wrapped in
 * a HintedAdapter that shows a hint, then a preselection found by matching item text. The
 * read-only variants show one value and disable the widget, falling back to a default when the
 * value is null or empty. The class also formats dates and loads label text from Dictionary.
 */
package it.galrivex.mobile.anagrafica.util;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import it.galrivex.mobile.anagrafica.adapters.HintedAdapter;
import it.galrivex.mobile.dictionary.Dictionary;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class FormUtil {

    private FormUtil() {
    }

    /**
     * The adapter must be set first, because setSelectionOnSpinner reads the items through
     * spinner.getAdapter().
     */
    public static <T> void configureSpinner(Context context, Spinner spinner, String hintString, List<T> data, String selectedValueLabel) {
        HintedAdapter spinnerAdapter = FormUtil.configureAdapter(context, data, hintString);
        spinner.setAdapter(spinnerAdapter);
        setSelectionOnSpinner(selectedValueLabel, spinner);
    }

    public static <T> HintedAdapter configureAdapter(Context context, List<T> data, String hintString) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        HintedAdapter hintedAdapter = new HintedAdapter(adapter, hintString, context);
        return hintedAdapter;
    }

    /**
     * Selects the first position whose item text equals the value, without animation; a null value
     * or no match leaves the selection unchanged.
     */
    public static void setSelectionOnSpinner(String value, Spinner spinner) {
        if (value != null) {
            SpinnerAdapter adapter = spinner.getAdapter();
            for (int pos = 0; pos < adapter.getCount(); pos++) {
                Object currentValue = adapter.getItem(pos);
                if (currentValue != null && currentValue.toString().equals(value)) {
                    spinner.setSelection(pos, false);
                    return;
                }
            }
        }
    }

    public static void configureTextViewReadOnlyMode(TextView view, String valueToBeDisplayed, String defaultValue) {
        if (valueToBeDisplayed != null && !valueToBeDisplayed.isEmpty()) {
            view.setText(valueToBeDisplayed);
        } else {
            view.setText(defaultValue);
        }
        view.setEnabled(false);
    }

    public static void configureEditTextInEditMode(EditText text, String value) {
        text.setText(value);
        text.setEnabled(true);
    }

    /**
     * A null date gives an empty string; a new formatter is built on each call.
     */
    public static String formatDate(Date date) {
        String s;
        if (date == null) {
            s = "";
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            s = dateFormat.format(date);
        }
        return s;
    }

    /**
     * A non-empty value becomes the only item and is selected; otherwise the only item is an empty
     * string, nothing is preselected, and defaultValue serves as the hint.
     */
    public static void configureSpinnerReadOnlyMode(Spinner spinner, String valueToBeDisplayed, String defaultValue) {
        List<String> data;
        String value;
        if (valueToBeDisplayed != null && !valueToBeDisplayed.isEmpty()) {
            data = Collections.singletonList(valueToBeDisplayed);
            value = valueToBeDisplayed;
        } else {
            data = Collections.singletonList("");
            value = null;
        }
        // Cleared before the adapter and selection change so no earlier handler reacts to them; it
        // is not restored afterwards.
        spinner.setOnItemSelectedListener(null);
        FormUtil.configureSpinner(spinner.getContext(), spinner, defaultValue, data, value);
        spinner.setEnabled(false);
    }

    public static void initializeLabelValue(View view, int viewId, String dictionaryValueId) {
        // The view must contain a TextView with this id, or the cast or setText fails.
        TextView textView = (TextView) view.findViewById(viewId);
        textView.setText(Dictionary.getString(dictionaryValueId));
    }

    public static void configureCheckBoxMode(CheckBox checkbox, boolean checked, boolean readOnly) {
        checkbox.setChecked(checked);
        checkbox.setEnabled(readOnly);
    }
}
