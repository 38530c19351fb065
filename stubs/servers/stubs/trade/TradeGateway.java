/*
 * Local replacement of the "Mtycoon" trade gateway (CHB, MasterLink, Skis; masterLink/TradeService): plain
 * TCP, frames 0x02 | Sn(8) | OpCode(4) | ID(4) | Result(4) | DataLen(5) | Data | 0x03, Data in UTF-8 with
 * the fixed-width layouts of masterLink/TradeServiceCommands. Each OpCode is answered by a Command
 * registered with register(); the codes live in their own files (Login: 0021 login, 0002 echo, 0070
 * certificate push; Orders: 3000/4000 orders and their reports, 0071 certificate, 7001 password; Queries:
 * the account queries). Users and accounts come from /stubs/trade/users.txt, stocks, holdings, trades,
 * futures and positions from /stubs/trade/market.txt (rows(kind)). Points the app at
 * it with midero.trade.server and weltero.trade.server (the stock-quote part's client, on a port of its own; host:port).
 */
package stubs.trade;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TradeGateway {
    /** Answers one request frame; replies and pushes go through the session. */
    public interface Command {
        void handle(Session session, String data) throws IOException;
    }

    /** One client connection: the logged-in user (a "user" row) and the frame writer. */
    public static final class Session {
        public String[] user;
        public String branch;
        /** The stock-quote part's client (weltero.trade.server): its gateway's field order, its two links. */
        public boolean stockQuote;
        public final Map<String, Object> state = new HashMap<String, Object>();
        private final OutputStream out;
        private int sn = 1;

        Session(OutputStream out) {
            this.out = out;
        }

        /** Ends the connection (the user logged in again elsewhere). */
        public void close() throws IOException {
            out.close();
        }

        /** Sends one frame. */
        public synchronized void send(String opCode, String result, String data) throws IOException {
            byte[] body = data.getBytes(StandardCharsets.UTF_8);
            String head = String.format("%08d%s9103%s%05d", sn++, opCode, result, body.length);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x02);
            frame.write(head.getBytes(StandardCharsets.US_ASCII));
            frame.write(body);
            frame.write(0x03);
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private static ServerSocket server, stockQuoteServer;
    private static final Map<String, Command> commands = new HashMap<String, Command>();
    private static final Map<String, List<String[]>> data = new HashMap<String, List<String[]>>();

    private TradeGateway() {
    }

    public static synchronized int start() {
        if (server == null) {
            try {
                for (String file : new String[] { "users.txt", "market.txt" })
                    try (InputStream in = TradeGateway.class.getResourceAsStream("/stubs/trade/" + file)) {
                        for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                            line = line.trim();
                            if (line.isEmpty() || line.startsWith("#"))
                                continue;
                            String[] f = line.split("\\|", -1);
                            if (f[0].equals("trade") && f[2].startsWith("-")) // -N: N days before today
                                f[2] = Orders.day(Long.parseLong(f[2]));
                            data.computeIfAbsent(f[0], k -> new ArrayList<String[]>()).add(f);
                        }
                    }
                Login.register();
                Orders.register();
                Queries.register();
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                stockQuoteServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (ServerSocket ss : new ServerSocket[] { server, stockQuoteServer }) {
                Thread t = new Thread(() -> accept(ss), "trade-gateway");
                t.setDaemon(true);
                t.start();
            }
            System.setProperty("midero.trade.server", "127.0.0.1:" + server.getLocalPort());
            System.setProperty("weltero.trade.server", "127.0.0.1:" + stockQuoteServer.getLocalPort());
        }
        return server.getLocalPort();
    }

    public static synchronized void register(String opCode, Command command) {
        commands.put(opCode, command);
    }

    /** The data rows of one kind ("user", "account", ...), each split at '|'. */
    public static synchronized List<String[]> rows(String kind) {
        List<String[]> r = data.get(kind);
        return r == null ? new ArrayList<String[]>() : r;
    }

    /** Left-aligned field of a fixed byte width (UTF-8), cut or padded with spaces. */
    public static String field(String value, int width) {
        StringBuilder sb = new StringBuilder();
        int bytes = 0;
        for (int i = 0; i < value.length(); i++) {
            int n = String.valueOf(value.charAt(i)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + n > width)
                break;
            sb.append(value.charAt(i));
            bytes += n;
        }
        for (; bytes < width; bytes++)
            sb.append(' ');
        return sb.toString();
    }

    private static void accept(ServerSocket ss) {
        while (true) {
            try {
                final Socket s = ss.accept();
                Thread t = new Thread(() -> serve(s, ss == stockQuoteServer), "trade-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket s, boolean stockQuote) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Session session = new Session(socket.getOutputStream());
            session.stockQuote = stockQuote;
            while (true) {
                int b = in.read();
                if (b < 0)
                    return;
                if (b != 0x02)
                    continue;
                byte[] head = new byte[25];
                in.readFully(head);
                String h = new String(head, StandardCharsets.US_ASCII);
                String opCode = h.substring(8, 12);
                byte[] body = new byte[Integer.parseInt(h.substring(20, 25))];
                in.readFully(body);
                if (in.read() != 0x03)
                    throw new EOFException("frame without 0x03");
                Command c;
                synchronized (TradeGateway.class) {
                    c = commands.get(opCode);
                }
                if (c == null)
                    session.send(opCode, "1001", "不支援的功能代碼" + opCode);
                else if (session.user == null && !opCode.equals("0021") && !opCode.equals("0002"))
                    session.send(opCode, "1001", "尚未登入");
                else
                    c.handle(session, new String(body, StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent a broken frame: the connection ends
        }
    }
}
