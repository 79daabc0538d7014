/*
 * Keeps the drawn pattern both as an ordered list of Cell and as a 3x3 selected grid, so each dot
 * joins at most once. onTouchEvent feeds the hits from down and move events into addHit, which
 * calls onPatternStart on the first dot. Up hands a copy of the list to onPatternDetected; a
 * cancel, or a new down while a pattern is shown, clears it and calls onPatternCleared. onDraw
 * paints the path through the chosen dots, trailing to the finger while a drag is in progress,
 * with red for DisplayMode.Wrong. The pattern and the mode survive recreation inside SavedState,
 * with the pattern stored as a GesturePasswordStore string.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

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
 * Gesture password input: a 3x3 grid of dots. Dragging a finger over the dots joins them into a
 * pattern, drawn as a line through the chosen dots; lifting the finger hands the pattern to the
 * listener.
 */
public class LockPatternView extends View {

	/**
	 * One shared instance per grid position, made once in the static block. of returns the same
	 * object every time, so cells can be compared by identity. row and column must be 0 to 2, or
	 * of throws ArrayIndexOutOfBoundsException.
	 */
	public static final class Cell {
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
			return cells[row][column];
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Capacity 9, because each dot joins at most once and no pattern can be longer.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors pattern, so addHit can reject an already used dot without searching the list.
	 */
	private final boolean[][] selected = new boolean[3][3];
	private DisplayMode displayMode = DisplayMode.Correct;
	private OnPatternListener listener;
	/**
	 * True from ACTION_DOWN until up or cancel; moves add dots, and the trailing line is drawn,
	 * only while it holds.
	 */
	private boolean inProgress;
	/**
	 * The last touch point, which onDraw uses as the loose end of the line.
	 */
	private float touchX;
	private float touchY;
	private float cellSize;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener l) {
		listener = l;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	/**
	 * Does not call the listener; onTouchEvent reports onPatternCleared itself where a touch
	 * caused the clear.
	 */
	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				selected[i][j] = false;
			}
		}
		displayMode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The view is made square by taking the smaller side, so 1080 by 1400 becomes 1080 by
		// 1080.
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A cell is one third of the smaller padded side: with 1080 px and no padding, cells are
		// 360 px and the line is 30 px wide.
		cellSize = Math.min(w - getPaddingLeft() - getPaddingRight(),
				h - getPaddingTop() - getPaddingBottom()) / 3f;
		linePaint.setStrokeWidth(cellSize / 12f);
	}

	private float centerX(int column) {
		// The middle of the column's cell: with 360 px cells and no padding, column 2 gives 720 +
		// 180 = 900.
		return getPaddingLeft() + cellSize * column + cellSize / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + cellSize * row + cellSize / 2f;
	}

	// The cell whose dot lies within a third of a cell of (x, y), or null
	private Cell hitCell(float x, float y) {
		// With 360 px cells a hit must land within 120 px of a centre. Neighbouring circles then
		// leave a 120 px gap between them, where a touch selects nothing.
		float radius = cellSize / 3f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	private void addHit(float x, float y) {
		Cell cell = hitCell(x, y);
		// A touch outside every dot, or on a dot already chosen, changes nothing, so sliding back
		// over a dot does not add it twice.
		if (cell == null || selected[cell.row][cell.column]) {
			return;
		}
		// Checked before the add, so onPatternStart fires once per pattern, on its first dot.
		if (pattern.isEmpty() && listener != null) {
			listener.onPatternStart();
		}
		selected[cell.row][cell.column] = true;
		pattern.add(cell);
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
			// A new drag wipes whatever result is still shown
			boolean hadPattern = !pattern.isEmpty();
			clearPattern();
			if (hadPattern && listener != null) {
				listener.onPatternCleared();
			}
			inProgress = true;
			addHit(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				addHit(touchX, touchY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (inProgress) {
				inProgress = false;
				if (!pattern.isEmpty() && listener != null) {
					// The listener gets a copy, which the next clear of this list cannot empty. A
					// drag that touched no dot reports nothing.
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (inProgress) {
				// A cancel during a drag clears the view and reports it, whether or not any dot
				// was reached.
				clearPattern();
				if (listener != null) {
					listener.onPatternCleared();
				}
			}
			break;
		}
		// Redraws after every event, so the trailing line follows the finger.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
		if (!pattern.isEmpty()) {
			// rewind empties the path but keeps its storage for reuse in the next frame.
			path.rewind();
			Cell first = pattern.get(0);
			path.moveTo(centerX(first.column), centerY(first.row));
			for (int i = 1; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				path.lineTo(centerX(cell.column), centerY(cell.row));
			}
			if (inProgress) {
				path.lineTo(touchX, touchY);
			}
			linePaint.setColor(color);
			linePaint.setAlpha(0x99);
			canvas.drawPath(path, linePaint);
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (selected[i][j]) {
					dotPaint.setColor(color);
					canvas.drawCircle(centerX(j), centerY(i), cellSize / 6f, dotPaint);
				} else {
					dotPaint.setColor(0x99ffffff);
					canvas.drawCircle(centerX(j), centerY(i), cellSize / 10f, dotPaint);
				}
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The pattern is saved as a GesturePasswordStore string and the mode as its ordinal;
		// onRestoreInstanceState turns both back.
		return new SavedState(super.onSaveInstanceState(),
				GesturePasswordStore.patternToString(pattern), displayMode.ordinal());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Cleared first, so the restored cells are not added to cells that are already selected.
		clearPattern();
		for (Cell cell : GesturePasswordStore.parsePattern(ss.pattern)) {
			selected[cell.row][cell.column] = true;
			pattern.add(cell);
		}
		// The ordinal becomes a mode again; setDisplayMode also redraws the view.
		setDisplayMode(DisplayMode.values()[ss.displayMode]);
	}

	public static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		final String pattern;
		final int displayMode;

		SavedState(Parcelable superState, String pattern, int displayMode) {
			super(superState);
			this.pattern = pattern;
			this.displayMode = displayMode;
		}

		/**
		 * Reads the fields in the order writeToParcel writes them: the super state, then the
		 * pattern, then the mode.
		 */
		SavedState(Parcel in, byte unused) {
			super(in);
			pattern = in.readString();
			displayMode = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(pattern);
			dest.writeInt(displayMode);
		}
	}
}
