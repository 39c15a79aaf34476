// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A multipart/form-data body split into its parts (text parts have a null filename). */
final class Multipart {
    private Multipart() {}

    static List<Req.Upload> parse(byte[] body, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        List<Req.Upload> parts = new ArrayList<Req.Upload>();
        if (!m.find()) return parts;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLine(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) { pos = next; continue; }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4, dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            parts.add(new Req.Upload(header(headers, "name"), header(headers, "filename"), contentTypeOf(headers),
                    Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd))));
            pos = next;
        }
        return parts;
    }

    private static String header(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        if (m.find()) return m.group(1);
        m = Pattern.compile("(?i)[; ]" + key + "=([^;\\r\\n]*)").matcher(headers);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String contentTypeOf(String headers) {
        Matcher m = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)").matcher(headers);
        return m.find() ? m.group(1).trim() : "application/octet-stream";
    }

    private static int skipLine(byte[] b, int from) {
        for (int k = from; k + 1 < b.length; k++) if (b[k] == '\r' && b[k + 1] == '\n') return k + 2;
        return from;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }
}
