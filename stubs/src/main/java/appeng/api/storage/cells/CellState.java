// Stand-in for AE2's CellState: how full a cell is, as a drive shows it.
package appeng.api.storage.cells;

public enum CellState { EMPTY, NOT_EMPTY, TYPES_FULL, FULL }
