/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.layout.property.TextAlignment;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph of text and pictures. Without a font of its own it takes its cell's font, else
 * OpenPDF's Helvetica; the default size is 12 pt, the default colour black.
 */
public class Paragraph implements IBlockElement {

    private final List<Object> parts = new ArrayList<>();
    private PdfFont font;
    private DeviceRgb fontColor;
    private float fontSize = 12f;
    private TextAlignment textAlignment;

    public Paragraph() {
    }

    public Paragraph(String text) {
        parts.add(text);
    }

    public Paragraph add(Image image) {
        parts.add(image);
        return this;
    }

    public Paragraph setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    public Paragraph setFontColor(DeviceRgb fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public Paragraph setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Paragraph setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
        return this;
    }

    @Override
    public Element toOpenPdf(float availableWidth) {
        return toOpenPdf(availableWidth, null);
    }

    com.lowagie.text.Paragraph toOpenPdf(float availableWidth, PdfFont inheritedFont) {
        PdfFont f = font != null ? font : inheritedFont;
        java.awt.Color color = fontColor != null ? fontColor.toOpenPdfColor() : null;
        Font pdfFont = f != null ? new Font(f.getBaseFont(), fontSize, Font.NORMAL, color)
                : new Font(Font.HELVETICA, fontSize, Font.NORMAL, color);
        com.lowagie.text.Paragraph p = new com.lowagie.text.Paragraph("", pdfFont);
        for (Object part : parts) {
            if (part instanceof Image) {
                p.add(new Chunk(((Image) part).toOpenPdf(availableWidth), 0, 0, true));
            } else {
                p.add(new Chunk((String) part, pdfFont));
            }
        }
        if (textAlignment == TextAlignment.CENTER) {
            p.setAlignment(Element.ALIGN_CENTER);
        }
        return p;
    }
}
