// Stand-in for the login server (stubs/, see README): no SQL Server can be had here. It speaks just
// enough TDS 7.1 over plain sockets for the jTDS driver to sign in, and accepts every login.
// Run: java stubs/login-server/LoginServer.java [port]   (listens on 127.0.0.1, port 1433)

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LoginServer {
    static final int LOGIN7 = 0x10, SQL_BATCH = 0x01, REPLY = 0x04;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1433;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("login server stand-in on 127.0.0.1:" + port);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    static void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                int type = readMessage(in, message);
                if (type < 0) {
                    return;
                }
                byte[] data = message.toByteArray();
                // Messages of any other type are read and get no reply here, unlike SQL Server,
                // which answers them.
                if (type == LOGIN7) {
                    String database = login7String(data, 68);
                    System.out.println("login of " + login7String(data, 40) + " to " + database);
                    send(out, loginReply(database));
                } else if (type == SQL_BATCH) {
                    // Every batch gets the same one-row reply, whatever its text, unlike SQL
                    // Server, which runs the batch and returns its results.
                    send(out, selectReply());
                }
            }
        } catch (IOException e) {
            System.out.println("connection ended: " + e.getMessage());
        }
    }

    /** Reads packets up to the one marked last; returns the message type, or -1 at end of stream. */
    static int readMessage(DataInputStream in, ByteArrayOutputStream message) throws IOException {
        byte[] header = new byte[8];
        int type;
        do {
            if (in.read(header, 0, 1) < 1) {
                return -1;
            }
            in.readFully(header, 1, 7);
            type = header[0] & 0xff;
            byte[] body = new byte[((header[2] & 0xff) << 8 | (header[3] & 0xff)) - 8];
            in.readFully(body);
            message.write(body);
        } while ((header[1] & 0x01) == 0);
        return type;
    }

    /** A LOGIN7 string: its offset and length in characters stand at the given place. */
    static String login7String(byte[] data, int at) {
        int offset = u16(data, at), length = u16(data, at + 2);
        return new String(data, offset, length * 2, StandardCharsets.UTF_16LE);
    }

    static int u16(byte[] data, int at) {
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8;
    }

    static byte[] loginReply(String database) {
        Tokens t = new Tokens();
        t.envChange(1, bVarchar(database), bVarchar("master"));
        t.envChange(7, new byte[] {5, 0x09, 0x04, (byte) 0xd0, 0x00, 0x34}, new byte[] {0});
        t.envChange(4, bVarchar("4096"), bVarchar("4096"));
        Tokens ack = new Tokens();
        ack.bytes(1, 0x71, 0x00, 0x00, 0x01);
        ack.writeBytes(bVarchar("Microsoft SQL Server"));
        ack.bytes(8, 0, 0, 0);
        t.token(0xad, ack.toByteArray());
        t.done();
        return t.toByteArray();
    }

    /** The reply to jTDS's first batch: one row, one tinyint column holding 38 (@@MAX_PRECISION). */
    static byte[] selectReply() {
        Tokens t = new Tokens();
        t.bytes(0x81, 1, 0, 0, 0, 0, 0, 0x30, 0, 0xd1, 38);
        t.done();
        return t.toByteArray();
    }

    static byte[] bVarchar(String s) {
        byte[] text = s.getBytes(StandardCharsets.UTF_16LE);
        byte[] b = new byte[text.length + 1];
        b[0] = (byte) s.length();
        System.arraycopy(text, 0, b, 1, text.length);
        return b;
    }

    static void send(OutputStream out, byte[] payload) throws IOException {
        int length = payload.length + 8;
        out.write(new byte[] {REPLY, 0x01, (byte) (length >> 8), (byte) length, 0, 0, 1, 0});
        out.write(payload);
        out.flush();
    }

    static class Tokens extends ByteArrayOutputStream {
        void bytes(int... values) {
            for (int v : values) {
                write(v);
            }
        }

        void token(int type, byte[] body) {
            bytes(type, body.length & 0xff, body.length >> 8);
            write(body, 0, body.length);
        }

        void envChange(int type, byte[] newValue, byte[] oldValue) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(type);
            body.write(newValue, 0, newValue.length);
            body.write(oldValue, 0, oldValue.length);
            token(0xe3, body.toByteArray());
        }

        void done() {
            bytes(0xfd, 0, 0, 0, 0, 0, 0, 0, 0);
        }
    }
}
