/*
 * Lays out the search controls, the result table and the status line, and hands the slow work to
 * other threads. Search passes the query text, an empty string and the page number to
 * Google_Searcher. Get link runs GoogleVideo_Link for the selected row on a new thread, then
 * refreshes that row on the event thread. Background code reaches the status line and cursor
 * through the two message methods, and the test drives the package-visible components directly.
 */
package comfreetunes;

import com.fenneza.GoogleVideo_Link;
import com.fenneza.Google_Searcher;
import com.fenneza.Version;

import java.awt.BorderLayout;
import java.awt.Cursor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The main window: query, page and Search at the top, the result table in the centre, Get link and
 * the status line at the bottom.
 */
public class FreetunesFrame extends JFrame{
    static final String NO_RESULTS="No video found.";
    static final String NO_CONNECTION="The video portal cannot be reached.";

    final JTextField query=new JTextField(30);
    /**
     * Pages start at 0 and have no upper limit; the value is an Integer, which the Search handler
     * casts.
     */
    final JSpinner page=new JSpinner(new SpinnerNumberModel(0, 0, null, 1));
    final JButton search=new JButton("Search");
    final JButton getLink=new JButton("Get link");
    final JLabel status=new JLabel(" ");
    final JTable table;

    public FreetunesFrame(DownloadTableModel tableModel){
        super("Video search "+new Version().getVersion());
        table=new JTable(tableModel);

        JPanel top=new JPanel();
        top.add(query);
        top.add(page);
        top.add(search);
        JPanel bottom=new JPanel(new BorderLayout());
        bottom.add(getLink, BorderLayout.WEST);
        bottom.add(status, BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);

        // The searcher runs on its own thread and sets the default cursor again when it is done.
        search.addActionListener(e -> {
            status.setText(" ");
            // The test takes the cursor's return to default as the sign that a search has ended.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            new Google_Searcher(query.getText(), "", (Integer) page.getValue());
        });

        getLink.addActionListener(e -> {
            // The row and its entry are read here on the event thread, before the worker starts;
            // with no selection the row is -1 and nothing runs.
            final int row=table.getSelectedRow();
            if(row<0){
                return;
            }
            status.setText(" ");
            final DownloadEntry entry=tableModel.getDownloadEntry(row);
            new Thread(() -> {
                new GoogleVideo_Link().gVLcreator(entry.getSongID(), row);
                // Posted back to the event thread only after gVLcreator has returned, so the
                // repaint shows the updated entry.
                SwingUtilities.invokeLater(() -> tableModel.fireTableRowsUpdated(row, row));
            }).start();
        });

        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(900, 500);
    }

    public void noResultsMessage(){
        // The text is set through invokeLater, so a worker thread may call this; the cursor is not
        // touched here.
        SwingUtilities.invokeLater(() -> status.setText(NO_RESULTS));
    }

    public void noConnectionMessage(){
        SwingUtilities.invokeLater(() -> status.setText(NO_CONNECTION));
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
