/*
 * Stands in for the social site's mobile pages (the site root the downloader client reads). A small
 * HTTP server on 127.0.0.1 that computes every page at request time from a folder of media:
 *
 *   mediaRoot/users/<userId>/<photoId>.jpg     photos of a user
 *   mediaRoot/pages/<pageId>/<photoId>.jpg     photos of a page
 *   mediaRoot/albums/<albumId>/<photoId>.jpg   photos of an album
 *   mediaRoot/videos/<videoId>/hd.mp4 + audio.m4a   HD video and audio streams, and/or sd.mp4 (single stream)
 *
 * Photo ids are digits and unique over the whole folder; photos are listed by file name, PAGE_SIZE a
 * page. Pages served:
 *   /<userId>/photos?offset=N       user photo list ("See more" link while more follow)
 *   /albums/<albumId>/?offset=N     album photo list (same shape)
 *   /pg/<pageId>/photos/?cursor=C   page photo grid; the next cursor (last photo id shown) sits in an
 *                                   InitMMoreItemAutomatic entry of its script while more follow
 *   /photo.php?fbid=ID              photo page (resized thumbnail + "View full size" link)
 *   /video.php?v=ID                 video page (src, hd_src, audio_src in its player script)
 *   /media/<path under mediaRoot>   the bytes; /media/s320x320/0_<photoId>_0_n.jpg a photo's thumbnail
 * Unknown ids give 404; an offset or cursor past the end gives a page without photos.
 * API: new FakeSiteServer(mediaRoot).start(); root(); lastHeader(name); stop().
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves a folder tree over a local HTTP server on a port the system picks, and rebuilds each
 * response from disk on every request. One handler records the request headers for lastHeader,
 * then routes by path: thumbnail and media paths return file bytes, list and grid paths page
 * through photo ids sorted by file name, PAGE_SIZE at a time, and the photo and video pages embed
 * absolute URLs built from root(). A thumbnail is found by searching every user, page and album
 * folder for its id. Other media paths go through inRoot, which gives null, and so a 404, when the
 * canonical path falls outside the media folder. A RuntimeException while routing, such as a
 * non-numeric offset, becomes a 500 carrying the exception text, and every exchange is closed
 * afterwards. start() must run before root() or any page that embeds URLs; stop() does nothing if
 * start() never ran.
 */
public class FakeSiteServer {
    public static final int PAGE_SIZE = 3;
    private static final String[] PHOTO_KINDS = {"users", "pages", "albums"};
    private static final Pattern THUMB = Pattern.compile("^/media/s320x320/\\d+_(\\d+)_\\d+_n\\.jpg$");

    private final File mediaRoot;
    private HttpServer server;
    private volatile Map<String, List<String>> lastHeaders;

    public FakeSiteServer(File mediaRoot) {
        this.mediaRoot = mediaRoot;
    }

