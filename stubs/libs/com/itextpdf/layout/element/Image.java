/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;

import java.io.IOException;
import java.io.UncheckedIOException;

/** A picture placed in a paragraph. */
public class Image {

    private final ImageData data;

    public Image(ImageData data) {
        this.data = data;
    }

    /** The OpenPDF image, scaled down (keeping its shape) when it is wider than the given width. */
    com.lowagie.text.Image toOpenPdf(float maxWidth) {
        com.lowagie.text.Image image;
        try {
            image = com.lowagie.text.Image.getInstance(data.getData());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (image.getWidth() > maxWidth) {
            image.scaleToFit(maxWidth, image.getHeight() * maxWidth / image.getWidth());
        }
        return image;
    }
}
