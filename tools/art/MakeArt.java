import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Makes the placeholder resources at the jar root from tools/art/images.txt:
 * the five image sheets (X.png + X.txt index), the loose PNG files, the font
 * (/font_small_grey.fte, glyphs rendered from DejaVu Sans Mono) and a silent
 * /skiJump.mid.
 *
 * Run from the repo root: java tools/art/MakeArt.java [outputDir]
 * (default outputDir: src/main/resources).
 */
public class MakeArt {
    static final String TABLE = "tools/art/images.txt";
    static final String[] SHEETS = {"logo", "font", "menu", "kart", "kart_shadow"};
    static final int SHEET_WIDTH = 256;

    // Font: N x N cells of CELL px; cell i is column i % N, row i / N.
    static final String FONT_TTF = "/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf";
    static final String FONT_KEY = "font_small_grey";
    static final int N = 14, CELL = 16;
    static final float FONT_PX = 13f;   // ink fits rows 0..14 with the baseline at 12
    static final int BASELINE = 12;
    static final int UNUSED_CODE = 0xFFFF; // a Unicode noncharacter: no text contains it

    record Img(String name, int w, int h, String colour, String where) {}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        File out = new File(args.length > 0 ? args[0] : "src/main/resources");
        out.mkdirs();

        List<Img> images = readTable();
        Map<String, List<Img>> sheets = new LinkedHashMap<>();
        for (String s : SHEETS) sheets.put(s, new ArrayList<>());
        for (Img im : images) {
            if (im.where.equals("file")) {
                ImageIO.write(flat(im, BufferedImage.TYPE_INT_RGB), "png", new File(out, im.name + ".png"));
            } else if (sheets.containsKey(im.where)) {
                sheets.get(im.where).add(im);
            } else {
                throw new IllegalArgumentException(im.name + ": unknown place " + im.where);
            }
        }
        for (Map.Entry<String, List<Img>> e : sheets.entrySet()) writeSheet(out, e.getKey(), e.getValue());
        writeFontFile(out);
        writeSilentMidi(new File(out, "skiJump.mid"));
        System.out.println("MakeArt: " + images.size() + " images written to " + out);
    }

    /** Reads "name w h colour where [note]" lines; # starts a comment line. */
    static List<Img> readTable() throws IOException {
        List<Img> list = new ArrayList<>();
        Set<String> names = new HashSet<>(), colours = new HashSet<>();
        for (String line : Files.readAllLines(new File(TABLE).toPath(), StandardCharsets.US_ASCII)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+");
            Img im = new Img(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], f[4]);
            if (!names.add(im.name)) throw new IllegalArgumentException("name twice: " + im.name);
            if (!im.colour.equals("glyphs") && !colours.add(im.colour))
                throw new IllegalArgumentException("colour twice: " + im.colour + " (" + im.name + ")");
            list.add(im);
        }
        return list;
    }

    static BufferedImage flat(Img im, int type) {
        BufferedImage b = new BufferedImage(im.w, im.h, type);
        Graphics2D g = b.createGraphics();
        g.setColor(new Color(Integer.parseInt(im.colour, 16)));
        g.fillRect(0, 0, im.w, im.h);
        g.dispose();
        return b;
    }

    /** Shelf packing, left to right in table order; index lines "name = x y w h" + CR LF. */
    static void writeSheet(File out, String sheet, List<Img> list) throws IOException {
        int width = SHEET_WIDTH;
        for (Img im : list) width = Math.max(width, im.w);
        int[][] pos = new int[list.size()][];
        int x = 0, y = 0, rowH = 0;
        for (int i = 0; i < list.size(); i++) {
            Img im = list.get(i);
            if (x + im.w > width) { x = 0; y += rowH; rowH = 0; }
            pos[i] = new int[]{x, y};
            x += im.w;
            rowH = Math.max(rowH, im.h);
        }
        int height = Math.max(1, y + rowH);
        BufferedImage sheetImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheetImg.createGraphics();
        StringBuilder index = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Img im = list.get(i);
            BufferedImage part = im.colour.equals("glyphs") ? fontSheet(im) : flat(im, BufferedImage.TYPE_INT_ARGB);
            g.drawImage(part, pos[i][0], pos[i][1], null);
            index.append(im.name).append(" = ").append(pos[i][0]).append(' ').append(pos[i][1])
                 .append(' ').append(im.w).append(' ').append(im.h).append("\r\n");
        }
        g.dispose();
        ImageIO.write(sheetImg, "png", new File(out, sheet + ".png"));
        Files.write(new File(out, sheet + ".txt").toPath(), index.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** Cells 0..94 hold ASCII 32..126, cells 95..190 Latin-1 160..255, the rest nothing. */
    static int charCode(int cell) {
        if (cell < 95) return 32 + cell;
        if (cell < 191) return 160 + (cell - 95);
        return UNUSED_CODE;
    }

    static Font font() throws Exception {
        return Font.createFont(Font.TRUETYPE_FONT, new File(FONT_TTF)).deriveFont(FONT_PX);
    }

    /** White glyphs with a 1 px dark shadow (readable on light scenery) on a transparent sheet. */
    static BufferedImage fontSheet(Img im) throws IOException {
        if (im.w != N * CELL || im.h != N * CELL) throw new IllegalArgumentException("font sheet must be " + N * CELL);
        BufferedImage b = new BufferedImage(im.w, im.h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = b.createGraphics();
        try { g.setFont(font()); } catch (Exception e) { throw new IOException(e); }
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int i = 0; i < N * N; i++) {
            int code = charCode(i);
            if (code == UNUSED_CODE || !g.getFont().canDisplay(code)) continue;
            int cx = (i % N) * CELL, cy = (i / N) * CELL;
            String s = String.valueOf((char) code);
            g.setClip(cx, cy, CELL, CELL);
            g.setColor(new Color(0x202020));
            g.drawString(s, cx + 1, cy + BASELINE + 1);
            g.setColor(Color.WHITE);
            g.drawString(s, cx, cy + BASELINE);
        }
        g.dispose();
        return b;
    }

    /** int nameLen, name bytes, int textureSize, int N, N*N x {short code, int x, int y, int advance}. */
    static void writeFontFile(File out) throws Exception {
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = scratch.createGraphics().getFontMetrics(font());
        try (DataOutputStream d = new DataOutputStream(new FileOutputStream(new File(out, FONT_KEY + ".fte")))) {
            byte[] name = (FONT_KEY + ".png").getBytes(StandardCharsets.US_ASCII);
            d.writeInt(name.length);
            d.write(name);
            d.writeInt(N * CELL);
            d.writeInt(N);
            for (int i = 0; i < N * N; i++) {
                int code = charCode(i);
                d.writeShort(code);
                d.writeInt((i % N) * CELL);
                d.writeInt((i / N) * CELL);
                d.writeInt(code == UNUSED_CODE ? 0 : fm.charWidth(code));
            }
        }
    }

    /** Standard MIDI File, format 0, one track: tempo 120 bpm, then End of Track after 384 ticks (2 s). */
    static void writeSilentMidi(File f) throws IOException {
        byte[] track = {
            0x00, (byte) 0xFF, 0x51, 0x03, 0x07, (byte) 0xA1, 0x20,   // delta 0: tempo 500000 us per quarter
            (byte) 0x83, 0x00, (byte) 0xFF, 0x2F, 0x00                 // delta 384: End of Track
        };
        try (DataOutputStream d = new DataOutputStream(new FileOutputStream(f))) {
            d.writeBytes("MThd");
            d.writeInt(6);
            d.writeShort(0);    // format 0
            d.writeShort(1);    // one track
            d.writeShort(96);   // ticks per quarter note
            d.writeBytes("MTrk");
            d.writeInt(track.length);
            d.write(track);
        }
    }
}
