/*
 * Carries one plan as an amount and a description. Both are plain text with no parsing, so the
 * amount must be converted before any arithmetic.
 */
package com.aldedex.BeansLib;

/**
 * One R-offer plan: amount and description.
 */
public class RofferGeSe {
    private String amount, description;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
