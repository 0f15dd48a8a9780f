package com.aldedex.BeansLib;

/**
 * One DTH offer, kept in Constants.offerArray.
 */
public class DTHOffer {
}
