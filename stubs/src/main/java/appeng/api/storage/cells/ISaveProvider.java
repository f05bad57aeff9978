// Stand-in for AE2's ISaveProvider: the drive that saves after a cell changes.
package appeng.api.storage.cells;

public interface ISaveProvider {
    void saveChanges();
}
