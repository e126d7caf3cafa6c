/*
 * Measures its height with a very large AT_MOST limit, so a ListView inside a scrolling parent
 * takes its full content height and shows all rows.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SquareListView extends ListView
{
	public SquareListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	 super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
