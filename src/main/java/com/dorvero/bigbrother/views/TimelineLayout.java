/*
 * Builds a per-channel timeline table as Android views. Construction creates an inner table
 * holding one empty timescale row, then one row per channel in ITX.infoDVRChannel. Each row holds
 * a drawn channel-number badge and a stretchable status image. The badge and status views are kept
 * in static arrays so other code can reach them after the layout is built.
 */
package com.dorvero.bigbrother.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dorvero.bigbrother.common.ITX;
import com.melsalix.nviewer.R;

public class TimelineLayout extends TableLayout {
 
	/**
	 * Static and reassigned by every construction, so they hold only the views of the most
	 * recently built layout.
	 */
	public static ImageView[] mChannel;
	public static ImageView[] mStatus;
	
	public TimelineLayout(Context context) {
		super(context);
		initTimelineLayout(context);
	}
	
	public TimelineLayout(Context context, AttributeSet attrs) {
 		// The attributes are ignored; XML inflation builds the same layout as code.
 		this(context);		
	}
	
	private ImageView getChannelImage(int index, Context context) {
		int channelIndex = index + 1; // device returns channel index starting with 0 (0 -> Channel 1)
		
		ImageView tV = new ImageView(context);
		
		Resources res = getResources();
		// The badge is a copy of this background bitmap with the number drawn over it.
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.search_timeline_ch_background);
 
		Bitmap.Config config = bitmap.getConfig();
		Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(bitmapResult);
		
		// The text height is kept 5 pixels smaller than the bitmap so the digits fit inside it.
		int textSize = bitmap.getHeight() - 5;
		canvas.drawBitmap(bitmap, 0, 0, null);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		// center the text taking in to account the digits of channelIndex
		int offset = textSize/2;
		if (channelIndex < 10)
			offset /= 2;
		int centeredPosition = (bitmap.getWidth()/2) - offset;
		
		// The y argument is the text baseline, so the digits sit 5 pixels above the bottom edge.
		canvas.drawText("" + channelIndex, centeredPosition, textSize, paint);
 
		tV.setImageBitmap(bitmapResult);

		return tV;
	}
	
	private void initTimelineLayout(Context context) {
		TableRow.LayoutParams trlp = null; 
		// add table rows for each channel Id plus a status marker
			TableLayout tableLayout = new TableLayout(context);
			// The rows go into an inner table with 5-pixel side margins, which is then added to
			// this layout.
			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT, 
					0.0f); 
			lp.setMargins(5, 0, 5, 0);
			tableLayout.setLayoutParams(lp);
			// Column 1 holds the status images, so they fill the remaining width while the badges
			// keep their natural size.
			tableLayout.setColumnStretchable(1, true);

			// This row gets no child views here, only 7 pixels of top padding.
			TableRow trTimescale = new TableRow(context);
			trlp = new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT); 
			
			trTimescale.setLayoutParams(trlp);
			trTimescale.setPadding(0, 7, 0, 0);
			tableLayout.addView(trTimescale);
			
			// Sized from the channel count at construction time; with a count of zero only the
			// timescale row is added.
			mChannel = new ImageView[ITX.infoDVRChannel];
			mStatus = new ImageView[ITX.infoDVRChannel];
			for(int i = 0; i < ITX.infoDVRChannel; i++) {
				TableRow tr = new TableRow(context);
				trlp = new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, 
						LayoutParams.WRAP_CONTENT); 
				tr.setLayoutParams(trlp);
				
				mChannel[i] = getChannelImage(i, context);
				mChannel[i].setPadding(0, 0, 5, 1);
				mStatus[i] = new ImageView(context);
				mStatus[i].setBackgroundResource(R.drawable.search_timeline_status_0);
				mStatus[i].setPadding(0, 0, 0, 1);
				
				// to indicate the status of this sub-timeline
				
				tr.addView(mChannel[i]);
				tr.addView(mStatus[i]);
				
				tableLayout.addView(tr);
			}
			this.addView(tableLayout);
	}
	
	/**
	 * Drawing is left entirely to the superclass.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
