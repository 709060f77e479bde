/*
 * Places header views in rows above a GridView's cells by wrapping the adapter. addHeaderView
 * wraps each header in a FrameLayout cell that is measured to the grid's inner width. setAdapter
 * puts a HeaderAdapter in front of the given adapter. That adapter reserves one row of columns
 * positions per header ahead of the real items and shifts every other position back by that count.
 * Header positions are computed from the column count recorded by setNumColumns.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with header views above the cells. Each header takes one row: a full-width cell in the
 * first column and empty cells of its height in the others. Add headers before setAdapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private final ArrayList<View> headers = new ArrayList<View>();
	private final ArrayList<View> headerCells = new ArrayList<View>();
	/**
	 * The count last given to setNumColumns, at least 1, and the number of positions each header
	 * row takes. It stays 0 until setNumColumns is called.
	 */
	private int columns;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View view) {
		headers.add(view);
		// The cell is forced to the grid's inner width, so a header that sits in the first column
		// still spans the whole row.
		FrameLayout cell = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				GridView grid = GridViewWithHeaderAndFooter.this;
				int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		cell.addView(view);
		headerCells.add(cell);
	}

	@Override
	public void setNumColumns(int numColumns) {
		// Clamped to 1 so that AUTO_FIT (-1) or 0 still gives one-position header rows; the grid
		// itself receives the raw value.
		columns = Math.max(1, numColumns);
		super.setNumColumns(numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers, or with a null adapter, the adapter is passed through unwrapped.
		super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwards the wrapped adapter's change events, so the grid refreshes when the real
			// data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCount() {
			// Example: 2 headers in 3 columns reserve positions 0 to 5, so item 0 of the wrapped
			// adapter appears at position 6.
			return headers.size() * columns;
		}

		@Override
		public int getCount() {
			return headerCount() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCount() ? null : adapter.getItem(position - headerCount());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCount() ? -1 : adapter.getItemId(position - headerCount());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header positions are never clickable; for the others, the wrapped adapter decides.
			return position >= headerCount() && adapter.isEnabled(position - headerCount());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// IGNORE keeps header cells out of view recycling, so a header FrameLayout is never
			// handed to the wrapped adapter as convertView.
			return position < headerCount() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCount());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCount()) {
				return adapter.getView(position - headerCount(), convertView, parent);
			}
			// The row index picks the header: with 3 columns, positions 3, 4 and 5 belong to
			// header 1, and only position 3 returns the cell itself.
			final View cell = headerCells.get(position / columns);
			if (position % columns == 0) {
				return cell;
			}
			// empty cell as tall as its row's header, so the next row starts below it
			return new View(parent.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(0, cell.getMeasuredHeight());
				}
			};
		}
	}
}
