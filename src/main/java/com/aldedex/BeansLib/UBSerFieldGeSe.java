/*
 * Describes one input field of a bill-payment form. Text fields hold its id, name and type, ints
 * hold its length and roles, and a boolean marks whether it is required; nothing is validated on
 * set.
 */
package com.aldedex.BeansLib;

/**
 * One input field of a bill-payment service: id, name, type, length and flags.
 */
public class UBSerFieldGeSe {
    private String fieldId, fieldName, fieldType;
    /**
     * primaryField and amountField are int flags rather than booleans; the class gives no meaning
     * to their values, and both read 0 when unset.
     */
    private int maxlength, primaryField, amountField;
    /**
     * Defaults to false, so a field counts as optional until setMandatory(true) is called; its
     * getter uses the boolean is-prefix.
     */
    private boolean mandatory;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public int getPrimaryField() {
        return primaryField;
    }

    public void setPrimaryField(int primaryField) {
        this.primaryField = primaryField;
    }

    public int getAmountField() {
        return amountField;
    }

    public void setAmountField(int amountField) {
        this.amountField = amountField;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
