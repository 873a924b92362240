/*
 * Draws an enrichment marker on a PDF page: an optional icon bitmap and its number in white text,
 * inside a page-space box. The box's screen bounds are recomputed whenever the PDF-to-view
 * transformation or the page coordinates change. Placement, font size, text offset and visibility
 * all come from the JSON object given to the constructor. draw() stores the icon position and
 * bitmap size, and getPageCoordRectangle and the icon getters read those stored values.
 */
package com.ixtazo.twipe_sdk.modules.pdfreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.ui.drawable.PdfDrawable;

import org.json.JSONObject;

public class EnrichmentDrawable extends PdfDrawable {

    private final RectF screenCoordinates = new RectF();
    private final RectF pageCoordinates = new RectF();

    private final Bitmap enrichmentBitmap;

    private final JSONObject data;
    private final Paint paint;
    private final int enrichmentNr;
    private final int contentId;

    private float iconLeftPosition = 0;
    private float iconTopPosition = 0;

    private int bitMapWidth = 0;
    private int bitMapHeight = 0;

    /**
     * Text size depends on digit count: numbers below 10 use singleDigitFontSize and all others
     * use twoDigitFontSize. A missing key gives 0 through optInt, and that includes
     * enrichmentNumber itself.
     */
    public EnrichmentDrawable(RectF boundingBox, Bitmap enrichmentIcon, JSONObject jsonObject) {
        super();

        enrichmentBitmap = enrichmentIcon;
        pageCoordinates.set(boundingBox);

        this.enrichmentNr = jsonObject.optInt("enrichmentNumber");
        this.data = jsonObject;
        this.contentId = jsonObject.optInt("ContentID");

        paint = new Paint();
        paint.setColor(Color.WHITE);

        if (enrichmentNr < 10) {
            paint.setTextSize(jsonObject.optInt("singleDigitFontSize"));
        } else {
            paint.setTextSize(jsonObject.optInt("twoDigitFontSize"));
        }

    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        String enrichmentNrString = String.valueOf(enrichmentNr);

        // Position depends on getBounds(), so it is recomputed on every draw to follow bounds
        // updates.
        PointF pos=getIconPosition(data.optString("iconVerticalPostion",""), data.optString("iconHorizontalPostion","") );
        iconLeftPosition = pos.x;
        iconTopPosition = pos.y;

        bitMapWidth = enrichmentBitmap != null ? enrichmentBitmap.getWidth() : 0;
        bitMapHeight = enrichmentBitmap != null ? enrichmentBitmap.getHeight() : 0;

        // The text anchor is the icon centre shifted by the JSON offsets. For example, an icon at
        // (20,30) sized 40x40 with zero offsets gives (40,50), which drawText uses as the left
        // baseline point.
        float centerX = iconLeftPosition + (bitMapWidth / 2f) + data.optInt("enrichmentCountXPos");
        float centerY = iconTopPosition + (bitMapHeight / 2f) + data.optInt("enrichmentCountYPos");

        // When displayEnrichment is false or absent, neither icon nor number is drawn.
        if (data.optBoolean("displayEnrichment")) {  // is the enrichment enabled or not?
            if (enrichmentBitmap != null) {
                canvas.drawBitmap(enrichmentBitmap, iconLeftPosition, iconTopPosition, paint);
            }
            canvas.drawText(enrichmentNrString, centerX, centerY, paint);
        }
    }

    /**
     * Maps the page-space box to screen space and rounds outward to whole pixels, so the integer
     * bounds fully contain it.
     */
    private void updateScreenCoordinates() {
        getPDFToPageTransformation().mapRect(screenCoordinates, pageCoordinates);
        Rect screenBounds = getBounds();
        screenCoordinates.roundOut(screenBounds);
        setBounds(screenBounds);
    }

    public void setPageCoordinates(final RectF pageCoordinates) {
        this.pageCoordinates.set(pageCoordinates);
        updateScreenCoordinates();
    }

    public RectF getPageCoordRectangle() {
        // Pads the icon rectangle from the last draw by 10 on each side, then maps it back through
        // the inverted PDF-to-page transformation.
        RectF iconRect = new RectF(iconLeftPosition-10, iconTopPosition-10,iconLeftPosition+bitMapWidth+10, iconTopPosition+bitMapHeight+10);
        RectF pageRectTrans = new RectF();
        Matrix invMatrix = new Matrix();
        getPDFToPageTransformation().invert(invMatrix);
        invMatrix.mapRect(pageRectTrans, iconRect);
        return pageRectTrans;
    }
    /**
     * Places the icon 10 pixels inside the chosen edge of the bounds. For bottom and right the
     * icon size is also subtracted: bounds bottom 200 with icon height 40 gives top 150. Any other
     * value leaves that coordinate at 0 and prints a message.
     */
    public PointF getIconPosition(String verticalPosition, String horizontalPosition){

        float topLeftXPos=0;
        float topLeftYPos=0;

        switch (verticalPosition) {
            case "bottom" -> {
                float iconHeight = this.enrichmentBitmap != null ?  this.enrichmentBitmap.getHeight() : 0;
                topLeftYPos = getBounds().bottom - iconHeight - 10;
            }
            case "top" -> topLeftYPos = getBounds().top + 10;
            default -> System.out.println("unknown position");
        }

        switch (horizontalPosition) {
            case "right" -> {
                float iconWidth = this.enrichmentBitmap != null ? this.enrichmentBitmap.getWidth() : 0;
                topLeftXPos = getBounds().right - iconWidth - 10;
            }
            case "left" -> topLeftXPos = getBounds().left + 10;
            default -> System.out.println("unknown position");
        }

        return new PointF(topLeftXPos,topLeftYPos);
    }

    @Override
    public void updatePDFToViewTransformation(@NonNull Matrix pdfToView) {
        super.updatePDFToViewTransformation(pdfToView);
        updateScreenCoordinates();
    }

    @Override
    public void setAlpha(int alpha) {
        // Icon and text share this paint, so alpha and color filter affect both.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Returns the position stored by the last draw, or (0,0) before any draw; the width and height
     * getters behave the same way.
     */
    public PointF getIconPosition(){

        return new PointF(iconLeftPosition,iconTopPosition);
    }

    public int getEnrichmentContentID(){

        return contentId ;
    }

    public int getIconWidth() {
        return bitMapWidth;
    }

    public int getIconHeight() {
        return bitMapHeight;
    }

}
