/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.kernel.geom;

/** A page size in points. */
public class PageSize {

    public static final PageSize B5 = new PageSize(com.lowagie.text.PageSize.B5.getWidth(),
            com.lowagie.text.PageSize.B5.getHeight());

    private final float width;
    private final float height;

    public PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Hand-off to OpenPDF. */
    public com.lowagie.text.Rectangle toOpenPdfRectangle() {
        return new com.lowagie.text.Rectangle(width, height);
    }
}
