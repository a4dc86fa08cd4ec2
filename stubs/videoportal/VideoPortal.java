/*
 * Stand-in for the Google Video portal (video.google.com), which no longer exists. The program
 * reaches it as its HTTP proxy (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), so every
 * request arrives with its whole URL and is answered by its path:
 *   /videosearch?q=..&emb=PAGE  ten matches of the catalogue a page, in the portal's result markup
 *   /videoplay?docid=ID         a player page that holds the video's escaped download address
 * The catalogue has a video a line: docid, title, seconds, rating, thumbnail, tab-separated; seconds
 * and rating may be empty when the portal has none. An unknown docid gets the removed-video page.
 * Run it with: java stubs/videoportal/VideoPortal.java [port] [catalogue]
 */
package videoportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoPortal{
    private static final int PAGE_SIZE=10;
    private static final String PLAY="http://video.google.com/videoplay?docid=";

    public static void main(String[] args) throws IOException{
        int port=args.length>0 ? Integer.parseInt(args[0]) : 8080;
        String catalogue=args.length>1 ? args[1] : "stubs/videos.txt";
        start(port, catalogue);
        System.out.println("Video portal stand-in listening on localhost:"+port);
    }

    public static HttpServer start(int port, String catalogue) throws IOException{
        List<String[]> videos=new ArrayList<>();
        for(String line : Files.readAllLines(Paths.get(catalogue), StandardCharsets.UTF_8)){
            if(!line.isBlank()){
                videos.add(line.split("\t"));
            }
        }
        HttpServer server=HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/videosearch", exchange -> reply(exchange, search(videos, parameters(exchange))));
        server.createContext("/videoplay", exchange -> {
            String docid=parameters(exchange).get("docid");
            for(String[] video : videos){
                if(video[0].equals(docid)){
                    reply(exchange, player(video));
                    return;
                }
            }
            reply(exchange, "<html>This video has been removed.</html>");
        });
        server.start();
        return server;
    }

    private static Map<String, String> parameters(HttpExchange exchange){
        Map<String, String> parameters=new HashMap<>();
        String query=exchange.getRequestURI().getRawQuery();
        if(query!=null){
            for(String pair : query.split("&")){
                int equals=pair.indexOf('=');
                if(equals>0){
                    parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals+1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    private static String search(List<String[]> videos, Map<String, String> parameters){
        String q=parameters.getOrDefault("q", "").replaceAll("site:\\S*", "").toLowerCase(Locale.ROOT);
        List<String> words=new ArrayList<>();
        for(String word : q.split("[^\\p{L}\\p{N}]+")){
            if(!word.isEmpty()){
                words.add(word);
            }
        }
        int page;
        try{
            page=Integer.parseInt(parameters.getOrDefault("emb", "0"));
        }catch(NumberFormatException e){
            page=0;
        }
        StringBuilder html=new StringBuilder("<html><body>\n");
        int match=0;
        for(String[] video : videos){
            String title=video[1].toLowerCase(Locale.ROOT);
            if(words.isEmpty() || !words.stream().allMatch(title::contains)){
                continue;
            }
            if(match++/PAGE_SIZE!=page){
                continue;
            }
            String link=PLAY+video[0];
            html.append("<div class=rl-res srcurl=").append(link).append("><div class=rl-thumbnail><a href=").append(link)
                .append("><img class=thumbnail-img src=").append(video[4]).append("></a></div><div class=rl-thumbnail-rollover></div>\n")
                .append("<span class=rl-filetype>Video</span> <a href=").append(link).append(" target=_top>").append(video[1])
                .append("</a><div class=rl-details>\n<span class=rl-rating ratings=\"").append(video[3])
                .append("\"></span><span class=rl-votes></span>")
                .append(video[2].isEmpty() ? "" : "<span duration="+video[2]+" embeddable=true></span>").append("</div></div>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String player(String[] video){
        return "<html><head><script>\nvar player=\"googleplayer.swf?videoUrl\\x3dhttp://vp.video.google.com/videodownload%3Fdocid%3D"
            +video[0]+"\\x26thumbnailUrl\\x3d"+video[4]+"\";\n</script></head></html>\n";
    }

    private static void reply(HttpExchange exchange, String body) throws IOException{
        byte[] bytes=body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try(OutputStream out=exchange.getResponseBody()){
            out.write(bytes);
        }
    }
}
