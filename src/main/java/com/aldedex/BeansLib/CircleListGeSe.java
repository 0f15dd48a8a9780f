package com.aldedex.BeansLib;

/**
 * One telecom circle of the plan browser.
 */
public class CircleListGeSe {
    private String circleName;

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
