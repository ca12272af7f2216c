/*
 * Records what the app draws into PDFs under Robolectric. startPage hands out a canvas that keeps
 * each drawText string and adds that list to the static pages list, while finishPage and close do
 * nothing. writeTo writes a minimal PDF text with one object line per entry in pages. pages is
 * static and gathers pages from every document, so tests must clear it before each run.
 */
package com.garrivia.chickenfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric has no PDF renderer: this shadow gives PdfDocument pages whose canvas records the
 * texts drawn on it, and writes a PDF file holding one page object per finished page.
 */
@Implements(PdfDocument.class)
public class RecordingPdfDocument {
    /**
     * Filled in startPage rather than finishPage, so a page counts even if it is never finished.
     */
    public static final List<List<String>> pages = new ArrayList<>();

    static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only the string is kept; position and paint are dropped, and the other drawText
            // overloads are not recorded.
            texts.add(text);
        }
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        RecordingCanvas canvas = new RecordingCanvas();
        pages.add(canvas.texts);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        for (int i = 0; i < pages.size(); i++)
            pdf.append(i + 1).append(" 0 obj << /Type /Page >> endobj\n");
        // Tests read the file back with the same charset and only check that it starts with %PDF.
        out.write(pdf.append("%%EOF\n").toString().getBytes("ISO-8859-1"));
    }

    @Implementation
    protected void close() {
    }
}
