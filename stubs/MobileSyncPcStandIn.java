/*
 * Stand-in for the PC program of the mobile sync feature, which can't be had. It is not part of the app:
 * a JDK-only program run with the source launcher, inside the network namespace of stubs/mobilesync-pc.sh.
 *
 *   java stubs/MobileSyncPcStandIn.java serve --name NAME --share SHARE --password PASSWORD --state DIR
 *       answers discovery (UDP 10201) with NAME, answers a SyncRequest (TCP 10200) with the encrypted accept
 *       message (the plain refusal while DIR/refuse exists), and records every frame in DIR/received.log.
 *   java stubs/MobileSyncPcStandIn.java getack APP_IP --name NAME    sends the PC's GetAck datagram to APP_IP:10202
 *   java stubs/MobileSyncPcStandIn.java check|progress APP_IP        asks APP_IP:10200, prints the answer
 *   java stubs/MobileSyncPcStandIn.java resolve APP_IP --name NAME   likewise
 *
 * Frames are an int32 little-endian length and then UTF-16 JSON; the app writes big-endian and reads
 * little-endian. The accept message is AES/CBC/PKCS5Padding with the first 16 bytes of SHA-256 over the app's
 * DeviceID as key, sent as a random 16-byte IV followed by the ciphertext.
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MobileSyncPcStandIn {

    static final int TCP_PORT = 10200, DISCOVERY_PORT = 10201, ACK_PORT = 10202;

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            usage();
        }
        Map<String, String> options = new HashMap<>();
        List<String> plain = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("--") && i + 1 < args.length) {
                options.put(args[i].substring(2), args[++i]);
            } else {
                plain.add(args[i]);
            }
        }
        String name = options.getOrDefault("name", "SYNC-PC");
        switch (args[0]) {
            case "serve":
                serve(name, options.getOrDefault("share", "SyncShare"), options.getOrDefault("password", "sync-pass"),
                        new File(options.getOrDefault("state", ".")));
                break;
            case "getack":
                byte[] datagram = utf16le("[{\"ModuleRequest\":9,\"SyncRequest\":{\"MsgType\":1,\"DeviceID\":"
                        + Json.write(name) + "}}]");
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName(appIp(plain)), ACK_PORT));
                }
                break;
            case "check":
                request(appIp(plain), "[{\"ModuleRequest\":1}]");
                break;
            case "resolve":
                request(appIp(plain), "[{\"ModuleRequest\":2,\"SyncRequest\":{\"DeviceID\":" + Json.write(name) + "}}]");
                break;
            case "progress":
                request(appIp(plain), "[{\"ModuleRequest\":5}]");
                break;
            default:
                usage();
        }
    }

    static void usage() {
        System.err.println("usage: serve --name NAME --share SHARE --password PASSWORD --state DIR"
                + " | getack APP_IP --name NAME | check APP_IP | resolve APP_IP --name NAME | progress APP_IP");
        System.exit(64);
    }

    static String appIp(List<String> plain) {
        if (plain.isEmpty()) {
            usage();
        }
        return plain.get(0);
    }

    // ---------------------------------------------------------------- serve

    static void serve(String name, String share, String password, File state) throws Exception {
        final String accept = "[{\"ModuleRequest\":12,\"SyncRequest\":{\"MsgType\":2,\"DeviceID\":" + Json.write(name)
                + ",\"Share\":" + Json.write(share) + ",\"ShareData\":" + Json.write(password) + "}}]";
        if (frame(encrypt("size-check", utf16le(accept))).length > 4096) {
            System.err.println("the accept message for these values is longer than the 4096 bytes the app reads at once");
            System.exit(2);
        }
        state.mkdirs();
        final File log = new File(state, "received.log");
        final File refuse = new File(state, "refuse");

        final DatagramSocket discovery = new DatagramSocket(DISCOVERY_PORT);
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(TCP_PORT));

        Thread discoveryThread = new Thread(() -> {
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            byte[] reply = new byte[4 + nameBytes.length + 1];
            System.arraycopy(nameBytes, 0, reply, 4, nameBytes.length);
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                    discovery.receive(query);
                    discovery.send(new DatagramPacket(reply, reply.length, query.getAddress(), DISCOVERY_PORT));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        discoveryThread.setDaemon(true);
        discoveryThread.start();
        System.out.println("ready");
        System.out.flush();

        while (true) {
            final Socket client = server.accept();
            new Thread(() -> {
                try (Socket socket = client) {
                    socket.setSoTimeout(10000);
                    byte[] payload = readFrame(socket);
                    if (payload == null) {
                        return;
                    }
                    Object message = Json.parse(decode(payload));
                    Object module = Json.get(message, 0, "ModuleRequest");
                    String line = "module=" + (module == null ? "-" : Json.write(module)) + "\tfrom="
                            + socket.getInetAddress().getHostAddress() + "\t" + Json.write(message);
                    synchronized (log) {
                        try (Writer writer = new FileWriter(log, StandardCharsets.UTF_8, true)) {
                            writer.write(line + "\n");
                        }
                        System.out.println(line);
                        System.out.flush();
                    }
                    if (module instanceof Long && (Long) module == 12) {
                        Object deviceId = Json.get(message, 0, "SyncRequest", "DeviceID");
                        byte[] answer;
                        if (refuse.exists() || !(deviceId instanceof String) || ((String) deviceId).isEmpty()) {
                            answer = utf16le("[{\"SyncRequest\":{\"MsgType\":3}}]");
                        } else {
                            answer = encrypt((String) deviceId, utf16le(accept));
                        }
                        OutputStream out = socket.getOutputStream();
                        out.write(frame(answer));
                        out.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    // ---------------------------------------------------------------- client requests

    static void request(String appIp, String json) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(appIp, TCP_PORT), 2000);
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            out.write(frame(utf16le(json)));
            out.flush();
            byte[] answer = readFrame(socket);
            if (answer == null) {
                throw new IOException("no answer frame");
            }
            System.out.println(Json.write(Json.parse(decode(answer))));
        } catch (Exception e) {
            System.err.println(appIp + ":" + TCP_PORT + ": " + e);
            System.exit(1);
        }
    }

    // ---------------------------------------------------------------- framing, encoding, encryption

    static byte[] frame(byte[] payload) {
        return ByteBuffer.allocate(4 + payload.length).order(ByteOrder.LITTLE_ENDIAN).putInt(payload.length).put(payload).array();
    }

    /** One frame, or null for a length below 2 or above 1 MiB. */
    static byte[] readFrame(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        int length = Integer.reverseBytes(in.readInt());
        if (length < 2 || length > 1 << 20) {
            return null;
        }
        byte[] payload = new byte[length];
        in.readFully(payload);
        return payload;
    }

    static byte[] utf16le(String text) {
        return text.getBytes(StandardCharsets.UTF_16LE);
    }

    /** Picks the byte order by the first code unit: "00 5B" is big-endian, "5B 00" little-endian. */
    static String decode(byte[] payload) {
        boolean bigEndian = payload.length >= 2 && payload[0] == 0 && payload[1] != 0;
        return new String(payload, bigEndian ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_16LE);
    }

    static byte[] encrypt(String password, byte[] plain) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), 16);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(iv);
        out.write(cipher.doFinal(plain));
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON

    /** Objects are LinkedHashMaps, arrays Lists, numbers Long or Double. Text after the first value is ignored. */
    static class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            return new Json(text).value();
        }

        /** Follows list indexes and object keys; null where the path does not exist. */
        static Object get(Object value, Object... path) {
            for (Object step : path) {
                if (step instanceof Integer && value instanceof List && (Integer) step < ((List<?>) value).size()) {
                    value = ((List<?>) value).get((Integer) step);
                } else if (step instanceof String && value instanceof Map) {
                    value = ((Map<?, ?>) value).get(step);
                } else {
                    return null;
                }
            }
            return value;
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                String separator = "";
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(separator);
                    write(entry.getKey(), out);
                    out.append(':');
                    write(entry.getValue(), out);
                    separator = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String separator = "";
                for (Object item : (List<?>) value) {
                    out.append(separator);
                    write(item, out);
                    separator = ",";
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else if (value instanceof Double && (Double) value == Math.rint((Double) value) && !((Double) value).isInfinite()) {
                out.append(((Double) value).longValue());
            } else {
                out.append(value);
            }
        }

        private Object value() {
            skipSpace();
            if (pos >= text.length()) {
                throw new IllegalArgumentException("JSON ends early");
            }
            char c = text.charAt(pos);
            if (c == '{') {
                pos++;
                Map<String, Object> object = new LinkedHashMap<>();
                if (peek() == '}') {
                    pos++;
                    return object;
                }
                while (true) {
                    skipSpace();
                    String key = string();
                    expect(':');
                    object.put(key, value());
                    if (next() == '}') {
                        return object;
                    }
                    pos--;
                    expect(',');
                }
            }
            if (c == '[') {
                pos++;
                List<Object> array = new ArrayList<>();
                if (peek() == ']') {
                    pos++;
                    return array;
                }
                while (true) {
                    array.add(value());
                    if (next() == ']') {
                        return array;
                    }
                    pos--;
                    expect(',');
                }
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            if (number.isEmpty()) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
            }
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            if (pos >= text.length() || text.charAt(pos) != '"') {
                throw new IllegalArgumentException("string expected at " + pos);
            }
            pos++;
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = text.charAt(pos++);
                if (c == '"') {
                    return out.toString();
                }
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = text.charAt(pos++);
                switch (e) {
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'u':
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: out.append(e); // \" \\ \/
                }
            }
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private char peek() {
            skipSpace();
            return pos < text.length() ? text.charAt(pos) : 0;
        }

        private char next() {
            char c = peek();
            pos++;
            return c;
        }

        private void expect(char c) {
            if (next() != c) {
                throw new IllegalArgumentException("'" + c + "' expected at " + (pos - 1));
            }
        }
    }
}
