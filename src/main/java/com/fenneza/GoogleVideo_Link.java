/*
 * Downloads the video page for one ID, cuts the stream address out of its HTML and stores it on a
 * row of the download table. gVLcreator is the only entry point and runs the whole path in one
 * call: it builds the page URL, reads the page into a buffer, finds the text between two markers,
 * decodes it into a link ending in ".flv", and writes that link to the DownloadEntry at the row it
 * was given. The fields hold the row and the link between these steps.
 */
package com.fenneza;

import comfreetunes.DownloadEntry;
import comfreetunes.FT4uApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class GoogleVideo_Link{
    /**
     * After a successful extraction this field and downloadLinkFLV hold the same ".flv" link.
     */
    private String downloadLink=null;
    private String downloadLinkFLV=null;
    /**
     * Row of the table model whose entry receives the link; each call to gVLcreator sets it again.
     */
    private int selRow =0;

    public void gVLcreator(String songID,int row){
        this.selRow=row;
        // All whitespace and all underscores are removed from the ID before it goes into the URL,
        // so "ab_c d" becomes "abcd".
        String ID=songID.replaceAll("\\s", "").replaceAll("_", "");
        URL urlScanner = null;
        String website="http://video.google.com/videoplay?docid="+ID;

                try {
                    urlScanner = new URL(website);
                } catch (MalformedURLException e) {
                    System.out.println("Bad URL: " + urlScanner);
                }

                URLConnection conn = null;
                StringBuffer buf = new StringBuffer();

                try {
                    conn = urlScanner.openConnection();
                    conn.connect();
                    System.out.println("Verbindung geöffnet ...");
                    InputStreamReader in = new InputStreamReader(conn.getInputStream());
                    BufferedReader data = new BufferedReader(in);
                    String line;
                    System.out.println("lese Daten ...");

                    // Each line read gets a "\n" added back, so the buffer keeps the page's line
                    // breaks for the marker search.
                    while ((line = data.readLine()) != null) {
                        buf.append(line + "\n");
                    }
                    data.close();

                    //Suche Downloadlink***********************************************************************************
                    String Website = buf.substring(1);

                    // urlStart is the index where the start marker begins, so the substring below
                    // still contains the marker and the first replace removes it; indexOf returns
                    // -1 when a marker is missing.
                    int urlStart = Website.indexOf("googleplayer.swf?videoUrl\\x3d");
                    int urlEnd = Website.indexOf("\\x26thumbnailUrl");

                    // A page without either marker, such as a removed video's, has no link and
                    // gives the no-results message; only %3D, %26 and %3F are decoded, other
                    // escapes stay as they are.
                    if(urlStart<0 || urlEnd<0){
                        FT4uApplication.getInstance().getFreetunesFrame().noResultsMessage();
                        return;
                    }
                    // For example, a cut of marker plus "http%3A//h/v%3Fid%3D7%26q%3D1" becomes
                    // "http%3A//h/v?id=7&q=1.flv".
                    downloadLinkFLV=Website.substring(urlStart, urlEnd).replace("googleplayer.swf?videoUrl\\x3d", "").replace("%3D", "=").replace("%26", "&").replace("%3F", "?")+".flv";

                    //SEND LINK TO GUI*************************************************************************************
                        downloadLink=downloadLinkFLV;

                        // The link and the "FLV" flag go onto the entry at selRow, so the row
                        // passed in must be the row the ID came from.
                        DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(selRow);
                        entry.setParameter(this.downloadLink);
                        entry.hqVideoDa = "FLV";

            } catch (IOException e) {
            // On an IO error the message is only printed, and the entry at selRow is left as it
            // was, because it is updated only after the page has been read.
            System.out.println("IO Error:" + e.getMessage());
        }
    }
}
