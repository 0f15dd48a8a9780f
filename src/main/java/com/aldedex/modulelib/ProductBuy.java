// Scaffold: the product purchase screen for ProductGeSe's selected product: order form and its server call
package com.aldedex.modulelib;

import com.aldedex.BasePage;

/**
 * Purchase of the product chosen in ProductFragment.
 */
public class ProductBuy extends BasePage {
}
