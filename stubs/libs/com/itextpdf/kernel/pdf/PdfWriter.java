/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.kernel.pdf;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The output file of a PDF; the file is opened (created or emptied) here. */
public class PdfWriter {

    private final OutputStream out;

    public PdfWriter(String filename) throws FileNotFoundException {
        this.out = new FileOutputStream(filename);
    }

    /** Hand-off to OpenPDF: the stream the PDF is written to (closed when the Document closes). */
    public OutputStream getOutputStream() {
        return out;
    }
}
