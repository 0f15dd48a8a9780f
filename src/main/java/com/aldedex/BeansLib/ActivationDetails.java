package com.aldedex.BeansLib;

/**
 * One entry of an activation list kept in Constants (ctlArray, lglArray, bglArray).
 */
public class ActivationDetails {
}
