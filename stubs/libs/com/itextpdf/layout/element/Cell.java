/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.lowagie.text.pdf.PdfPCell;

import java.util.ArrayList;
import java.util.List;

/** A table cell holding paragraphs; its font is used by the paragraphs that have none. */
public class Cell {

    private final List<Paragraph> paragraphs = new ArrayList<>();
    private PdfFont font;
    private DeviceRgb backgroundColor;

    public Cell() {
    }

    public Cell add(Paragraph paragraph) {
        paragraphs.add(paragraph);
        return this;
    }

    public Cell setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    public Cell setBackgroundColor(DeviceRgb backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    PdfPCell toOpenPdf(float availableWidth) {
        PdfPCell cell = new PdfPCell();
        for (Paragraph paragraph : paragraphs) {
            cell.addElement(paragraph.toOpenPdf(availableWidth, font));
        }
        if (backgroundColor != null) {
            cell.setBackgroundColor(backgroundColor.toOpenPdfColor());
        }
        return cell;
    }
}
