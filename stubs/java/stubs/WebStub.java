// Stands in for the app's PHP endpoints on www.appserver.example and www.notes-cloud.example, over an H2 database.
package stubs;

import com.aldevia.pepint.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WebStub {
    static final String[] SCHEMA = {
        "CREATE TABLE podaci (id INT AUTO_INCREMENT PRIMARY KEY, vlasnik VARCHAR(255) DEFAULT '', mzuid VARCHAR(255) DEFAULT '',"
            + " useruid VARCHAR(255) DEFAULT '', odkoga VARCHAR(255) DEFAULT '', putic VARCHAR(4000) DEFAULT '', yr VARCHAR(4000) DEFAULT '',"
            + " sadrblst CLOB DEFAULT '', mediashblst CLOB DEFAULT '', puticftp VARCHAR(4000) DEFAULT '')",
        "CREATE TABLE razno (id INT AUTO_INCREMENT PRIMARY KEY, postavkee VARCHAR(255) NOT NULL UNIQUE, postavkea VARCHAR(255) DEFAULT '',"
            + " postavkeb VARCHAR(255) DEFAULT '', postavkec VARCHAR(64) DEFAULT '', demo VARCHAR(8) DEFAULT 'ne')",
        "CREATE TABLE jezik (id INT AUTO_INCREMENT PRIMARY KEY, aplikacija VARCHAR(255) DEFAULT '', ime VARCHAR(255) DEFAULT '',"
            + " prezime VARCHAR(255) DEFAULT '', jezik VARCHAR(255) DEFAULT '', abouto CLOB DEFAULT '')",
        "CREATE TABLE lstupd (id INT AUTO_INCREMENT PRIMARY KEY, appname VARCHAR(255) NOT NULL UNIQUE, lstupd VARCHAR(64) DEFAULT '')",
        "CREATE TABLE fcm_users (id INT AUTO_INCREMENT PRIMARY KEY, appname VARCHAR(255) DEFAULT '', usermail VARCHAR(255) DEFAULT '',"
            + " fcm_regid VARCHAR(4096) DEFAULT '')",
        "CREATE TABLE pozivi (id INT AUTO_INCREMENT PRIMARY KEY, vlasnik VARCHAR(255) DEFAULT '', putic VARCHAR(4000) DEFAULT '',"
            + " broj VARCHAR(64) DEFAULT '', vrijeme TIMESTAMP DEFAULT CURRENT_TIMESTAMP)"};
    static final String MARK = "#_=%";

    static final class Reply {
        final int code;
        final byte[] body;
        Reply(int code, byte[] body) { this.code = code; this.body = body; }
    }

    final String jdbcUrl;
    final List<String> mails = Collections.synchronizedList(new ArrayList<>());
    private final Connection con;
    private final File outbox;

    WebStub(File workDir) throws Exception {
        jdbcUrl = "jdbc:h2:mem:cloud" + System.nanoTime() + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
        org.h2.Driver.load(); // registers the driver of this class loader: each Robolectric sandbox has its own
        con = DriverManager.getConnection(jdbcUrl);
        try (Statement st = con.createStatement()) {
            for (String sql : SCHEMA) st.execute(sql);
        }
        outbox = new File(workDir, "mail-outbox.txt");
    }

    void stop() {
        try (Statement st = con.createStatement()) { st.execute("SHUTDOWN"); } catch (SQLException ignored) { }
    }

    /** One request: path, query (as the client wrote it, not percent-decoded) and body; dispatched on the .php file name. */
    synchronized Reply answer(String path, String query, byte[] body) {
        Map<String, String> form = form(new String(body, StandardCharsets.ISO_8859_1));
        try {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "ptCitajRaznoPoljaPoVoljiWhere.php": return text(select(form.get("poljasva"), form.get("sqlsql")));
                case "ptInsertUpdateRaznoPoljaPoVolji.php": return text(update(form.get("sqlsql")));
                case "ptDeleteTablePolja.php": return text(delete(form.get("sqlsql")));
                case "ntObrisiUclouduTreeNote.php":
                case "obrisiUclouduTree5.php": return text(deleteTree(json(param(query, "nosac"))));
                case "ntCitajIzCloudaTekstiBlob6.php": return new Reply(200, pull(json(param(query, "request"))));
                case "ptInsertPodaciNotify.php": return text(insertNotify(form));
                case "ptResetPassword.php": return text(resetPassword(form.get("email"), form.get("postavkee")));
                default: return new Reply(404, "Not found\n".getBytes(StandardCharsets.US_ASCII));
            }
        } catch (Exception e) {
            return new Reply(500, ("Error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    // Runs the SELECT, one row object per result row with every requested field as a string
    private String select(String fields, String sql) {
        String[] names = fields == null ? new String[0] : fields.split(",");
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            StringBuilder sb = new StringBuilder("{\"redak\":[");
            for (int row = 0; rs.next(); row++) {
                sb.append(row == 0 ? "{" : ",{");
                for (int i = 0; i < names.length; i++) {
                    String v = rs.getString(names[i].trim());
                    sb.append(i == 0 ? "" : ",").append(quote(names[i])).append(':').append(quote(v == null ? "" : v));
                }
                sb.append('}');
            }
            return sb.append("]}").toString();
        } catch (SQLException e) {
            return error(e);
        }
    }

    // Runs the INSERT/UPDATE; the success marker when a row was written
    private String update(String sql) {
        try (Statement st = con.createStatement()) {
            int n = st.executeUpdate(sql);
            return n > 0 ? AppConstants.successMarker : "0 rows affected";
        } catch (SQLException e) {
            return error(e);
        }
    }

    // Runs the DELETE; {"<marker>":n}, or no marker when nothing was deleted
    private String delete(String sql) {
        try (Statement st = con.createStatement()) {
            int n = st.executeUpdate(sql);
            return n > 0 ? "{" + quote(AppConstants.successMarker) + ":" + n + "}" : "{\"rows\":0}";
        } catch (SQLException e) {
            return "{\"0\":" + quote(e.getMessage()) + "}";
        }
    }

    // Deletes the subtree whose column starts with the given value
    private String deleteTree(Map<String, String> req) {
        String table = req.getOrDefault("tabela", ""), column = req.getOrDefault("polje", "");
        String value = req.getOrDefault("poljevr", "").replace(AppConstants.emptyValue, " ");
        if (!"delete".equals(req.get("radim")) || !table.matches("\\w+") || !column.matches("\\w+"))
            return treeReply("0", "Unknown request", "0", "");
        String sql = "DELETE FROM " + table + " WHERE " + column + " LIKE ? ESCAPE '\\'";
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, likePrefix(value));
            int n = ps.executeUpdate();
            return treeReply(n > 0 ? "1" : "0", n > 0 ? "deleted" : "Nothing deleted", String.valueOf(n), sql.replace("?", "'" + value + "%'"));
        } catch (SQLException e) {
            return treeReply("0", e.getMessage(), "0", sql);
        }
    }

    private static String treeReply(String upisan, String radim, String count, String sql) {
        return "{\"Upisan\":" + quote(upisan) + ",\"Radim\":" + quote(radim) + ",\"BrojSlo\":" + quote(count) + ",\"Naredba\":" + quote(sql) + "}";
    }

    // The owner's records under a path: text fields and blobs, each ended by the marker; byte 9 when there are none
    private byte[] pull(Map<String, String> req) throws SQLException, IOException {
        String space = AppConstants.SPACE_REPLACEMENT;
        String[] fields = req.getOrDefault("polja", "").replace(space, " ").toLowerCase().split(",");
        String from = req.getOrDefault("odkoga", "");
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fields[i].trim();
            if (!fields[i].matches("\\w+")) throw new SQLException("bad field " + fields[i]);
            sql.append(i == 0 ? "" : ", ").append(fields[i].endsWith("bl") ? fields[i] + "st" : fields[i]);
        }
        sql.append(" FROM podaci WHERE vlasnik = ? AND putic LIKE ? ESCAPE '\\'").append(from.isEmpty() ? "" : " AND odkoga = ?").append(" ORDER BY putic, id");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PreparedStatement ps = con.prepareStatement(sql.toString())) {
            ps.setString(1, req.getOrDefault("vlasnik", ""));
            ps.setString(2, likePrefix(req.getOrDefault("putic", "").replace(space, " ")));
            if (!from.isEmpty()) ps.setString(3, from);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    for (int i = 0; i < fields.length; i++) {
                        String v = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
                        out.write(fields[i].endsWith("bl") ? blob(v) : v.getBytes(StandardCharsets.UTF_8));
                        out.write(MARK.getBytes(StandardCharsets.US_ASCII));
                    }
                }
            }
        }
        if (out.size() == 0) return new byte[]{9};
        out.write('\n');
        return out.toByteArray();
    }

    // the bytes of a text blob column, decoded the way the app decodes its text columns
    private static byte[] blob(String v) {
        try {
            return com.aldevia.pepint.crypto.ByteEncoder.encodeText(v);
        } catch (RuntimeException e) {
            return v.getBytes(StandardCharsets.UTF_8);
        }
    }

    // A shared note's fields into podaci
    private String insertNotify(Map<String, String> f) {
        String sql = "INSERT INTO podaci (vlasnik, putic, mzuid, odkoga, sadrblst, mediashblst, yr, puticftp) VALUES (?,?,?,?,?,?,?,?)";
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            String[] keys = {"vlasnik", "putic", "redakid", "odkoga", "sadrbyenc", "mediasmbyenc", "nazivmedije", "puticftp"};
            for (int i = 0; i < keys.length; i++) ps.setString(i + 1, f.getOrDefault(keys[i], ""));
            return "{" + quote(AppConstants.successMarker) + ":" + ps.executeUpdate() + "}";
        } catch (SQLException e) {
            return error(e);
        }
    }

    // A new password for a registered user, its md5 stored, the password "mailed" to the outbox
    private String resetPassword(String email, String key) throws Exception {
        byte[] raw = new byte[6];
        new SecureRandom().nextBytes(raw);
        String password = String.format("%012x", new BigInteger(1, raw));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))));
        try (PreparedStatement ps = con.prepareStatement("UPDATE razno SET postavkec = ? WHERE postavkee = ? AND demo = 'ne'")) {
            ps.setString(1, md5);
            ps.setString(2, key == null ? "" : key);
            if (email == null || ps.executeUpdate() == 0) return "0";
        }
        String mail = "To: " + email + "\nSubject: New password\n\nYour new password: " + password + "\n";
        mails.add(mail);
        Files.writeString(outbox.toPath(), mail + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return "New password sent to " + email;
    }

    private static String error(SQLException e) {
        String msg = e.getErrorCode() == 23505 ? "Duplicate entry: " + e.getMessage() : "Error: " + e.getMessage();
        return msg.replaceAll("\\s+", " ");
    }

    private static String likePrefix(String v) {
        return v.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
    }

    private static Reply text(String line) {
        return new Reply(200, (line + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON string in ASCII only (\\uXXXX beyond it), as PHP's json_encode writes it. */
    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String param(String query, String name) {
        return query != null && query.startsWith(name + "=") ? query.substring(name.length() + 1) : null;
    }

    /** A flat JSON object whose values are strings (or bare numbers). */
    static Map<String, String> json(String s) {
        Map<String, String> m = new HashMap<>();
        int[] p = {s == null ? 0 : s.indexOf('{') + 1};
        while (p[0] > 0 && s.indexOf('"', p[0]) >= 0) {
            p[0] = s.indexOf('"', p[0]) + 1;
            String key = jsonString(s, p);
            int c = s.indexOf(':', p[0]) + 1;
            while (c < s.length() && s.charAt(c) == ' ') c++;
            if (c < s.length() && s.charAt(c) == '"') {
                p[0] = c + 1;
                m.put(key, jsonString(s, p));
            } else {
                int e = c;
                while (e < s.length() && ",}".indexOf(s.charAt(e)) < 0) e++;
                m.put(key, s.substring(c, e).trim());
                p[0] = e;
            }
        }
        return m;
    }

    private static String jsonString(String s, int[] p) {
        StringBuilder b = new StringBuilder();
        int i = p[0];
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') { b.append(c); continue; }
            c = s.charAt(i++);
            if (c == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
            else b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
        }
        p[0] = i;
        return b.toString();
    }

    Connection newConnection() throws SQLException {
        return DriverManager.getConnection(jdbcUrl);
    }
}
