// Stand-in for Fast Android Networking (com.androidnetworking): the request priorities this app sets.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    HIGH
}
