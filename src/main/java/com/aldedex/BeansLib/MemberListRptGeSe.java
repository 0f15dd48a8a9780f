package com.aldedex.BeansLib;

/**
 * One row of the member list report (TopupTransferFirst keeps a list of them).
 */
public class MemberListRptGeSe {
}
