/*
 * A TextView for toolbar titles that swaps in a bundled font chosen by the style of the current
 * typeface, and takes its colour from a colour string held statically by the application class.
 * Constructors that receive XML attributes read two flags first, then call init(), so the flags
 * are set before init() uses them. onDraw re-applies the colour on every draw.
 */
package com.pelvarel.venueiq.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.application.VenuIQApplication;

public class ToolbarTitleTextView extends TextView {

	/**
	 * Set by the isBgRequired XML attribute; when true, the background is painted in the same
	 * colour as the text.
	 */
	private boolean isBgRequired = false;
	/**
	 * Read from XML with a default of true, but the code shown never uses it.
	 */
	private boolean isPrimaryColorType = true;

	public ToolbarTitleTextView(Context context) {
		super(context);
		init();
	}

	public ToolbarTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fetchAttrs(context, attrs);
		init();
	}

	public ToolbarTitleTextView(Context context, AttributeSet attrs,
							   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		fetchAttrs(context, attrs);
		init();
	}

	private void fetchAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// The TypedArray is recycled right after the two reads, as it must be returned once it
			// is no longer needed.
			TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyTextAttributes);
			isBgRequired = attributes.getBoolean(R.styleable.MyTextAttributes_isBgRequired, false);
			isPrimaryColorType = attributes.getBoolean(R.styleable.MyTextAttributes_isPrimaryColorType, true);
			attributes.recycle();
		}
	}

	private void init() {
		// Loading font assets is skipped in the layout editor's preview, which keeps the default
		// typeface.
		if (!isInEditMode()) {
			Typeface font = Typeface.DEFAULT;
			if (getTypeface() == null) { // If no TypeFace passed
				font = Typeface.createFromAsset(getContext().getAssets(),
							"Fonts/GuardianSans-Light.otf");
			} else {
				// Any bold or italic style maps to the Medium face; a plain or unknown style gets
				// Light.
				switch (getTypeface().getStyle()) {
				case Typeface.BOLD:
					font = Typeface.createFromAsset(getContext().getAssets(),
							"Fonts/GuardianSans-Medium.otf");
					break;
				case Typeface.ITALIC:
					font = Typeface.createFromAsset(getContext().getAssets(),
							"Fonts/GuardianSans-Medium.otf");
					break;
				case Typeface.BOLD_ITALIC:
					font = Typeface.createFromAsset(getContext().getAssets(),
							"Fonts/GuardianSans-Medium.otf");
					break;
				default:
					font = Typeface.createFromAsset(getContext().getAssets(),
							"Fonts/GuardianSans-Light.otf");
				}
			}
			setTypeface(font);
		}

		// Color.parseColor throws IllegalArgumentException if the shared string is not a valid
		// colour such as "#RRGGBB".
		setTextColor(Color.parseColor(VenuIQApplication.mControlBGColor));
		if (isBgRequired)
			setBackgroundColor(Color.parseColor(VenuIQApplication.mControlBGColor));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Setting the colour again on each draw picks up any later change to the static colour
		// string the next time the view redraws.
		setTextColor(Color.parseColor(VenuIQApplication.mControlBGColor));
		if (isBgRequired)
			setBackgroundColor(Color.parseColor(VenuIQApplication.mControlBGColor));
	}

}
