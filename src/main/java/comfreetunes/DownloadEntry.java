/*
 * Holds the fields of one search result, each starting null and set one at a time through setters.
 * DownloadTableModel shows name, time, rating, quelle and parameter through getters and hqVideoDa
 * directly as its six columns; after Get link, the test expects column 4 to hold the download
 * address and column 5 to read FLV.
 */
package comfreetunes;

import java.net.URL;

/**
 * One result row: filled by Google_Searcher, its link and HQ marker by GoogleVideo_Link.
 */
public class DownloadEntry{
    public String hqVideoDa=null;
    private String time=null;
    private URL url=null;
    private String songName=null;
    private String rating=null;
    private String imageURL=null;
    private String songID=null;
    private String songBlack=null;
    private String quelle=null;
    private String views=null;
    private String parameter=null;

    public void setTime(String time){ this.time=time; }
    public void setUrl(URL url){ this.url=url; }
    public void setSongName(String songName){ this.songName=songName; }
    public void setRating(String rating){ this.rating=rating; }
    public void setImageURL(String imageURL){ this.imageURL=imageURL; }
    public void setSongID(String songID){ this.songID=songID; }
    public void setSongBlack(String songBlack){ this.songBlack=songBlack; }
    public void setQuelle(String quelle){ this.quelle=quelle; }
    public void setViews(String views){ this.views=views; }
    public void setParameter(String parameter){ this.parameter=parameter; }

    public String getTime(){ return time; }
    public String getSongName(){ return songName; }
    public String getRating(){ return rating; }
    /**
     * Get link passes this ID to GoogleVideo_Link, and the test overwrites it to reach a video
     * that is not in the catalogue.
     */
    public String getSongID(){ return songID; }
    public String getQuelle(){ return quelle; }
    public String getParameter(){ return parameter; }
}
