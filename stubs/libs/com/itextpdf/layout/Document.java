/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.layout;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.IBlockElement;

/**
 * The page layout of a PdfDocument. Each added element goes straight to an OpenPDF Document that
 * writes to the PdfWriter's file (OpenPDF lays out and writes page by page); close() finishes the
 * file and closes it.
 */
public class Document {

    private final com.lowagie.text.Document document;

    public Document(PdfDocument pdfDocument, PageSize pageSize, boolean immediateFlush) {
        document = new com.lowagie.text.Document(pageSize.toOpenPdfRectangle());
        com.lowagie.text.pdf.PdfWriter.getInstance(document, pdfDocument.getWriter().getOutputStream());
        document.open();
    }

    public Document add(IBlockElement element) {
        document.add(element.toOpenPdf(document.right() - document.left()));
        return this;
    }

    public void close() {
        document.close();
    }
}
