/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.layout.element;

/** An element a Document can take (Paragraph, Table). */
public interface IBlockElement {

    /**
     * Hand-off to OpenPDF: the element as OpenPDF builds it.
     *
     * @param availableWidth the width between the page margins, in points
     */
    com.lowagie.text.Element toOpenPdf(float availableWidth);
}
