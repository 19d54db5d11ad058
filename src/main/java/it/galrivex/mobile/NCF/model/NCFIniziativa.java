/*
 * Holds one initiative parsed from JSON: texts, optional start and end date strings, a number
 * pattern, numeric min and step, and up to two NCFPicker settings. fromJSON fills it,
 * getValidationString joins the date strings with dictionary texts into one validity line, and
 * getQuantityFormatted formats a quantity with the stored pattern.
 */
package it.galrivex.mobile.NCF.model;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.utils.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

public class NCFIniziativa implements Serializable {

    private String id;
    private String descrizione;
    private String dataInizio;
    private String dataFine;
    private String formatter;
    private String urlThumb;

    private String testoConferma;
    private String testoInformativa;

    private NCFPicker picker1;
    private NCFPicker picker2;

    /**
     * Parsed with optDouble, so a missing or non-numeric value becomes NaN rather than 0.
     */
    private double min;
    private double step;


    /**
     * Empty or missing dates are left null, which lets getValidationString return an empty string
     * when both are absent. Pickers are parsed only when the key exists and is not JSON null, and
     * NCFPicker.fromJSON can itself return null. Any exception, such as a picker value that is not
     * a JSON object, makes the whole initiative null.
     */
    public static NCFIniziativa fromJSON(JSONObject jsonObj) {
        NCFIniziativa iniziativa = null;

        try {
            iniziativa = new NCFIniziativa();

            iniziativa.id = jsonObj.optString("id");
            iniziativa.descrizione = jsonObj.optString("descrizione");

            if (jsonObj.optString("dataInizio").length() >0) {
                iniziativa.dataInizio = jsonObj.optString("dataInizio");
            }

            if (jsonObj.optString("dataFine").length() > 0) {
                iniziativa.dataFine = jsonObj.optString("dataFine");
            }

            iniziativa.formatter = jsonObj.optString("formatter");

            iniziativa.urlThumb = jsonObj.optString("urlThumb");

            iniziativa.testoConferma = jsonObj.optString("testoConferma");
            iniziativa.testoInformativa = jsonObj.optString("testoInformativa");

            iniziativa.min = jsonObj.optDouble("min");

            iniziativa.step = jsonObj.optDouble("step");

            if (!jsonObj.isNull("picker1")) {
                iniziativa.picker1 = NCFPicker.fromJSON(jsonObj.getJSONObject("picker1"));
            }

            if (!jsonObj.isNull("picker2")) {
                iniziativa.picker2 = NCFPicker.fromJSON(jsonObj.getJSONObject("picker2"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            iniziativa = null;
        }

        return iniziativa;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getDataInizio() {
        return dataInizio;
    }

    public void setDataInizio(String dataInizio) {
        this.dataInizio = dataInizio;
    }

    public String getDataFine() {
        return dataFine;
    }

    public void setDataFine(String dataFine) {
        this.dataFine = dataFine;
    }

    public String getFormatter() {
        return formatter;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }

    public String getTestoConferma() {
        return testoConferma;
    }

    public void setTestoConferma(String testoConferma) {
        this.testoConferma = testoConferma;
    }

    public String getTestoInformativa() {
        return testoInformativa;
    }

    public void setTestoInformativa(String testoInformativa) {
        this.testoInformativa = testoInformativa;
    }

    public NCFPicker getPicker1() {
        return picker1;
    }

    public void setPicker1(NCFPicker picker1) {
        this.picker1 = picker1;
    }

    public NCFPicker getPicker2() {
        return picker2;
    }

    public void setPicker2(NCFPicker picker2) {
        this.picker2 = picker2;
    }

    public double getMin() {
        return min;
    }

    /**
     * Takes an int that is widened to the double field, so fractional values can only come from
     * fromJSON; setStep below works the same way.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public double getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Cases, with S the start and E the end: both null gives ""; S only first appends the validity
     * label and S, then replaces them with the from label and S; S and E give validity label, S,
     * separator label, E; E only gives the up_to label and E. Whether a date counts as present is
     * decided by Utils.hasText.
     */
    public String getValidationString() {
        String validation = "";
        StringBuilder initialDate = new StringBuilder("");
        StringBuilder finalDate = new StringBuilder("");
        if (getDataInizio() == null && getDataFine() == null) {
            validation = "";
        } else {
            if (Utils.hasText(getDataInizio())) {
                initialDate.append(Dictionary.getString("fidaty_donazione_scelta_punti_validity"));
                initialDate.append(getDataInizio());
            }
            // An empty builder here means no start date was written, so the end date gets its own
            // up_to label instead of the separator.
            if (initialDate.toString().isEmpty()) {
                if (Utils.hasText(getDataFine())) {
                    finalDate.append(Dictionary.getString("fidaty_iniziativa_point_validity_up_to"));
                    finalDate.append(getDataFine());
                }
            } else {
                if (Utils.hasText(getDataFine())) {
                    finalDate.append(Dictionary.getString("fidaty_donazione_scelta_punti_validity_separator"));
                    finalDate.append(getDataFine());
                } else {
                    // Resets the builder so that, with no end date, the plain validity label is
                    // replaced by the from label.
                    initialDate = new StringBuilder("");
                    initialDate.append(Dictionary.getString("fidaty_donazione_scelta_punti_validity_from"));
                    initialDate.append(getDataInizio());
                }
            }
            validation = initialDate.toString() + finalDate.toString();
        }
        return validation;
    }

    /**
     * Always uses US symbols, so '.' is the decimal point and ',' the grouping mark; for example,
     * with the pattern "#,##0.00", 1234.5 formats as "1,234.50".
     */
    public String getQuantityFormatted(BigDecimal quantity) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern(getFormatter());
        return formatter.format(quantity);
    }

}
