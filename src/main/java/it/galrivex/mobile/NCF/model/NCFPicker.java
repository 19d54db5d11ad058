/*
 * Holds one picker's settings parsed from JSON: a min and max range, a step, a default value, and
 * further int, double and string settings. fromJSON is the only parser; the rest are plain getters
 * and setters.
 */
package it.galrivex.mobile.NCF.model;

import java.io.Serializable;

import org.json.JSONObject;

public class NCFPicker implements Serializable {

    private int minValue;
    private int maxValue;
    private int step;
    private int cifre;
    private int defaultValue;
    private double moltiplicatore;
    private String postfisso;

    /**
     * The int fields and postfisso use opt readers, so missing keys give 0 or an empty string, but
     * moltiplicatore uses getDouble: if it is missing or not a number, the exception makes the
     * whole picker null. The JSON keys min and max fill minValue and maxValue.
     */
    public static NCFPicker fromJSON(JSONObject jsonObj) {
        NCFPicker picker = null;

        try {
            picker = new NCFPicker();

            picker.minValue = jsonObj.optInt("min");
            picker.maxValue = jsonObj.optInt("max");
            picker.step = jsonObj.optInt("step");
            picker.defaultValue = jsonObj.optInt("defaultValue");
            picker.moltiplicatore = jsonObj.getDouble("moltiplicatore");
            picker.cifre = jsonObj.optInt("cifre");
            picker.postfisso = jsonObj.optString("postfisso");

        } catch (Exception e) {
            e.printStackTrace();
            picker = null;
        }

        return picker;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getMoltiplicatore() {
        return moltiplicatore;
    }

    public void setMoltiplicatore(double moltiplicatore) {
        this.moltiplicatore = moltiplicatore;
    }

    public int getCifre() {
        return cifre;
    }

    public void setCifre(int cifre) {
        this.cifre = cifre;
    }

    public String getPostfisso() {
        return postfisso;
    }

    public void setPostfisso(String postfisso) {
        this.postfisso = postfisso;
    }
}
