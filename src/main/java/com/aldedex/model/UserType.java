package com.aldedex.model;

/**
 * Who wrote a chat message. ChatListAdapter uses the ordinal as the row's view type, so the order
 * (SELF first, OTHER second) picks the layout.
 */
public enum UserType {
    SELF, OTHER
}
