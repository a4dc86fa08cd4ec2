/*
 * Drives the real window and table model end to end against VideoPortal, which runs on a free
 * local port and is set as the HTTP proxy. Buttons are clicked on the event thread and the outcome
 * is polled. The frame and model are static singletons that all tests share and never clear, and
 * JUnit does not fix test order. So each test records the row count before it searches and checks
 * rows from that index on.
 */
package comfreetunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Cursor;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import videoportal.VideoPortal;

/** Drives the program's own window against the portal stand-in from stubs/, reached as the HTTP proxy. */
public class FT4uApplicationTest{
    private static HttpServer portal;
    private static final FreetunesFrame frame=FT4uApplication.getInstance().getFreetunesFrame();
    private static final DownloadTableModel model=FT4uApplication.getInstance().getTableModel();

    @BeforeClass
    public static void startPortal() throws Exception{
        // Port 0 lets the system choose a free port, which is read back from the server's address
        // for the proxy setting.
        portal=VideoPortal.start(0, "stubs/videos.txt");
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
    }

    @AfterClass
    public static void stopPortal(){
        portal.stop(0);
    }

    private static void await(BooleanSupplier condition) throws Exception{
        // Polls up to 100 times at 100 ms, about ten seconds, then asserts once more, so a timeout
        // fails the test.
        for(int i=0;i<100 && !condition.getAsBoolean();i++){
            Thread.sleep(100);
        }
        // Running an empty task on the event thread and waiting for it lets the status and table
        // updates queued with invokeLater land before the final check.
        SwingUtilities.invokeAndWait(() -> {});
        assertTrue(condition.getAsBoolean());
    }

    private static int search(String query,int page) throws Exception{
        int before=model.getRowCount();
        SwingUtilities.invokeAndWait(() -> {
            frame.query.setText(query);
            frame.page.setValue(page);
            // doClick runs the handler inside invokeAndWait, so the wait cursor is already set
            // before await begins and cannot be mistaken for a finished search.
            frame.search.doClick();
        });
        await(() -> frame.getCursor().getType()==Cursor.DEFAULT_CURSOR);
        // The row count before the search is the index of the first new row, because the model
        // appends results.
        return before;
    }

    private static void getLink(int row) throws Exception{
        SwingUtilities.invokeAndWait(() -> {
            frame.table.setRowSelectionInterval(row, row);
            frame.getLink.doClick();
        });
    }

    private static void assertRow(int row,String name,String time,String rating){
        assertEquals(name, model.getValueAt(row, 0));
        assertEquals(time, model.getValueAt(row, 1));
        assertEquals(rating, model.getValueAt(row, 2));
        assertEquals("GoogleVideo", model.getValueAt(row, 3));
    }

    @Test
    public void startShowsTheWindowWithTheVersion() throws Exception{
        FT4uApplication.main(new String[0]);
        await(frame::isVisible);
        assertEquals("Video search 1.2.0.1", frame.getTitle());
    }

    @Test
    public void searchListsAPageOfResultsAndTheNextPageAddsTheRest() throws Exception{
        // With N rows before, page 0 should add ten rows at N to N+9, and page 1 the other two at
        // N+10 and N+11, matching VideoPortal's ten matches a page.
        int first=search("guitar", 0);
        assertEquals(first+10, model.getRowCount());
        assertRow(first, "Blues Guitar Lesson", "2:30", "4_star.png");
        assertRow(first+1, "Acoustic Guitar Intro", "0:45", "0_star.png");
        assertRow(first+2, "Guitar Solo Live", "2:00", "1_star.png");
        assertRow(first+3, "Jazz Guitar Chords", "4:30", "1_5_star.png");
        assertRow(first+5, "Electric Guitar Setup", "1:30", "2_5_star.png");
        assertRow(first+7, "Classical Guitar Etude", "3:30", "3_5_star.png");
        assertRow(first+8, "Bass Guitar Groove", "3:00", "4_5_star.png");
        assertRow(first+9, "Slide Guitar Demo", "5:30", "5_star.png");
        assertEquals(" ", frame.status.getText());

        search("guitar", 1);
        assertEquals(first+12, model.getRowCount());
        assertRow(first+10, "Guitar Repair Workshop", "30:00", "4_star.png");
        assertRow(first+11, "Twelve String Guitar", "0:59", "3_star.png");
    }

    @Test
    public void searchKeepsTheResultsWithADurationAndRatesAMissingRatingAsNoStars() throws Exception{
        int first=search("organ", 0);
        assertEquals(first+1, model.getRowCount());
        assertRow(first, "Organ Prelude", "2:05", "0_star.png");
    }

    @Test
    public void searchWithoutHitsShowsTheNoResultsMessage() throws Exception{
        int before=search("ukulele", 0);
        assertEquals(before, model.getRowCount());
        assertEquals(FreetunesFrame.NO_RESULTS, frame.status.getText());
    }

    @Test
    public void searchWithoutPortalShowsTheNoConnectionMessage() throws Exception{
        // Binding port 0 and then closing the socket gives a port with nothing listening, so
        // requests through that proxy fail.
        try(ServerSocket closed=new ServerSocket(0)){
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try{
            int before=search("guitar", 0);
            assertEquals(before, model.getRowCount());
            assertEquals(FreetunesFrame.NO_CONNECTION, frame.status.getText());
        }finally{
            // Restores the working proxy port so that later tests reach VideoPortal again.
            System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        }
    }

    @Test
    public void getLinkFillsTheDecodedFlvAddressOfTheSelectedRow() throws Exception{
        int row=search("piano", 0);
        getLink(row);
        // Expects the escaped address from VideoPortal's player page to come back in plain form
        // with .flv appended, and FLV in the HQ column.
        await(() -> "FLV".equals(model.getValueAt(row, 5)));
        assertEquals("http://vp.video.google.com/videodownload?docid=-6390128874452017730.flv", model.getValueAt(row, 4));
    }

    @Test
    public void getLinkOfARemovedVideoShowsTheNoResultsMessage() throws Exception{
        int row=search("piano", 0);
        // The test treats this ID as absent from the catalogue, so VideoPortal answers with its
        // removed-video page and no link may be filled.
        model.getDownloadEntry(row).setSongID("1");
        getLink(row);
        await(() -> FreetunesFrame.NO_RESULTS.equals(frame.status.getText()));
        assertEquals(null, model.getValueAt(row, 4));
    }
}
