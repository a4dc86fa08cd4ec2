/*
 * Creates one DownloadTableModel and one FreetunesFrame built around it on the first getInstance
 * call, so the window and the test see the same model; main only shows that frame, on the event
 * thread.
 */
package comfreetunes;

import javax.swing.SwingUtilities;

/**
 * The program's start: holds the one result table model and the main window.
 */
public class FT4uApplication{
    private static FT4uApplication instance=null;
    private final DownloadTableModel tableModel=new DownloadTableModel();
    private final FreetunesFrame freetunesFrame=new FreetunesFrame(tableModel);

    /**
     * Synchronized, so two threads calling first at once cannot build two models and two windows.
     */
    public static synchronized FT4uApplication getInstance(){
        if(instance==null){
            instance=new FT4uApplication();
        }
        return instance;
    }

    public DownloadTableModel getTableModel(){
        return tableModel;
    }

    public FreetunesFrame getFreetunesFrame(){
        return freetunesFrame;
    }

    public static void main(String[] args){
        SwingUtilities.invokeLater(() -> getInstance().getFreetunesFrame().setVisible(true));
    }
}