    public FakeSiteServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                lastHeaders = exchange.getRequestHeaders();
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A header of the last request served (page or media), or null. */
    public String lastHeader(String name) {
        Map<String, List<String>> h = lastHeaders;
        if (h == null)
            return null;
        for (Map.Entry<String, List<String>> e : h.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty())
                return e.getValue().get(0);
        }
        return null;
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        Matcher m;
        if ((m = THUMB.matcher(path)).matches()) {
            File photo = findPhoto(m.group(1));
            sendFile(ex, photo);
        } else if (path.startsWith("/media/")) {
            sendFile(ex, inRoot(path.substring("/media/".length())));
        } else if ((m = Pattern.compile("^/([^/]+)/photos/?$").matcher(path)).matches()) {
            photoList(ex, "users", m.group(1), param(query, "offset"), "/" + m.group(1) + "/photos");
        } else if ((m = Pattern.compile("^/albums/([^/]+)/?$").matcher(path)).matches()) {
            photoList(ex, "albums", m.group(1), param(query, "offset"), "/albums/" + m.group(1) + "/");
        } else if ((m = Pattern.compile("^/pg/([^/]+)/photos/?$").matcher(path)).matches()) {
            pagePhotos(ex, m.group(1), param(query, "cursor"));
        } else if (path.equals("/photo.php")) {
            photoPage(ex, param(query, "fbid"));
        } else if (path.equals("/video.php")) {
            videoPage(ex, param(query, "v"));
        } else {
            send(ex, 404, "text/html", page("Page not found", "<p>This page isn't available.</p>"));
        }
    }

    private void photoList(HttpExchange ex, String kind, String owner, String offsetParam, String listPath) throws IOException {
        File dir = inRoot(kind + "/" + owner);
        if (dir == null || !dir.isDirectory()) {
            send(ex, 404, "text/html", page("Page not found", "<p>This content isn't available.</p>"));
            return;
        }
        List<String> ids = photoIds(dir);
        int offset = offsetParam == null ? 0 : Math.max(0, Integer.parseInt(offsetParam));
        StringBuilder body = new StringBuilder("<div id=\"thumbnail_area\">");
        int end = Math.min(ids.size(), offset + PAGE_SIZE);
        for (int i = offset; i < end; i++) {
            String id = ids.get(i);
            body.append("<a class=\"albumThumbLink\" href=\"/photo.php?fbid=").append(id).append("&amp;id=").append(owner)
                    .append("\"><img class=\"img\" src=\"").append(thumb(id)).append("\" width=\"72\" height=\"72\"></a>");
        }
        body.append("</div>");
        if (end < ids.size()) {
            body.append("<div id=\"m_more_item\"><a href=\"").append(listPath).append("?offset=").append(end)
                    .append("\"><span>See more photos</span></a></div>");
        }
        send(ex, 200, "text/html", page("Photos", body.toString()));
    }

    private void pagePhotos(HttpExchange ex, String pageId, String cursor) throws IOException {
        File dir = inRoot("pages/" + pageId);
        if (dir == null || !dir.isDirectory()) {
            send(ex, 404, "text/html", page("Page not found", "<p>This content isn't available.</p>"));
            return;
        }
        List<String> ids = photoIds(dir);
        int start = cursor == null ? 0 : (ids.contains(cursor) ? ids.indexOf(cursor) + 1 : ids.size());
        int end = Math.min(ids.size(), start + PAGE_SIZE);
        StringBuilder body = new StringBuilder("<div id=\"page_photos\">");
        for (int i = start; i < end; i++) {
            body.append("<div class=\"item\"><a href=\"/photo.php?fbid=").append(ids.get(i))
                    .append("\"><i class=\"img\" style=\"background-image: url('").append(thumb(ids.get(i)))
                    .append("');\"></i></a></div>");
        }
        body.append("</div><script>require(\"ServerJS\").handle({\"require\":[[\"MLink\",\"setup\",[],[]]");
        if (end < ids.size()) {
            body.append(",[\"InitMMoreItemAutomatic\",\"main\",[],[{\"id\":\"m_more_page_photos\",\"href\":\"\\/pg\\/")
                    .append(pageId).append("\\/photos\\/?cursor=").append(ids.get(end - 1)).append("\"}]]");
        }
        body.append("]});</script>");
        send(ex, 200, "text/html", page("Photos", body.toString()));
    }

    private void photoPage(HttpExchange ex, String photoId) throws IOException {
        File photo = photoId == null ? null : findPhoto(photoId);
        if (photo == null) {
            send(ex, 404, "text/html", page("Page not found", "<p>This photo isn't available.</p>"));
            return;
        }
        String full = root() + "/media/" + mediaRoot.toPath().relativize(photo.toPath()).toString().replace(File.separatorChar, '/');
        send(ex, 200, "text/html", page("Photo", "<div id=\"MPhotoContent\"><div class=\"attachment\"><img src=\""
                + thumb(photoId) + "\" alt=\"Photo\"></div><div class=\"actions\"><a href=\"" + full
                + "\">View full size</a></div></div>"));
    }

    private void videoPage(HttpExchange ex, String videoId) throws IOException {
        File dir = videoId == null ? null : inRoot("videos/" + videoId);
        if (dir == null || !dir.isDirectory()) {
            send(ex, 404, "text/html", page("Page not found", "<p>This video isn't available.</p>"));
            return;
        }
        String data = "{\"videoID\":\"" + videoId + "\",\"src\":" + streamUrl(dir, "sd.mp4")
                + ",\"hd_src\":" + streamUrl(dir, "hd.mp4") + ",\"audio_src\":" + streamUrl(dir, "audio.m4a") + "}";
        send(ex, 200, "text/html", page("Video", "<div id=\"mobile_video\" data-sigil=\"inlineVideo\"></div>"
                + "<script>requireLazy([\"MVideoPlayer\"],function(p){p.init(" + data + ");});</script>"));
    }

    /** A stream's URL as the site writes it in a script (slashes escaped), or null when the file is missing. */
    private String streamUrl(File dir, String name) {
        if (!new File(dir, name).isFile())
            return "null";
        return "\"" + (root() + "/media/videos/" + dir.getName() + "/" + name).replace("/", "\\/") + "\"";
    }

    private String thumb(String photoId) {
        return root() + "/media/s320x320/0_" + photoId + "_0_n.jpg";
    }

    private List<String> photoIds(File dir) {
        String[] names = dir.list((d, n) -> n.indexOf('.') > 0 && new File(d, n).isFile());
        Arrays.sort(names);
        List<String> ids = new ArrayList<>();
        for (String n : names)
            ids.add(n.substring(0, n.lastIndexOf('.')));
        return ids;
    }

    private File findPhoto(String photoId) {
        for (String kind : PHOTO_KINDS) {
            File[] owners = new File(mediaRoot, kind).listFiles(File::isDirectory);
            if (owners == null)
                continue;
            for (File owner : owners) {
                File[] hits = owner.listFiles((d, n) -> n.startsWith(photoId + ".") && n.lastIndexOf('.') == photoId.length());
                if (hits != null && hits.length > 0)
                    return hits[0];
            }
        }
        return null;
    }

    /** The file at a relative path, or null when the path leaves the media folder. */
    private File inRoot(String relative) throws IOException {
        File f = new File(mediaRoot, relative);
        String base = mediaRoot.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(base) ? f : null;
    }

    private static String param(String query, String name) throws IOException {
        if (query == null)
            return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name))
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><div id=\"viewport\">"
                + body + "</div></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private void sendFile(HttpExchange ex, File f) throws IOException {
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getName().toLowerCase();
        String type = n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") ? type + "; charset=utf-8" : type);
        // 0 would mean a chunked body to HttpServer; -1 is an empty one.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
