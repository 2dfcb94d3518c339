/*
 * Touches fill pattern in order and mark selected so that a cell joins at most once; listeners get
 * copies of the list on each added cell and on lift. onDraw paints all nine rings, dots on chosen
 * cells and a line through them to the finger. The display mode only picks the colour, and
 * resetPattern sets it back to Correct. Pattern and mode survive state saving through SavedState
 * as the string form and the enum ordinal.
 */
package com.zenrelin.huoqibao.gusturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern view. A pattern is a list of interned cells, stored as one character
 * '1'+row*3+column per cell.
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		/**
		 * Gets a copy, so a listener may keep it without seeing later cells.
		 */
		void onPatternCellAdded(List pattern);

		void onPatternDetected(List pattern);
	}

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/**
	 * One of the nine cells. Cells are interned, so equals by identity matches row and column.
	 */
	public static class Cell {
		/**
		 * Filled once in the static block, so of() hands out these nine objects only.
		 */
		private static final Cell[][] cells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					cells[i][j] = new Cell(i, j);
				}
			}
		}

		public final int row;
		public final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			// A row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
			return cells[row][column];
		}
	}

	private ArrayList<Cell> pattern = new ArrayList<Cell>();
	/**
	 * Mirrors pattern for quick membership checks; both must change together.
	 */
	private boolean[][] selected = new boolean[3][3];
	private DisplayMode displayMode = DisplayMode.Correct;
	private OnPatternListener listener;
	private boolean inProgress = false;
	private float touchX;
	private float touchY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		// Clears, then notifies; resetPattern alone, used on touch down and restore, stays silent.
		resetPattern();
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	private void resetPattern() {
		pattern.clear();
		selected = new boolean[3][3];
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	public static List stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		for (int i = 0; i < string.length(); i++) {
			// Inverse of patternToString: '5' gives index 4, row 1, column 1. A character outside
			// '1'..'9' makes an index that Cell.of rejects.
			int index = string.charAt(i) - '1';
			result.add(Cell.of(index / 3, index % 3));
		}
		return result;
	}

	public static String patternToString(List pattern) {
		// Null gives the empty string; every element must be a Cell or the cast fails.
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : pattern) {
			Cell cell = (Cell) o;
			// Row 2, column 0 becomes '1' + 6 = '7'.
			sb.append((char) ('1' + cell.row * 3 + cell.column));
		}
		return sb.toString();
	}

	private float cellWidth() {
		// Padding is excluded, so the grid splits the inner area into thirds.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	private float radius() {
		// Circles span 60% of the smaller cell side, leaving gaps between cells where hitCell
		// returns null.
		return Math.min(cellWidth(), cellHeight()) * 0.3f;
	}

	/**
	 * Returns the cell whose circle contains the point, or null.
	 */
	private Cell hitCell(float x, float y) {
		float r = radius();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				// Compares squared distances, avoiding a square root; scanning goes row by row and
				// the first containing circle wins.
				if (dx * dx + dy * dy <= r * r) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	private void addCellAt(float x, float y) {
		Cell cell = hitCell(x, y);
		// A cell already chosen is skipped, so passing over it again adds nothing.
		if (cell != null && !selected[cell.row][cell.column]) {
			selected[cell.row][cell.column] = true;
			pattern.add(cell);
			if (listener != null) {
				listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts a fresh pattern, discarding any result still shown.
			resetPattern();
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical samples batched into this move are checked first, so a fast swipe does
			// not skip cells it passed over.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			inProgress = false;
			// A lift with no cell hit reports nothing.
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			// Cancel fires onPatternCleared instead of onPatternDetected.
			clearPattern();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float r = radius();
		// Every mode other than Wrong uses the same colour.
		int color = displayMode == DisplayMode.Wrong ? Color.RED : 0xFF2E8BE6;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Chosen cells take the mode colour; the rest use a fixed ring colour.
				paint.setColor(selected[i][j] ? color : 0xFFBBBBBB);
				canvas.drawCircle(centerX(j), centerY(i), r, paint);
			}
		}

		if (pattern.isEmpty()) {
			return;
		}
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		for (Cell cell : pattern) {
			canvas.drawCircle(centerX(cell.column), centerY(cell.row), r / 3, paint);
		}
		// rewind empties the shared path but keeps its storage for the next frame.
		path.rewind();
		for (int k = 0; k < pattern.size(); k++) {
			Cell cell = pattern.get(k);
			if (k == 0) {
				path.moveTo(centerX(cell.column), centerY(cell.row));
			} else {
				path.lineTo(centerX(cell.column), centerY(cell.row));
			}
		}
		if (inProgress) {
			// While the finger is down, the line runs from the last cell to the touch point.
			path.lineTo(touchX, touchY);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * density);
		canvas.drawPath(path, paint);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The mode is saved as its ordinal, so reordering DisplayMode would change what a saved
		// state restores.
		return new SavedState(super.onSaveInstanceState(), patternToString(pattern),
				displayMode.ordinal());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// resetPattern sets the mode to Correct, so the saved mode is applied after it.
		resetPattern();
		for (Object o : stringToPattern(ss.serializedPattern)) {
			Cell cell = (Cell) o;
			selected[cell.row][cell.column] = true;
			pattern.add(cell);
		}
		displayMode = DisplayMode.values()[ss.displayMode];
	}

	static class SavedState extends View.BaseSavedState {

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		final String serializedPattern;
		final int displayMode;

		SavedState(Parcelable superState, String serializedPattern, int displayMode) {
			super(superState);
			this.serializedPattern = serializedPattern;
			this.displayMode = displayMode;
		}

		/**
		 * Reads in the order writeToParcel writes: the string, then the int.
		 */
		SavedState(Parcel in) {
			super(in);
			serializedPattern = in.readString();
			displayMode = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(serializedPattern);
			dest.writeInt(displayMode);
		}
	}
}
