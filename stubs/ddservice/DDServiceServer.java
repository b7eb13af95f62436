// Stand-in for the game's ddservice server (not rebuilt): a small HTTP server on 127.0.0.1 that answers
// GET /gs/ddservice.jsp?uid=N with the text of the data file that it is started with, in the format that
// lorlalin.LorlalinServiceWithNet reads: the next-update time "yyyy-MM-dd HH:mm:ss" on the first line,
// then one "start|end|id|title|content" line per notification.
// Run: java -cp target/classes ddservice.DDServiceServer PORT DATA_FILE
package ddservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DDServiceServer {

    private final HttpServer server;
    /** The uid of the last request, or null before the first. */
    public volatile String askedUid;

    /** Starts serving the data file on 127.0.0.1 at the port, or at a free one for port 0. */
    public DDServiceServer(int port, final File data) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/gs/ddservice.jsp", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                askedUid = query != null && query.startsWith("uid=") ? query.substring(4) : "";
                System.out.println("ddservice: uid=" + askedUid);
                byte[] body = Files.readAllBytes(data.toPath());
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** The URL that DDService takes as its ddservice-url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gs/ddservice.jsp?uid=";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DDServiceServer server = new DDServiceServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ddservice: serving " + args[1] + " at " + server.url());
    }
}
