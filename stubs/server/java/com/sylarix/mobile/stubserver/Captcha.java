/*
 * Builds a tap-order image check: the constructor shuffles the four shape names into a tap
 * sequence, places each shape at a random centre at least three radii from those already placed,
 * paints it into an RGB pixel array and encodes that array as a base64 PNG. centres is filled in
 * tap order from the placement list, so verify can compare the i-th tap after "||" with the i-th
 * centre and reject any tap farther than TOLERANCE from it. png writes unfiltered rows, deflates
 * them and wraps them in IHDR, IDAT and IEND chunks, each with its CRC32.
 */
package com.sylarix.mobile.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The click captcha of auth/getcaptcha: a PNG with the four shapes (square, tri, star, circle) drawn
 * in plain colours at random places, and the order to tap them. The app (CaptchaView) scales taps to
 * image pixels and sends "28||x1-y1,x2-y2,x3-y3,x4-y4"; each tap must land on its shape.
 */
class Captcha {
    static final String[] SHAPES = {"square", "tri", "star", "circle"};
    static final int WIDTH = 600;
    static final int HEIGHT = 320;
    private static final int RADIUS = 36;
    /** How far (px) a tap may be from a shape's centre. */
    private static final int TOLERANCE = RADIUS + 6;
    private static final int[] COLOURS = {0x2E86DE, 0xE74C3C, 0xF39C12, 0x27AE60};
    private static final int BACKGROUND = 0xE8EEF4;

    private static final Random RANDOM = new Random();

    /** Shape names in tap order. */
    final List<String> sequence;
    /** Centres {x, y} in tap order. */
    final List<int[]> centres = new ArrayList<>();
    final String pngBase64;

    Captcha() {
        List<String> order = new ArrayList<>(Arrays.asList(SHAPES));
        Collections.shuffle(order, RANDOM);
        sequence = order;

        List<int[]> placed = new ArrayList<>();
        int[] rgb = new int[WIDTH * HEIGHT];
        Arrays.fill(rgb, BACKGROUND);
        for (int i = 0; i < SHAPES.length; i++) {
            int[] c;
            do {
                c = new int[]{RADIUS + 10 + RANDOM.nextInt(WIDTH - 2 * RADIUS - 20),
                        RADIUS + 10 + RANDOM.nextInt(HEIGHT - 2 * RADIUS - 20)};
            } while (overlaps(c, placed));
            placed.add(c);
            draw(rgb, SHAPES[i], c[0], c[1], COLOURS[i]);
        }
        for (String name : sequence) {
            centres.add(placed.get(Arrays.asList(SHAPES).indexOf(name)));
        }
        pngBase64 = Base64.getEncoder().encodeToString(png(rgb, WIDTH, HEIGHT));
    }

    /** Checks "28||x1-y1,x2-y2,x3-y3,x4-y4" against the shapes in order. */
    boolean verify(String captcha) {
        int sep = captcha.indexOf("||");
        if (sep < 0) {
            return false;
        }
        String[] taps = captcha.substring(sep + 2).split(",");
        if (taps.length != centres.size()) {
            return false;
        }
        for (int i = 0; i < taps.length; i++) {
            String[] xy = taps[i].split("-");
            if (xy.length != 2) {
                return false;
            }
            try {
                int dx = Integer.parseInt(xy[0].trim()) - centres.get(i)[0];
                int dy = Integer.parseInt(xy[1].trim()) - centres.get(i)[1];
                if (dx * dx + dy * dy > TOLERANCE * TOLERANCE) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    private static boolean overlaps(int[] c, List<int[]> placed) {
        for (int[] p : placed) {
            int dx = p[0] - c[0];
            int dy = p[1] - c[1];
            if (dx * dx + dy * dy < (3 * RADIUS) * (3 * RADIUS)) {
                return true;
            }
        }
        return false;
    }

    private static void draw(int[] rgb, String shape, int cx, int cy, int colour) {
        double[][] poly = null;
        switch (shape) {
            case "square":
                double h = RADIUS * 0.8;
                poly = new double[][]{{cx - h, cy - h}, {cx + h, cy - h}, {cx + h, cy + h}, {cx - h, cy + h}};
                break;
            case "tri":
                poly = new double[][]{{cx, cy - RADIUS}, {cx + RADIUS * 0.9, cy + RADIUS * 0.6}, {cx - RADIUS * 0.9, cy + RADIUS * 0.6}};
                break;
            case "star":
                poly = new double[10][];
                for (int i = 0; i < 10; i++) {
                    double r = i % 2 == 0 ? RADIUS : RADIUS * 0.42;
                    double a = -Math.PI / 2 + i * Math.PI / 5;
                    poly[i] = new double[]{cx + r * Math.cos(a), cy + r * Math.sin(a)};
                }
                break;
            default:
                break;
        }
        for (int y = cy - RADIUS; y <= cy + RADIUS; y++) {
            for (int x = cx - RADIUS; x <= cx + RADIUS; x++) {
                boolean in = poly == null
                        ? (x - cx) * (x - cx) + (y - cy) * (y - cy) <= RADIUS * RADIUS * 0.8
                        : inside(poly, x + 0.5, y + 0.5);
                if (in && x >= 0 && y >= 0 && x < WIDTH && y < HEIGHT) {
                    rgb[y * WIDTH + x] = colour;
                }
            }
        }
    }

    private static boolean inside(double[][] poly, double x, double y) {
        boolean in = false;
        for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
            if ((poly[i][1] > y) != (poly[j][1] > y)
                    && x < (poly[j][0] - poly[i][0]) * (y - poly[i][1]) / (poly[j][1] - poly[i][1]) + poly[i][0]) {
                in = !in;
            }
        }
        return in;
    }

    /** A plain 8-bit RGB PNG. */
    static byte[] png(int[] rgb, int w, int h) {
        byte[] raw = new byte[h * (1 + w * 3)];
        int k = 0;
        for (int y = 0; y < h; y++) {
            raw[k++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                int c = rgb[y * w + x];
                raw[k++] = (byte) (c >> 16);
                raw[k++] = (byte) (c >> 8);
                raw[k++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
