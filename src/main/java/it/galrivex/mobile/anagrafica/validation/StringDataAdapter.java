/*
 * Lets Saripaar rules read a Spinner as a String: the selected item's toString, or null when
 * nothing is selected.
 */
package it.galrivex.mobile.anagrafica.validation;

import android.widget.Spinner;

import com.mobsandgeeks.saripaar.adapter.ViewDataAdapter;
import com.mobsandgeeks.saripaar.exception.ConversionException;

public class StringDataAdapter implements ViewDataAdapter<Spinner, String> {
    @Override
    public String getData(Spinner view) throws ConversionException {
        Object selectedItem = view.getSelectedItem();
        return selectedItem != null ? selectedItem.toString() : null;
    }
}
