/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.layout.property;

/** Alignment of a block (table) on the page (default: left). */
public enum HorizontalAlignment {
    CENTER
}
