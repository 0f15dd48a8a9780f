// Scaffold: the plan list screen for the operator's plan link (extra "link"): loading and showing the plans
package com.aldedex;

/**
 * Operator plans, opened from Prepaid's view-plans button.
 */
public class ViewPlans extends BaseActivity {
}
