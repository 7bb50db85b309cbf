/*
 * Base adapter that tracks a selection next to its data. It keeps a SparseBooleanArray of selected
 * positions and an ArrayList of the items at those positions, and setSelected keeps the two in
 * step. Subclasses supply getItem and the views and can read selectionMode. The count comes from
 * the position map, while getSelectedItems hands out the list itself. saveState and restoreState
 * carry both containers through a Bundle.
 */
package com.jalmevia.photography;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.BaseAdapter;

import com.jalmevia.photography.component.SparseBooleanArrayParcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter extends BaseAdapter {

	protected boolean selectionMode;
	private SparseBooleanArray selectedPositions;
	private ArrayList selectedItems;

	public SelectableAdapter() {
		this.selectedPositions = new SparseBooleanArray();
		this.selectedItems = new ArrayList();
	}

	/**
	 * Example: toggling position 3 twice first adds getItem(3) and maps 3 to true, then deletes
	 * that mapping and removes the item, so the count goes back to 0.
	 */
	public final void toggleSelection(int position) {
		setSelected(position, !selectedPositions.get(position));
	}

	public final void select(int position) {
		setSelected(position, true);
	}

	/**
	 * Only clearSelection refreshes the views; select and toggleSelection leave
	 * notifyDataSetChanged to the caller.
	 */
	public final void clearSelection() {
		if (this.selectedPositions != null) this.selectedPositions.clear();
		if (this.selectedItems != null) this.selectedItems.clear();
		this.notifyDataSetChanged();
	}

	public final List getSelectedItems() {
		// Returns the adapter's own list, so callers see later changes and clearSelection empties
		// it.
		return this.selectedItems;
	}

	/**
	 * Selecting an already selected position changes nothing. Deselecting removes one equal item.
	 */
	private void setSelected(int position, boolean isSelected) {
		Object item = getItem(position);
		if (isSelected) {
			// The position check keeps the same item from being added twice when an already
			// selected position is selected again.
			if (!this.selectedPositions.get(position)) this.selectedItems.add(item);
			this.selectedPositions.put(position, isSelected);
		} else {
			this.selectedPositions.delete(position);
			this.selectedItems.remove(item);
		}
	}

	public final int getSelectedCount() {
		// Deselected positions are deleted rather than stored as false, so the map size equals the
		// number of selected positions.
		return this.selectedPositions.size();
	}

	public final SparseBooleanArray getSelectedPositions() {
		return this.selectedPositions;
	}

	public void setSelectionMode(boolean enable) {
		this.selectionMode = enable;
	}

	public final boolean isSelected(int position) {
		// Recreated when missing, so the lookup below never runs on null.
		if (this.selectedPositions == null) {
			this.selectedPositions = new SparseBooleanArray();
		}
		// A position with no mapping reads as false.
		return this.selectedPositions.get(position) == Boolean.TRUE;
	}

	public void saveState(Bundle outState) {
		// The keys selected_pos and selected_items must match those read in restoreState.
		outState.putParcelable("selected_pos", new SparseBooleanArrayParcelable(this.selectedPositions));
		outState.putSerializable("selected_items", this.selectedItems);
	}

	public void restoreState(Bundle inState) {
		this.selectedPositions = (SparseBooleanArray) inState.getParcelable("selected_pos");
		// Missing keys fall back to empty containers, so a Bundle without a saved selection
		// restores no selection.
		if (this.selectedPositions == null) this.selectedPositions = new SparseBooleanArray();
		this.selectedItems = (ArrayList) inState.getSerializable("selected_items");
		if (this.selectedItems == null) this.selectedItems = new ArrayList();
	}

}
