// Stand-in for the MeetMe HorizontalListView library, which no registry serves: written from the
// app's use. Lays out every item of its adapter left to right, scrolls sideways by drag and reports taps.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildChildren();
		}

		@Override
		public void onInvalidated() {
			removeAllViewsInLayout();
			mContentWidth = 0;
			requestLayout();
			invalidate();
		}
	};

	// How far the content is scrolled to the left, in pixels; kept within 0..maxOffset().
	private int mOffset;
	// Sum of the children's measured widths.
	private int mContentWidth;

	private final int mTouchSlop;
	private final Rect mHitRect = new Rect();
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mOffset = 0;
		buildChildren();
	}

	// AdapterView keeps its own item count in a field this class cannot reach, so answer from the adapter.
	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	// Replaces the children with one view per adapter item, then asks for a new measure and layout.
	private void buildChildren() {
		removeAllViewsInLayout();
		mContentWidth = 0;
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int contentWidth = 0;
		int tallest = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int childWidthSpec;
			if (params.width >= 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
			} else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				childWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingH, params.width);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingV, params.height);
			child.measure(childWidthSpec, childHeightSpec);
			contentWidth += child.getMeasuredWidth();
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}

		int width = resolveSize(contentWidth + paddingH, widthMeasureSpec);
		int height = resolveSize(tallest + paddingV, heightMeasureSpec);

		mContentWidth = contentWidth;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		positionChildren();
	}

	private int maxOffset() {
		int visible = getWidth() - getPaddingLeft() - getPaddingRight();
		return Math.max(0, mContentWidth - visible);
	}

	// Places the children side by side, shifted left by the clamped scroll offset.
	private void positionChildren() {
		mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
		int x = getPaddingLeft() - mOffset;
		int y = getPaddingTop();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w;
		}
	}

	private void scrollContentBy(int dx) {
		mOffset += dx;
		positionChildren();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mLastX = x;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				startDrag(x);
			}
			if (mDragging) {
				scrollContentBy((int) (mLastX - x));
				mLastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				tapAt((int) x, (int) ev.getY());
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return true;
	}

	private void startDrag(float x) {
		mDragging = true;
		// Start from the current point, so the content does not jump by the slop.
		mLastX = x;
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void tapAt(int x, int y) {
		if (mAdapter == null) {
			return;
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			child.getHitRect(mHitRect);
			// Child i shows item i, since one child is made for every item.
			if (mHitRect.contains(x, y) && i < mAdapter.getCount()) {
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
