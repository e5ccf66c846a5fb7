// Stand-in for a Minecraft 1.8 client (protocol 47, offline, no compression): joins as a named player, answers
// keep-alives, moves each tick, confirms teleports and keeps what the server tells it.
package client;

import java.io.*;
import java.net.Socket;
import java.nio.ByteBuffer;

public class Client {
    public volatile int entityId, particles;
    public volatile float health;
    public volatile double x, y, z, vx, vy, vz;
    public final StringBuffer chat = new StringBuffer();
    private final Socket socket;
    private volatile boolean print;

    public Client(String name, int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        send(0, 47, "127.0.0.1", new byte[]{(byte) (port >> 8), (byte) port}, 2);
        send(0, name);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataInputStream login = packet(in);
        // Login Success is id 2; the only other answer is a kick.
        if (readVarInt(login) != 2)
            throw new IOException(new String(bytes(login), "UTF-8"));
        new Thread(() -> listen(in)).start();
    }

    public void chat(String text) throws IOException {
        send(1, text);
    }

    public void move(double x, double y, double z, float yaw) throws IOException {
        send(6, ByteBuffer.allocate(33).putDouble(x).putDouble(y).putDouble(z).putFloat(yaw).putFloat(0).put((byte) 1).array());
    }

    public void attack(int target) throws IOException {
        send(2, target, 1);
    }

    public void close() throws IOException {
        socket.close();
    }

    private void listen(DataInputStream in) {
        try {
            while (true) {
                DataInputStream p = packet(in);
                int id = readVarInt(p);
                if (id == 0x00) {
                    send(0, readVarInt(p));
                } else if (id == 0x01) {
                    entityId = p.readInt();
                    new Thread(this::tick).start();
                } else if (id == 0x02 || id == 0x40) {
                    chat.append(new String(bytes(p), "UTF-8")).append('\n');
                } else if (id == 0x06) {
                    health = p.readFloat();
                } else if (id == 0x08) {
                    // Reads x, y, z and yaw and sends them back with pitch 0; the received pitch
                    // and the flags byte that marks fields as relative are ignored, whereas a real
                    // 1.8 client adds relative fields to its current position.
                    move(x = p.readDouble(), y = p.readDouble(), z = p.readDouble(), p.readFloat());
                } else if (id == 0x12 && readVarInt(p) == entityId) {
                    vx = p.readShort() / 8000.0;
                    vy = p.readShort() / 8000.0;
                    vz = p.readShort() / 8000.0;
                } else if (id == 0x2A) {
                    // Counts Particle packets, not particles: a real client shows as many
                    // particles as the packet's count field gives, but here each packet adds one
                    // whatever that count is.
                    particles++;
                }
            }
        } catch (IOException closed) {
        }
    }

    // The server ticks a player only while its client sends a movement packet each tick. Each second main's
    // client prints the new chat messages, then its health, velocity and the particles shown in that second.
    private void tick() {
        try {
            for (int i = 1, seen = 0; ; i++) {
                send(3, new byte[]{1});
                Thread.sleep(50);
                if (print && i % 20 == 0) {
                    System.out.print(chat.substring(seen));
                    seen = chat.length();
                    System.out.println("entity " + entityId + ", health " + health + ", velocity " + vx + " " + vy + " " + vz + ", particles " + particles);
                    particles = 0;
                }
            }
        } catch (Exception closed) {
        }
    }

    private synchronized void send(int id, Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        writeVarInt(d, id);
        for (Object f : fields) {
            if (f instanceof Integer) {
                writeVarInt(d, (Integer) f);
            } else if (f instanceof String) {
                byte[] s = ((String) f).getBytes("UTF-8");
                writeVarInt(d, s.length);
                d.write(s);
            } else {
                d.write((byte[]) f);
            }
        }
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        writeVarInt(out, bytes.size());
        bytes.writeTo(out);
    }

    private static byte[] bytes(DataInputStream in) throws IOException {
        byte[] data = new byte[readVarInt(in)];
        in.readFully(data);
        return data;
    }

    private static DataInputStream packet(DataInputStream in) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(bytes(in)));
    }

    private static int readVarInt(DataInputStream in) throws IOException {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = in.readUnsignedByte();
            value |= (b & 0x7F) << shift;
            if (b < 0x80)
                return value;
        }
    }

    private static void writeVarInt(DataOutputStream out, int value) throws IOException {
        for (; (value & ~0x7F) != 0; value >>>= 7)
            out.writeByte(value & 0x7F | 0x80);
        out.writeByte(value);
    }

    // main(NAME [PORT]): a line "move X Y Z YAW" moves, "attack ID" attacks, any other is chat.
    public static void main(String[] args) throws Exception {
        Client c = new Client(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 25565);
        c.print = true;
        BufferedReader lines = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = lines.readLine()) != null; ) {
            String[] w = line.split(" ");
            if (w[0].equals("move"))
                c.move(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Float.parseFloat(w[4]));
            else if (w[0].equals("attack"))
                c.attack(Integer.parseInt(w[1]));
            else
                c.chat(line);
        }
        System.exit(0);
    }
}
