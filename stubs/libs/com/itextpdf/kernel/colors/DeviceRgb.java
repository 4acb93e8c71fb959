/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.kernel.colors;

/** An RGB colour, components 0-255. */
public class DeviceRgb {

    private final int red;
    private final int green;
    private final int blue;

    public DeviceRgb(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** Hand-off to OpenPDF. */
    public java.awt.Color toOpenPdfColor() {
        return new java.awt.Color(red, green, blue);
    }
}
