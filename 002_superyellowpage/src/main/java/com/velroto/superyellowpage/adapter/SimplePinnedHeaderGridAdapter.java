package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.lib.view.PinnedHeaderGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a grid adapter and puts a header row before each section: the title cell, then empty
 * cells up to the end of the row. Each section's last row is padded with empty cells, so every
 * section starts on a new row. The cell list is rebuilt when the data or the grid's column count
 * changes.
 */
public class SimplePinnedHeaderGridAdapter extends BaseAdapter {

	/**
	 * Cells hold a wrapped position (>= 0) or a negative marker. Headers take -2, -3, ..., so they
	 * never collide with EMPTY.
	 */
	private static final int EMPTY = -1;
	/** A header cell holds HEADER - sectionIndex. */
	private static final int HEADER = -2;

	private Context context;
	private ListAdapter wrapped;
	private int headerLayoutId;
	private int headerTextId;
	private PinnedHeaderGridView gridView;
	private Section[] sections = new Section[0];

	private List<Integer> cells; // per grid cell: wrapped position, EMPTY or a header
	private int[] headerPositions;
	private int columns;

	public static class Section {
		int firstPosition;
		CharSequence title;

		public Section(int firstPosition, CharSequence title) {
			this.firstPosition = firstPosition;
			this.title = title;
		}
	}

	/**
	 * headerContainerId is the header layout's outer view; the whole inflated layout is the cell.
	 */
	public SimplePinnedHeaderGridAdapter(Context context, ListAdapter wrapped, int headerLayoutId,
			int headerContainerId, int headerTextId) {
		this.context = context;
		this.wrapped = wrapped;
		this.headerLayoutId = headerLayoutId;
		this.headerTextId = headerTextId;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	public void setGridView(PinnedHeaderGridView gridView) {
		this.gridView = gridView;
	}

	public void setSections(Section[] sections) {
		this.sections = sections;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Dropped here and rebuilt by cells() on next use.
		cells = null;
		super.notifyDataSetChanged();
	}

	private List<Integer> cells() {
		// The column count is unknown (AUTO_FIT) until the grid is first measured.
		int numColumns = gridView == null ? 1 : gridView.getNumColumns();
		if (cells != null && numColumns == columns) {
			return cells;
		}
		columns = numColumns;
		// At least 1, so a zero or negative column count never makes the modulo below divide by
		// zero.
		int rowSize = Math.max(1, numColumns);
		int count = wrapped.getCount();
		cells = new ArrayList<Integer>();
		headerPositions = new int[sections.length];
		int next = 0;
		// Runs one pass past the last section to lay out the items after it; that pass adds no
		// header. E.g. sections at 0 and 3, 5 items, 2 columns: H0 E 0 1 2 E H1 E 3 4, with
		// headerPositions {0, 6}.
		for (int s = 0; s <= sections.length; s++) {
			// Sections must come in ascending firstPosition. One past the end is clamped to count
			// and gets a header with no items. One below the previous gets no items.
			int end = s < sections.length ? Math.min(sections[s].firstPosition, count) : count;
			for (; next < end; next++) {
				cells.add(next);
			}
			while (cells.size() % rowSize != 0) {
				cells.add(EMPTY);
			}
			if (s < sections.length) {
				headerPositions[s] = cells.size();
				cells.add(HEADER - s);
				for (int i = 1; i < rowSize; i++) {
					cells.add(EMPTY);
				}
			}
		}
		return cells;
	}

	/** The wrapped position shown at a grid position, -1 for a header or empty cell. */
	public int sectionedPositionToPosition(int sectionedPosition) {
		int cell = cells().get(sectionedPosition);
		return cell >= 0 ? cell : -1;
	}

	/** The grid position of a section's header, -1 when there is no such section. */
	public int getSectionHeaderPosition(int sectionIndex) {
		// Builds the cells first, so headerPositions matches the current column count.
		cells();
		return sectionIndex >= 0 && sectionIndex < headerPositions.length ? headerPositions[sectionIndex] : -1;
	}

	@Override
	public int getCount() {
		return cells().size();
	}

	@Override
	public Object getItem(int position) {
		int cell = cells().get(position);
		return cell >= 0 ? wrapped.getItem(cell) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		int cell = cells().get(position);
		if (cell >= 0) {
			return wrapped.getItemViewType(cell);
		}
		// Two extra types after the wrapped ones: EMPTY first, then header.
		return wrapped.getViewTypeCount() + (cell == EMPTY ? 0 : 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int cell = cells().get(position);
		if (cell >= 0) {
			return wrapped.getView(cell, convertView, parent);
		}
		if (cell == EMPTY) {
			// The grid puts each row below the bottom of the row's last cell, so an empty cell is an
			// invisible copy of the cell before it, as tall as the rest of its row.
			View filler = getView(position - 1, null, parent);
			filler.setVisibility(View.INVISIBLE);
			return filler;
		}
		// Only header cells have this view type, so a recycled convertView here is a header.
		View header = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(headerLayoutId, parent, false);
		((TextView) header.findViewById(headerTextId)).setText(sections[HEADER - cell].title);
		return header;
	}
}
