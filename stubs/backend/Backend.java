// Stand-in for the app's backend servers (catalogue API and background-removal server), which cannot be had here.
// Run: java stubs/backend/Backend.java [port] [dataDir]   (default port 80, dataDir = folder of this file)
// Serves GET /symetro/product_list, GET /symetro/images/<name>.png and POST .../remove_bg on 127.0.0.1.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Backend {
    static final int THRESHOLD = 60;
    static Path dataDir;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        dataDir = args.length > 1 ? Path.of(args[1]) : defaultDataDir();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ data=" + dataDir.toAbsolutePath());
    }

    // The folder holding this source file (found from the launcher command line), else stubs/backend.
    static Path defaultDataDir() {
        for (String token : System.getProperty("sun.java.command", "").split(" ")) {
            if (token.endsWith("Backend.java")) {
                Path parent = Path.of(token).toAbsolutePath().getParent();
                if (parent != null) return parent;
            }
        }
        return Path.of("stubs", "backend");
    }

    static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int status;
        try {
            if (method.equals("GET") && path.equals("/symetro/product_list")) {
                status = sendFile(ex, dataDir.resolve("product_list.json"), "application/json");
            } else if (method.equals("GET") && path.matches("/symetro/images/[A-Za-z0-9_-]+\\.png")) {
                String name = path.substring("/symetro/images/".length());
                status = sendFile(ex, dataDir.resolve("images").resolve(name), "image/png");
            } else if (method.equals("POST") && path.endsWith("remove_bg")) {
                status = removeBg(ex);
            } else {
                status = send(ex, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            status = send(ex, 500, "text/plain", ("Error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(method + " " + path + " " + status);
    }

    static int sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) return send(ex, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
        return send(ex, 200, type, Files.readAllBytes(file));
    }

    static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        return status;
    }

    static int removeBg(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] data = findPart(ex.getRequestHeaders().getFirst("Content-Type"), body, "data");
        if (data == null) return send(ex, 400, "text/plain", "Missing multipart part 'data'\n".getBytes(StandardCharsets.UTF_8));
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null) return send(ex, 400, "text/plain", "Part 'data' is not a readable image\n".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(mask(img), "jpg", out);
        return send(ex, 200, "image/jpeg", out.toByteArray());
    }

    // Returns the bytes of the multipart/form-data part with the given name, or null.
    static byte[] findPart(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) return null;
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2; // skip CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) return null;
            String headers = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            for (String line : headers.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:") && l.contains("name=\"" + name + "\"")) {
                    int end = next - 2; // drop CRLF before the next delimiter
                    byte[] part = new byte[Math.max(0, end - (headEnd + 4))];
                    System.arraycopy(body, headEnd + 4, part, 0, part.length);
                    return part;
                }
            }
            pos = next;
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // White where a pixel differs from the average border colour by more than THRESHOLD, black elsewhere.
    static BufferedImage mask(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        long r = 0, g = 0, bl = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue;
                int p = img.getRGB(x, y);
                r += (p >> 16) & 255; g += (p >> 8) & 255; bl += p & 255; n++;
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (bl / n);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = img.getRGB(x, y);
                int d = Math.abs(((p >> 16) & 255) - br) + Math.abs(((p >> 8) & 255) - bg) + Math.abs((p & 255) - bb);
                out.setRGB(x, y, d > THRESHOLD ? 0xFFFFFF : 0x000000);
            }
        }
        return out;
    }
}
