/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.kernel.font;

import com.lowagie.text.pdf.BaseFont;

/** A font for text in the PDF (wraps an OpenPDF BaseFont). */
public class PdfFont {

    private final BaseFont baseFont;

    PdfFont(BaseFont baseFont) {
        this.baseFont = baseFont;
    }

    /** Hand-off to OpenPDF. */
    public BaseFont getBaseFont() {
        return baseFont;
    }
}
