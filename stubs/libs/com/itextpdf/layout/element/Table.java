/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.UnitValue;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A table filled row by row with cells. A last row left short is completed with empty cells, so
 * no cell is lost.
 */
public class Table implements IBlockElement {

    private final float[] columnWidths;
    private final int numColumns;
    private final List<Cell> cells = new ArrayList<>();
    private UnitValue width;
    private HorizontalAlignment horizontalAlignment;

    /** Columns with the given (percentage) widths. */
    public Table(UnitValue[] columnWidths) {
        this.numColumns = columnWidths.length;
        this.columnWidths = new float[columnWidths.length];
        for (int i = 0; i < columnWidths.length; i++) {
            this.columnWidths[i] = columnWidths[i].getValue();
        }
    }

    /** {@code numColumns} columns of equal width. */
    public Table(int numColumns) {
        this.numColumns = numColumns;
        this.columnWidths = null;
    }

    public Table setWidth(UnitValue width) {
        this.width = width;
        return this;
    }

    public Table addCell(Cell cell) {
        cells.add(cell);
        return this;
    }

    public Table setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        return this;
    }

    @Override
    public Element toOpenPdf(float availableWidth) {
        PdfPTable table = columnWidths != null ? new PdfPTable(columnWidths) : new PdfPTable(numColumns);
        if (width != null) {
            table.setWidthPercentage(width.getValue());
        }
        table.setHorizontalAlignment(horizontalAlignment == HorizontalAlignment.CENTER
                ? Element.ALIGN_CENTER : Element.ALIGN_LEFT);
        for (Cell cell : cells) {
            table.addCell(cell.toOpenPdf(availableWidth));
        }
        table.completeRow();
        return table;
    }
}
