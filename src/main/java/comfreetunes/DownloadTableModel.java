package comfreetunes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The result table: one row per DownloadEntry, new results below the rows already there.
 */
public class DownloadTableModel extends AbstractTableModel{
    /**
     * Column order is fixed by the indexes in getValueAt. Asking for a column outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] COLUMNS={"Name","Time","Rating","Source","Link","HQ"};
    /**
     * Synchronized because the searcher's thread adds rows while the event thread reads them.
     */
    private final List<DownloadEntry> entries=Collections.synchronizedList(new ArrayList<DownloadEntry>());

    public int getRowCount(){
        return entries.size();
    }

    public int getColumnCount(){
        return COLUMNS.length;
    }

    public String getColumnName(int column){
        return COLUMNS[column];
    }

    public Object getValueAt(int row,int column){
        DownloadEntry entry=getDownloadEntry(row);
        switch(column){
            case 0: return entry.getSongName();
            case 1: return entry.getTime();
            case 2: return entry.getRating();
            case 3: return entry.getQuelle();
            case 4: return entry.getParameter();
            // Column 5 (HQ) and any higher index land here.
            default: return entry.hqVideoDa;
        }
    }

    public DownloadEntry getDownloadEntry(int row){
        return entries.get(row);
    }

    // Called on the searcher's thread: the entries are in the list when this returns, the table
    // hears of them afterwards on the event thread.
    public void addDownloadEntries(DownloadEntry[] newEntries){
        // With no entries the range would be first..first-1, which is not a valid insert event.
        if(newEntries.length==0){
            return;
        }
        final int first=entries.size();
        Collections.addAll(entries, newEntries);
        // Rows first..first+n-1 are the new ones. For example, 10 entries added to 5 rows announce
        // rows 5..14.
        SwingUtilities.invokeLater(() -> fireTableRowsInserted(first, first+newEntries.length-1));
    }
}
