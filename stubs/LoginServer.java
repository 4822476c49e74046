// Stand-in for the game's login server (not rebuilt here): java stubs/LoginServer.java PORT
// listens on 127.0.0.1 and answers the form clientid, userid, token, platform that the plug-in posts.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LoginServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String userid = form.getOrDefault("userid", "");
            String reply = userid.isEmpty() || form.getOrDefault("token", "").isEmpty()
                    ? "{\"status\":0,\"msg\":\"userid and token are required\"}"
                    : "{\"status\":1,\"data\":{\"userid\":\"" + userid.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
            System.out.println("login " + form.get("clientid") + " " + userid + " " + form.get("platform") + " -> " + reply);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("login server on 127.0.0.1:" + args[0]);
    }
}
