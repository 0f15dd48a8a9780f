// Scaffold: the member outstanding list of the GetMemberOutstanding reply
package com.aldedex;

/**
 * Member outstanding report, opened after GetMemberOutstanding succeeds.
 */
public class MemberOutstanding extends BaseActivity {
}
