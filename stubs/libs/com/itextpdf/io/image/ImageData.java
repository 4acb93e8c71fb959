/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.io.image;

/** The bytes of an image file (PNG, JPEG, ...). */
public class ImageData {

    private final byte[] data;

    ImageData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
