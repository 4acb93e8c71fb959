/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.kernel.pdf;

/** A PDF being written through a PdfWriter. */
public class PdfDocument {

    private final PdfWriter writer;

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
    }

    public PdfWriter getWriter() {
        return writer;
    }
}
