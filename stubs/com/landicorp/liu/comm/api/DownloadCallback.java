/*
 * Stand-in for Landi's com.landicorp.liu.comm.api.DownloadCallback (vendor library not
 * available). The code only passes it through to the device's firmware download, so it has no
 * members here.
 */
package com.landicorp.liu.comm.api;

public interface DownloadCallback {
}
