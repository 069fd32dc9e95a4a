// Stand-in for the app's backend (local development and tests only). One Jetty server on
// 127.0.0.1 serves the REST API (/api/), uploaded files (/static/), QR redirects (/r/), the payment
// provider stand-in's checkout pages (/checkout/), test-only control calls (/stub/) and socket.io
// (/socket.io/, namespace "/rt"). All data is kept in memory.
package com.alvanor.stub;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.json.JSONObject;

public final class BackendStub {
    public static final int DEFAULT_PORT = 8089;

    private final Server server;
    private final EngineIoServer engineIo;
    private final SocketIoNamespace realtime;
    /** socket.io emits run here, off the API lock. */
    private final ExecutorService emitter = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "backend-stub-emitter");
        t.setDaemon(true);
        return t;
    });
    /** Sockets joined to an account; all are dropped when the data is reset. */
    private final Set<SocketIoSocket> sockets = ConcurrentHashMap.newKeySet();
    private final StubApi api;
    private final int port;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendStub stub = start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + stub.port()
                + " (API: /api/, socket.io: /socket.io/ namespace /rt)");
        stub.server.join();
    }

    /** Starts a stand-in on 127.0.0.1:port (0 picks a free port); call stop() when done. */
    public static BackendStub start(int port) throws Exception {
        return new BackendStub(port);
    }

    private BackendStub(int requestedPort) throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(requestedPort);
        server.addConnector(connector);
        // With port 0 the real port is known only after the connector is open.
        connector.open();
        port = connector.getLocalPort();

        engineIo = new EngineIoServer();
        SocketIoServer socketIo = new SocketIoServer(engineIo);
        realtime = socketIo.namespace("/rt");
        api = new StubApi("http://127.0.0.1:" + port, this::emitNotification, this::dropSockets);
        realtime.on("connection", args -> onRealtimeConnection((SocketIoSocket) args[0]));

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/");
        ServletHolder socketHolder = new ServletHolder(new SocketIoServlet(engineIo));
        socketHolder.setAsyncSupported(true); // engine.io long-polling
        context.addServlet(socketHolder, "/socket.io/*");
        ServletHolder apiHolder = new ServletHolder(new ApiServlet(api));
        apiHolder.getRegistration().setMultipartConfig(new MultipartConfigElement(
                System.getProperty("java.io.tmpdir"), 10 << 20, 12 << 20, 12 << 20));
        context.addServlet(apiHolder, "/");
        server.setHandler(context);
        server.start();
    }

    public int port() {
        return port;
    }

    public void stop() throws Exception {
        server.stop();
        engineIo.shutdown();
        emitter.shutdownNow();
    }

    /** Checks the token from the handshake auth and joins the socket to its account's room. */
    private void onRealtimeConnection(SocketIoSocket socket) {
        String token = null;
        Object auth = socket.getConnectData(); // the client's auth object, if any
        if (auth != null) {
            try {
                if (Json.parse(auth.toString()) instanceof Map<?, ?> m && m.get("token") instanceof String t) {
                    token = t;
                }
            } catch (IllegalArgumentException ignored) {
                // not JSON: no token
            }
        }
        String accountId = api.accountIdForToken(token);
        if (accountId == null) {
            // Unknown token: refused. The client gets a server-side disconnect ("io server
            // disconnect") right after connecting, and does not retry.
            socket.disconnect(false);
            return;
        }
        sockets.add(socket);
        socket.on("disconnect", args -> sockets.remove(socket));
        socket.joinRoom(room(accountId));
    }

    /** After POST /stub/reset no token is valid any more, so every joined socket is dropped. */
    private void dropSockets() {
        emitter.execute(() -> {
            for (SocketIoSocket socket : sockets) socket.disconnect(false);
            sockets.clear();
        });
    }

    private void emitNotification(String accountId, Map<String, Object> notification) {
        String json = Json.write(notification);
        emitter.execute(() -> realtime.broadcast(room(accountId), "notification", toJsonObject(json)));
    }

    /**
     * socket.io-server sends org.json values. Works with both org.json:json and Android's org.json
     * (from android-all on a Robolectric class path), whose JSONException is a checked exception.
     */
    private static JSONObject toJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String room(String accountId) {
        return "account:" + accountId;
    }

    /** engine.io over HTTP long-polling, and over WebSocket through Jetty's upgrade. */
    private static final class SocketIoServlet extends WebSocketServlet {
        private final transient EngineIoServer engineIo;

        SocketIoServlet(EngineIoServer engineIo) {
            this.engineIo = engineIo;
        }

        @Override
        public void configure(WebSocketServletFactory factory) {
            factory.setCreator((req, resp) -> new JettyWebSocketHandler(engineIo));
        }

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            engineIo.handleRequest(req, resp);
        }

        @Override
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            engineIo.handleRequest(req, resp);
        }

        @Override
        protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            engineIo.handleRequest(req, resp);
        }
    }

    private static final class ApiServlet extends HttpServlet {
        private final transient StubApi api;

        ApiServlet(StubApi api) {
            this.api = api;
        }

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            api.handle(req, resp);
        }
    }
}
