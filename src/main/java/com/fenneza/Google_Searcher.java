/*
 * Runs a video search for a text and a page number, then turns the result page into table rows.
 * The constructor encodes the query, stores it and starts a thread on this object, and run builds
 * the search URL and passes it to executeSearch. executeSearch reads the page and splits it on
 * several text markers. The duration pass creates one DownloadEntry for each hit, and the passes
 * for name, rating, thumbnail and ID then fill those same entries in order. The entries go to the
 * shared table model; if no row was added the frame shows a no-results message, and an IO failure
 * shows a no-connection message instead.
 */
package com.fenneza;

import comfreetunes.DownloadEntry;
import comfreetunes.FT4uApplication;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.Observer;

public class Google_Searcher implements Observer,Runnable{
    private String suchText=null;
    private String suchThema=null;
    /**
     * Page value placed in the emb query parameter; a null value is added to the URL as the text
     * "null".
     */
    private Integer pageSeite=null;
    /**
     * Working state for songRatingToImage: imageRating holds the parsed number and ratingStar the
     * chosen image name, which the rating loop reads after each call.
     */
    private Double imageRating=0.00;
    private String ratingStar = null;

    public void run(){
//Search Engine
        if(suchText != null){
        URL urlScanner = null;
        String website="http://video.google.com/videosearch?q="+suchText+"+site%3Avideo.google.com&emb="+pageSeite+"&aq=f#";

                    try {
                        urlScanner = new URL(website);
                        System.out.println(urlScanner);
                        executeSearch(urlScanner);
                    } catch (MalformedURLException e) {
                        System.out.println("Bad URL: " + urlScanner);
                    }
        }
    }

//Function for Startvalues
    public Google_Searcher (String suchText, String suchThema, Integer pageseite){

        // The query is URL-encoded, so spaces become "+" and other special characters are escaped.
        suchText = URLEncoder.encode(suchText, StandardCharsets.UTF_8);
        this.suchText= suchText.replace(" ", "+");
        this.suchThema= suchThema;
        this.pageSeite=pageseite;

        // The fields are all assigned before start, and Thread.start makes those writes visible to
        // run on the new thread.
        Thread thread = new Thread(this);
        thread.start();
    }

//Suche nach Videos auf der angegeben Seite ***********************************************************************************************************************
    private void executeSearch(URL urlScanner){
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

                while ((line = data.readLine()) != null) {
                        buf.append(line + "\n");
                }
                data.close();

                //Suche Laufzeit*************************************************************************************
                String Website = buf.substring(1);

                // Each result is located by splitting on "duration="; element 0 is the text before
                // the first hit, so N hits give N entries in results.
                String[] TimeStart = Website.split("duration=");
                // With no "duration=" hit, split returns one element, so results is empty, the
                // table keeps its row count and the no-results message appears.
                DownloadEntry results[]=new DownloadEntry[TimeStart.length-1];
                String runtime = null;
                String minutesText = null;
                int    totalSeconds=0;
                int    minutesLength=0;

                for(int i=1;i<TimeStart.length;i++){
                    // The text between "duration=" and the next "embeddable=" is taken as the
                    // duration; if Double.valueOf cannot parse it, the NumberFormatException is
                    // not caught by the IOException handler and leaves executeSearch.
                    String[] TimeEnd = TimeStart[i].split("embeddable=");

                        // The duration value is read as seconds; totalSeconds is whole seconds and
                        // minutesText is the duration in minutes as a string, e.g. 150 gives
                        // totalSeconds 150 and minutesText "2.5".
                        totalSeconds=Double.valueOf(TimeEnd[0].replace("\\s", "").replace("\0", "")).intValue();
                        // Dividing the same parsed value by 60 gives the minutes as a decimal
                        // string, so 125 gives "2.0833333333333335".
                        minutesText=String.valueOf((Double.valueOf(TimeEnd[0].replace("\\s", "").replace("\0", "")))/60);
                        minutesLength=minutesText.length();

                        // Below 60 seconds the seconds are padded to two digits, e.g. 7 gives
                        // "0:07".
                        if(totalSeconds<60){
                            runtime="0:"+ String.format("%02d", totalSeconds);
                          }

                        else{
                            // Only the decimal digits of the minutes are kept; minutesLength was
                            // measured before this cut, so it is the length of the full value such
                            // as "2.5".
                            minutesText=minutesText.substring(minutesText.indexOf("."), minutesText.length()).replace(".", "");
                                if(minutesLength == 1){
                                runtime=String.valueOf(totalSeconds/60)+Integer.valueOf(minutesText).intValue()*10*60/100+"0";
                 		}
                                else if(minutesLength >2){
                                // The seconds past the whole minutes are padded to two digits, so
                                // 125 seconds becomes "2:05".
                                runtime=String.valueOf(totalSeconds/60)+":"+String.format("%02d", totalSeconds%60);
                                  }
                                else{
                                // Whole minutes are followed by ":00" here, e.g. 180 seconds gives
                                // "3:00".
                                runtime=String.valueOf(totalSeconds/60)+":00";
                                   }
                        }
                    // Null characters are taken out of runtime before it is printed and stored as
                    // the entry's time.
                    System.out.println(runtime.replace("\0", ""));
                    results[i-1]=new DownloadEntry();
                    results[i-1].setTime(runtime.replace("\0", ""));

                }

                // Every entry gets the same fixed URL object built from one constant address.
                for(int i=1;i<TimeStart.length;i++){
                    URL entryUrl = new URL("http://www.videoportal.example");
                    results[i-1].setUrl(entryUrl);
                }

                    //**************************************************************************************************************************************************
                    //Songnamen, Rating, Bilder und IDs in das Array schreiben
                    //**************************************************************************************************************************************************
                    //Suche Songnamen im Code*************************************************************************************
                    String[] NameStart = Website.split("<span class=rl-filetype>");
                    String[] NameEnd = null;
                    String SongName = null;

                    // The name, rating, image and ID loops each fill results[i-1] independently and
                    // stop at the number of "duration=" hits, so a hit beyond that is skipped.
                    for(int i=1;i<NameStart.length && i<TimeStart.length;i++){
                        // The name is the text between "target=_top>" and the next "</a>" in the
                        // part before "<div class=rl-details>"; if either marker is missing,
                        // indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
                        NameEnd = NameStart[i].split("<div class=rl-details>");
                        {
                        int teil1=NameEnd[0].indexOf("target=_top>");
                        int teil2=NameEnd[0].indexOf("</a>");

                        SongName=NameEnd[0].substring(teil1,teil2).replace("target=_top>","").replaceAll("\n","");
                        }
                        System.out.println(SongName);
                        results[i-1].setSongName(SongName);
                    }

                    //Suche Rating************************************************************************************
                    String[] RatingStart = Website.split("ratings=");
                    String[] RatingEnd = null;
                    String SongRating = null;

                    for(int i=1;i<RatingStart.length && i<TimeStart.length;i++){
                        RatingEnd = RatingStart[i].split("<span class=rl-votes>");
                        // Closing tags, quotes, ">" and whitespace are stripped, so a chunk such
                        // as "\"4.7\"></span>" gives "4.7", which maps to 5_star.png.
                        SongRating=RatingEnd[0].replace("</span>", "").replace("\"", "").replace(">", "").replaceAll("\\s", "");
                        // This call sets the ratingStar field, which is then read back.
                        songRatingToImage(SongRating);
                        System.out.println(SongRating);
                        results[i-1].setRating(ratingStar);
                        }

                    //Suche Images************************************************************************************
                        String[] IMGStart = Website.split("thumbnail-img src=");
                        String[] IMGEnd = null;
                        String IMG = null;

                        for(int i=1;i<IMGStart.length && i<TimeStart.length;i++){
                            IMGEnd = IMGStart[i].split("<div class=rl-thumbnail-rollover");
                            // The thumbnail address is the chunk before the rollover div, with
                            // whitespace and the trailing closing tags removed.
                            IMG=IMGEnd[0].replaceAll("\\s", "").replace("></a></div>", "");
                            System.out.println(IMG);
                            results[i-1].setImageURL(IMG);
                        }

                    //Suche Video ID************************************************************************************
                        String[] IDStart = Website.split("srcurl=");
                        String[] IDEnd = null;
                        String SongID = null;

                        for(int i=1;i<IDStart.length && i<TimeStart.length;i++){
                            IDEnd = IDStart[i].split("<div class=rl-thumbnail");
                            // The page prefix and ">" are removed from the address, so only the
                            // docid value is kept as the song ID.
                            SongID=IDEnd[0].replace("http://video.google.com/videoplay?docid=", "").replace(">", "").replaceAll("\\s", "");
                            System.out.println(SongID);
                            results[i-1].setSongID(SongID);  
                            // Each entry whose ID was found is also tagged with GoogleVideo as its
                            // source and given an empty view count.
                            results[i-1].setSongBlack("GoogleVideo");
                            results[i-1].setQuelle("GoogleVideo");
                            results[i-1].setViews("");
                        }

                    
/*************************************************************************************/
//Zeit, Songnamen, Bild, Rating Array Speichern
/*************************************************************************************/
                    int rowcount=FT4uApplication.getInstance().getTableModel().getRowCount();
                    FT4uApplication.getInstance().getTableModel().addDownloadEntries(results);

                    if(rowcount==FT4uApplication.getInstance().getTableModel().getRowCount()){
                        FT4uApplication.getInstance().getFreetunesFrame().noResultsMessage();
                    }
                    // The default cursor is restored only on this path; when an IOException is
                    // caught, only the no-connection message is shown.
                    FT4uApplication.getInstance().getFreetunesFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            } catch (IOException e) {
                    FT4uApplication.getInstance().getFreetunesFrame().noConnectionMessage();
                System.out.println("IO Error:" + e.getMessage());
            }
    }

    /**
     * Observer callback with an empty body, so notifications have no effect.
     */
    public void update(Observable observable, Object arg) {
    }

    /**
     * The checks run in order and each one that matches overwrites ratingStar, so the highest
     * threshold passed wins. For 1.55, the checks above 0.59 and 1.49 pass but 1.59 does not,
     * giving 1_5_star.png, while 3.0 gives 3_star.png and 0.59 or less gives 0_star.png. Half
     * stars cover only values just above x.49 up to x.59; values from x.60 up to the next .49 give
     * whole stars.
     */
    private void songRatingToImage(String imageRatingStar) {

            // A rating that is not numeric, such as an empty one, counts as no stars.
            try{
                imageRating=Double.valueOf(imageRatingStar);
            }catch(NumberFormatException e){
                imageRating=0.00;
            }

            if(imageRating <= 0.59){
                ratingStar="0_star.png";
            }
            if(imageRating >0.59){
                ratingStar="1_star.png";
            }
            if(imageRating >1.49){
                ratingStar="1_5_star.png";
            }
            if(imageRating >1.59){
                ratingStar="2_star.png";
            }
            if(imageRating >2.49){
                ratingStar="2_5_star.png";
            }
            if(imageRating >2.59){
                ratingStar="3_star.png";
            }
            if(imageRating >3.49){
                ratingStar="3_5_star.png";
            }
            if(imageRating >3.59){
                ratingStar="4_star.png";
            }
            if(imageRating >4.49){
                ratingStar="4_5_star.png";
            }
            if(imageRating >4.59){
                ratingStar="5_star.png";
            }
    }


}
