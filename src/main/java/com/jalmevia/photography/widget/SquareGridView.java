/*
 * GridView that picks its column count, column width and spacing during measurement from the
 * available width. A ScreenSizeBucket found for the width supplies all three. Otherwise fixed
 * width breakpoints choose a column width, which is then widened to fill the row. The last applied
 * column width is kept so a pass with the same result skips reconfiguring.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SquareGridView extends GridView {

	private int choiceMode = GridView.CHOICE_MODE_NONE;
	private int columnWidth;
	private Context context;
	
	public SquareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public SquareGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public int getChoiceMode() {
		return choiceMode;
	}

	@Override
	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int retrievedColumnWidth = 0;
		int retrieveSpacing = 0;
		int retrievedNumColumns = 0;
		ScreenSizeBucket bucket = null;
		boolean configured = false;
		
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
		int physicalWidth = Math.max(displayWidth, displayHeight);
		setPadding(0, 0, 0, 0);
		// Counts as a tablet only in landscape with a longest side of at most 480 pixels, which
		// moves narrow views to 5 columns.
		boolean isTablet = (displayWidth > displayHeight) && (physicalWidth <= 480);
		
		if (viewWidth > 0) {
			bucket = ScreenSizeBucket.forWidth(viewWidth);
		}
		
		if (bucket != null) {
			retrievedNumColumns = bucket.getColumnCount();
			retrievedColumnWidth = bucket.getColumnWidth();
			retrieveSpacing = bucket.getSpacing();
			
			columnWidth = retrievedColumnWidth;
			// Bucket spacing is applied as top and bottom padding as well as both gaps.
			setPadding(0, retrieveSpacing, 0, retrieveSpacing);
			
			setColumnWidth(retrievedColumnWidth);
			setNumColumns(retrievedNumColumns);
			setStretchMode(NO_STRETCH);
			setHorizontalSpacing(retrieveSpacing);
			setVerticalSpacing(retrieveSpacing);
			configured = true;
		} else if (viewWidth > 0) {
			// Spacing is still 0 on this path, so every spacing term below drops out.
			int currentWidth = 100;
			
			int bestNumColumn = 4;
			if (viewWidth <= 472) {
				bestNumColumn = 4;
			} else {
				bestNumColumn = 5;
			}
			
			if (isTablet && viewWidth <= 472) {
				bestNumColumn = 5;
			}
			
			if (viewWidth <= 472) {
				currentWidth = 114;
			} else if (viewWidth > 472 && viewWidth < 1016) {
				currentWidth = 130;
			} else if (viewWidth >= 1016 && viewWidth < 1400) {
				currentWidth = 150;
			} else {
				currentWidth = 180;
			}
			
			// Example: width 1100 takes 150-pixel columns and fits 1100 / 150 = 7. Width 400 on a
			// non-tablet fits only 400 / 114 = 3, below the 4 wanted, so the columns shrink to
			// 100.
			int numColumn = (viewWidth + retrieveSpacing) / (currentWidth + retrieveSpacing);
			if (numColumn < bestNumColumn) {
				currentWidth = (viewWidth - (bestNumColumn + 1) * retrieveSpacing) / bestNumColumn;
				numColumn = bestNumColumn;
			}
			
			// When the width matches the last pass, nothing is reset and the grid keeps the
			// columns it was given then.
			if (currentWidth != columnWidth) {
				columnWidth = currentWidth;
				
				// Leftover pixels: for width 1100 with 7 columns of 150 this is 50, shared out as
				// 50 / 7 = 7 extra per column.
				int expandedWidth = viewWidth - (numColumn * currentWidth) - ((numColumn - 1) * retrieveSpacing);
				int space = expandedWidth;
				if (numColumn > 1) {
					space = expandedWidth / numColumn;
					space += retrieveSpacing;
				} else {
					space += retrieveSpacing;
				}
				
				if (space > 0) {
					int expandedColumnWidth = currentWidth + space;
					int adjustedUpdateSpacing = retrieveSpacing;
					int usedWidth = numColumn * expandedColumnWidth + (numColumn - 1) * adjustedUpdateSpacing;
					// Row wider than the view: each column loses an even share of the excess, and
					// the gap becomes 0.
					if (usedWidth > viewWidth) {
						int overWidth = usedWidth - viewWidth;
						int decreased = overWidth / numColumn;
						expandedColumnWidth = expandedColumnWidth - decreased;
						currentWidth = expandedColumnWidth;
						adjustedUpdateSpacing = 0;
					} else if (viewWidth > usedWidth) {
						int extraSpace = viewWidth - usedWidth;
						int increased = extraSpace / numColumn;
						expandedColumnWidth = expandedColumnWidth + increased;
						currentWidth = expandedColumnWidth;
						adjustedUpdateSpacing = 0;
					}
					
					setPadding(0, 0, 0, 0);
					space = adjustedUpdateSpacing;
				}
				
				setColumnWidth(currentWidth);
				setNumColumns(numColumn);
				setStretchMode(NO_STRETCH);
				setHorizontalSpacing(space);
				setVerticalSpacing(space);
			}
			configured = true;
		}
		
		// GridView measures whenever it has columns for this width.
		if (configured) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Reached only when the width spec is 0; the view then takes the spec sizes as they
			// are.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.getSize(heightMeasureSpec));
		}
	}
}
