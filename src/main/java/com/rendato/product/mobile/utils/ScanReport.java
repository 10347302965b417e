/*
 * Holds one result record tied to the InstalledAppScanner that created it. The constructor starts
 * count at zero and every string field as empty rather than null.
 */
package com.rendato.product.mobile.utils;

class ScanReport {
    String detail;
    String text;
    int count;
    String label;

    final InstalledAppScanner owner;

    ScanReport(InstalledAppScanner scanner) {
        this.owner = scanner;
        this.count = 0;
        this.label = "";
        this.text = "";
        this.detail = "";
    }
}
