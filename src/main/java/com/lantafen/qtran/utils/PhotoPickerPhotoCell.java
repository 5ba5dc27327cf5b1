/*
 * Builds a square grid cell in code from stacked child views. The picture fills the cell, a badge
 * sits top-left, a duration strip runs along the bottom and an optional action corner sits
 * top-right. The caller sets itemWidth and fills the public children; onMeasure then sizes the
 * cell from itemWidth alone.
 */
package com.lantafen.qtran.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantafen.qtran.Utils;

/**
 * A square grid cell: the picture, a "new" badge, a corner (checkFrame) for the entry's actions
 * and the duration at the bottom. photoImage and checkFrame are direct children, so their click
 * handlers find the cell (and its tag) as their parent.
 */
public class PhotoPickerPhotoCell extends FrameLayout {

    public ImageView photoImage;
    public FrameLayout checkFrame;
    public FrameLayout newFrame;
    public LinearLayout videoInfoContainer;
    public TextView videoTextView;
    /** Width and height of the cell in px. */
    public int itemWidth;

    /**
     * Children are added in drawing order, so checkFrame, added last, is drawn on top and gets
     * touches before the picture beneath it. When needCheckFrame is false, checkFrame is GONE and
     * takes no space or touches.
     */
    public PhotoPickerPhotoCell(Context context, boolean needCheckFrame) {
        super(context);

        photoImage = new ImageView(context);
        photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(photoImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        newFrame = new FrameLayout(context);
        TextView newText = new TextView(context);
        newText.setText("NEW");
        newText.setTextColor(Color.WHITE);
        newText.setTextSize(10);
        newText.setPadding(Utils.dp(4), Utils.dp(1), Utils.dp(4), Utils.dp(1));
        newText.setBackgroundColor(0xffe53935);
        newFrame.addView(newText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The badge frame is left visible here; hiding it for entries that are not new is up to
        // the caller.
        addView(newFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));

        videoInfoContainer = new LinearLayout(context);
        videoInfoContainer.setOrientation(LinearLayout.HORIZONTAL);
        videoInfoContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        videoInfoContainer.setBackgroundColor(0x7f000000);
        videoInfoContainer.setPadding(Utils.dp(4), 0, Utils.dp(4), 0);
        // A fixed 18 dp strip with a half-transparent black background keeps the white duration
        // text readable over any picture.
        addView(videoInfoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dp(18), Gravity.BOTTOM));

        videoTextView = new TextView(context);
        videoTextView.setTextColor(Color.WHITE);
        videoTextView.setTextSize(12);
        videoTextView.setSingleLine(true);
        videoInfoContainer.addView(videoTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        checkFrame = new FrameLayout(context);
        TextView more = new TextView(context);
        more.setText("\u22EE");
        more.setTextColor(Color.WHITE);
        more.setTextSize(16);
        more.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x7f000000);
        more.setBackground(circle);
        checkFrame.addView(more, new LayoutParams(Utils.dp(26), Utils.dp(26), Gravity.RIGHT | Gravity.TOP));
        checkFrame.setPadding(0, Utils.dp(4), Utils.dp(4), 0);
        checkFrame.setContentDescription("More");
        checkFrame.setVisibility(needCheckFrame ? VISIBLE : GONE);
        // The 26 dp circle sits in the top-right of a 42 dp frame padded by 4 dp, so the touch
        // area is larger than the visible button.
        addView(checkFrame, new LayoutParams(Utils.dp(42), Utils.dp(42), Gravity.RIGHT | Gravity.TOP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and forces itemWidth by itemWidth. itemWidth starts at 0, so
        // it must be set before layout or the cell comes out empty.
        super.onMeasure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY));
    }
}
