/*
 * Replacement for iText 7 (com.itextpdf), which is not used here (AGPL / commercial licence).
 * NOT iText: only the members the app calls, handing on to OpenPDF (com.lowagie.text, LGPL/MPL),
 * which writes the real PDF.
 */
package com.itextpdf.kernel.font;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Loads a TrueType font file. */
public class PdfFontFactory {

    /**
     * Loads the font at {@code path}, looked for in this order: the path as given (absolute or
     * relative to the working directory); "src/main/" + path (the app passes
     * "assets/fonts/x.ttf", which is src/main/assets/fonts/x.ttf in the source tree); the path as a
     * class-path resource. With the "Identity-H" encoding the font is always embedded (a PDF
     * viewer cannot be relied on to have a CJK font of its own).
     *
     * @throws IOException the font is found nowhere or cannot be read as a font
     */
    public static PdfFont createFont(String path, String encoding, boolean embedded) throws IOException {
        boolean embed = embedded || BaseFont.IDENTITY_H.equals(encoding);
        try {
            File file = new File(path);
            if (!file.isFile()) {
                file = new File("src/main", path);
            }
            if (file.isFile()) {
                return new PdfFont(BaseFont.createFont(file.getAbsolutePath(), encoding, embed));
            }
            byte[] bytes = readResource(path);
            if (bytes == null) {
                throw new FileNotFoundException("font not found: " + path);
            }
            return new PdfFont(BaseFont.createFont(path, encoding, embed, true, bytes, null));
        } catch (DocumentException e) {
            throw new IOException("cannot load font " + path, e);
        }
    }

    private static byte[] readResource(String path) throws IOException {
        ClassLoader loader = PdfFontFactory.class.getClassLoader();
        InputStream in = loader.getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
