import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds src/main/resources/gameTexts.EEE from tools/langpack/gameTexts.txt.
 * Run from the repo root:  java tools/langpack/MakeLangPack.java
 *
 * Output layout (big-endian, as read by Raldeno.LanguagePack):
 *   int K; K x { int id; int keyLen; keyLen ASCII bytes; int fontId }
 *   int L; L x { int nameLen; nameLen UTF-16 chars;
 *                K x { int len; len UTF-16 chars }; int F; F x { int len; len bytes } }
 * The game reads neither id, fontId nor the font names; id is the key's index, fontId is 0 and
 * each language lists the one font, Platform.defaultFont.
 */
public class MakeLangPack {
    static final String SOURCE = "tools/langpack/gameTexts.txt";
    static final String TARGET = "src/main/resources/gameTexts.EEE";
    static final String FONT = "/font_small_grey.fte";
    // Language order of the pack (SelectLanguageScreen, Options.languageNames).
    static final String[] LANGS = {"en", "fr", "de", "it", "es", "pt", "br"};
    // The pack's name of each language is that language's own text for its ID_LANGUAGE_ key.
    static final String[] NAME_KEYS = {"ID_LANGUAGE_ENGLISH", "ID_LANGUAGE_FRENCH", "ID_LANGUAGE_GERMAN",
            "ID_LANGUAGE_ITALIAN", "ID_LANGUAGE_SPANISH", "ID_LANGUAGE_PORTUGUESE", "ID_LANGUAGE_BRASIL"};
    // LanguagePack decodes into 1024-char buffers.
    static final int MAX_LEN = 1024;

    public static void main(String[] args) throws IOException {
        List<String> keys = new ArrayList<>();
        Map<String, String[]> texts = new HashMap<>();
        String[] current = null;
        int count = 0;
        int lineNo = 0;

        for (String line : Files.readAllLines(Path.of(SOURCE), StandardCharsets.UTF_8)) {
            lineNo++;
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#")) continue;

            if (t.startsWith("[") && t.endsWith("]")) {
                if (current != null && count != LANGS.length) fail(lineNo, "previous key has only " + count + " texts");
                String key = t.substring(1, t.length() - 1);
                if (!key.matches("[A-Z0-9_]+")) fail(lineNo, "bad key " + key);
                if (texts.containsKey(key)) fail(lineNo, "duplicate key " + key);
                current = new String[LANGS.length];
                count = 0;
                keys.add(key);
                texts.put(key, current);
                continue;
            }

            if (current == null || count == LANGS.length) fail(lineNo, "text without a key, or more than 7 texts");
            if (!t.startsWith(LANGS[count] + " \"")) fail(lineNo, "expected the " + LANGS[count] + " text");
            int first = line.indexOf('"');
            int last = line.lastIndexOf('"');
            if (last <= first) fail(lineNo, "text must be in double quotes");
            String text = line.substring(first + 1, last);
            if (text.length() > MAX_LEN) fail(lineNo, "text longer than " + MAX_LEN + " chars");
            for (char c : text.toCharArray()) {
                if (!((c >= 32 && c <= 126) || (c >= 160 && c <= 255)))
                    fail(lineNo, "character U+" + String.format("%04X", (int) c) + " is not printable Latin-1");
            }
            current[count++] = text;
        }
        if (current != null && count != LANGS.length) fail(lineNo, "last key has only " + count + " texts");
        for (String key : NAME_KEYS) {
            if (!texts.containsKey(key)) fail(0, "missing language name key " + key);
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            out.writeInt(i);                      // id
            out.writeInt(keys.get(i).length());
            out.writeBytes(keys.get(i));          // ASCII
            out.writeInt(0);                      // fontId
        }
        out.writeInt(LANGS.length);
        for (int lang = 0; lang < LANGS.length; lang++) {
            String name = texts.get(NAME_KEYS[lang])[lang];
            out.writeInt(name.length());
            out.writeChars(name);                 // UTF-16BE
            for (String key : keys) {
                String text = texts.get(key)[lang];
                out.writeInt(text.length());
                out.writeChars(text);
            }
            out.writeInt(1);                      // font names
            out.writeInt(FONT.length());
            out.writeBytes(FONT);
        }
        out.flush();
        Files.write(Path.of(TARGET), bytes.toByteArray());
        System.out.println("Wrote " + TARGET + ": " + keys.size() + " keys, " + LANGS.length + " languages, "
                + bytes.size() + " bytes");
    }

    static void fail(int lineNo, String message) {
        throw new IllegalArgumentException(SOURCE + ":" + lineNo + ": " + message);
    }
}
