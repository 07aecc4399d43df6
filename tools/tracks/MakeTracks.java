import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds src/main/resources/trck1.tk .. trck6.tk from the descriptions tools/tracks/trck1.txt ..
 * trck6.txt. Run from the repository root:
 *
 *     java tools/tracks/MakeTracks.java [outputDir]
 *
 * Description lines ('#' starts a comment):
 *     LINE   length height           straight piece
 *     TURN   length degrees height   degrees > 0 turn the heading from +Z toward +X; a multiple
 *                                    of 10, so the game's 2-degree steps add up exactly
 *     BEZIER size                    closes the loop with size*10 samples; must be last
 *     OBJ    type x y z              object on the piece above, world position in units
 *                                    (the first LINE runs from the origin along +Z at x = 0)
 *     CP     distance seconds        checkpoint: distance from start, time for the leg
 *
 * Output (big-endian, as CGTrack/CGTrackPiece/MissionParams read it):
 *     byte pieceCount
 *     pieceCount x { byte type; int length; byte angle (= -degrees/5); int height;
 *                    byte bezier; byte objCount; objCount x { byte type; int x; int y; int z } }
 *     int paramCount; paramCount x { int keyLen; key; int valLen; value }
 */
public class MakeTracks {

    static final int LINE = 0, TURN = 1, BEZIER = 2;

    static class Piece {
        int type, length, degrees, height, bezier;
        List<int[]> objects = new ArrayList<>();
    }

    public static void main(String[] args) throws IOException {
        Path in = Path.of("tools", "tracks");
        Path out = Path.of(args.length > 0 ? args[0] : "src/main/resources");
        Files.createDirectories(out);
        for (int n = 1; n <= 6; n++) {
            byte[] data = build(in.resolve("trck" + n + ".txt"));
            Files.write(out.resolve("trck" + n + ".tk"), data);
            System.out.println("wrote " + out.resolve("trck" + n + ".tk") + " (" + data.length + " bytes)");
        }
    }

    static byte[] build(Path file) throws IOException {
        List<Piece> pieces = new ArrayList<>();
        List<int[]> checkpoints = new ArrayList<>();
        int lineNo = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.US_ASCII)) {
            lineNo++;
            String line = raw.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] t = line.split("\\s+");
            String where = file + ":" + lineNo + ": ";
            Piece p = new Piece();
            switch (t[0]) {
                case "LINE":
                    p.type = LINE; p.length = num(t, 1); p.height = num(t, 2);
                    check(p.length > 0, where + "LINE length must be > 0");
                    pieces.add(p);
                    break;
                case "TURN":
                    p.type = TURN; p.length = num(t, 1); p.degrees = num(t, 2); p.height = num(t, 3);
                    check(p.length > 0, where + "TURN length must be > 0");
                    check(p.degrees != 0 && p.degrees % 10 == 0 && Math.abs(p.degrees) < 360,
                          where + "TURN degrees must be a non-zero multiple of 10 below 360");
                    pieces.add(p);
                    break;
                case "BEZIER":
                    p.type = BEZIER; p.bezier = num(t, 1);
                    check(p.bezier >= 1 && p.bezier <= 12, where + "BEZIER size must be 1..12");
                    pieces.add(p);
                    break;
                case "OBJ":
                    check(!pieces.isEmpty(), where + "OBJ needs a piece before it");
                    pieces.get(pieces.size() - 1).objects.add(new int[] {num(t, 1), num(t, 2), num(t, 3), num(t, 4)});
                    break;
                case "CP":
                    checkpoints.add(new int[] {num(t, 1), num(t, 2)});
                    break;
                default:
                    throw new IllegalArgumentException(where + "unknown keyword " + t[0]);
            }
        }

        check(pieces.size() >= 2 && pieces.size() <= 127, file + ": 2..127 pieces needed");
        check(pieces.get(0).type == LINE, file + ": the first piece must be a LINE");
        for (int i = 0; i < pieces.size(); i++)
            check((pieces.get(i).type == BEZIER) == (i == pieces.size() - 1),
                  file + ": exactly one BEZIER, as the last piece");
        check(checkpoints.size() >= 5, file + ": at least 5 checkpoints");
        check(checkpoints.get(0)[0] > 400, file + ": the first checkpoint must lie past 400 (the start)");
        for (int i = 1; i < checkpoints.size(); i++)
            check(checkpoints.get(i)[0] > checkpoints.get(i - 1)[0], file + ": checkpoints must ascend");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeByte(pieces.size());
        for (Piece p : pieces) {
            d.writeByte(p.type);
            d.writeInt(p.length);
            d.writeByte(-p.degrees / 5);
            d.writeInt(p.height);
            d.writeByte(p.bezier);
            d.writeByte(p.objects.size());
            for (int[] o : p.objects) {
                d.writeByte(o[0]);
                d.writeInt(o[1]);
                d.writeInt(o[2]);
                d.writeInt(o[3]);
            }
        }
        d.writeInt(2 * checkpoints.size());
        for (int i = 0; i < checkpoints.size(); i++) {
            param(d, "ChP_Dist_" + (i + 1), "" + checkpoints.get(i)[0]);
            param(d, "ChP_Time_" + (i + 1), "" + checkpoints.get(i)[1]);
        }
        return bytes.toByteArray();
    }

    static void param(DataOutputStream d, String key, String value) throws IOException {
        d.writeInt(key.length());
        d.writeBytes(key);
        d.writeInt(value.length());
        d.writeBytes(value);
    }

    static int num(String[] t, int i) {
        if (i >= t.length) throw new IllegalArgumentException("missing value in: " + String.join(" ", t));
        return Integer.parseInt(t[i]);
    }

    static void check(boolean ok, String message) {
        if (!ok) throw new IllegalArgumentException(message);
    }
}
