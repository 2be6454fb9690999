/*
 * Draws A to Z in a vertical strip and turns touches on it into list jumps. onDraw splits the view
 * height into 26 equal slots. onTouchEvent maps the touch y to a slot, shows the letter in an
 * optional popup and asks the adapter's SectionIndexer for that section's position. On release the
 * highlight and popup are cleared and the strip goes transparent again.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvavan.ubox.R;

public class AlphabetSlideBar extends View {
	private char[] letters;
	private Paint paint;
	/**
	 * Slot height in px. It is 25 until the first onDraw sets it to height/26, and touches use
	 * whatever value is current.
	 */
	private int itemHeight = 25;
	private ListView listView;
	private Adapter adapter;
	private TextView popupText;
	private SectionIndexer sectionIndexer = null;
	private char currentLetter; 
	private int transparentColor;
	private int barBackgroundColor;
	private int textColor;
	private int activeTextColor;
	private int selectedTextColor;
	private Boolean touching = false;

	public AlphabetSlideBar(Context context) {
		super(context);
		this.init();
	}

	public AlphabetSlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public AlphabetSlideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	private void init(){
		this.letters = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
				'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
				'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
		this.transparentColor = this.getResources().getColor(R.color.transparent);
		this.barBackgroundColor = this.getResources().getColor(R.color.alphabet_bar_background_color);
		this.textColor = this.getResources().getColor(R.color.alphabet_bar_text_color);
		this.activeTextColor = this.getResources().getColor(R.color.white);
		this.selectedTextColor = this.getResources().getColor(R.color.blue_text_boy);
		this.setBackgroundColor(this.transparentColor);
		this.paint = new Paint();
		this.paint.setColor(getResources().getColor(R.color.alphabet_bar_text_color));
		paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.common_textsize_large));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Must be called before any touch. The adapter is cast to SectionIndexer, so it has to
	 * implement that interface.
	 */
	public void bind(ListView listView, Adapter adapter, TextView popup){
		this.listView = listView;
		this.adapter = adapter;
		this.sectionIndexer = (SectionIndexer)this.adapter;
		this.popupText = popup;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// The touch y is mapped to a slot and clamped to 0..25. With itemHeight 20, y=65 gives 3
		// ('D'), y=900 gives 25 ('Z'), and a touch above the top gives 0.
		int idx = (int)event.getY()/this.itemHeight;
		if (idx >= letters.length) {
			idx = letters.length - 1;
		} else if (idx < 0){
			idx = 0;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if(this.sectionIndexer == null){
				this.sectionIndexer = (SectionIndexer)this.adapter; 
			}
			if(popupText != null){
				this.popupText.setVisibility(View.VISIBLE);
				this.popupText.setText("" + letters[idx]);
			}

			this.currentLetter = letters[idx];
			this.touching = true;			
			this.setBackgroundColor(this.barBackgroundColor);
			// The section is the letter's index, e.g. 'D' gives 3. If the indexer returns -1, the
			// list stays where it is.
			int position = this.sectionIndexer.getPositionForSection(idx);
			if (position != -1)
			{
				this.listView.setSelection(position);
			}
		} else if(event.getAction() == MotionEvent.ACTION_UP){
			this.touching = false;
			this.currentLetter = 0;
			if(popupText!=null)
				this.popupText.setVisibility(View.GONE);
			this.setBackgroundColor(this.transparentColor);
		}
		// The event is always consumed, so the view keeps receiving the move and up events of the
		// gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textW = this.getMeasuredWidth()/2;
		int h = this.getMeasuredHeight();
		Paint p = this.paint;
		
		// For example, a height of 520 gives slots of 20 px.
		this.itemHeight = h/letters.length;

		for (int i = 0; i < letters.length; i++) {
			// The touched letter gets the selected color, the others the active color while a
			// finger is down, and all letters the plain color at rest.
			if(this.touching && this.currentLetter == letters[i]){
				this.paint.setColor(this.selectedTextColor);
			}else if(this.touching)
				this.paint.setColor(this.activeTextColor);
			else
				this.paint.setColor(this.textColor);
			// Each baseline sits at the bottom of slot i, (i+1)*itemHeight, centered on the
			// horizontal midpoint.
			canvas.drawText(String.valueOf(letters[i]), textW, this.itemHeight + i*this.itemHeight, p);
		}
		
		super.onDraw(canvas);
	}
}
