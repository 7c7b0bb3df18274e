// Stands in for the app's whole server side on this machine: starts the web endpoints, the proxy with its TLS end, and the FTP store, and points the JVM at them.
package stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class StubServers {
    private static final String[] PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
            "ftp.host", "ftp.port", "ftp.user", "ftp.password"};

    private final WebStub web;
    private final ProxyStub proxy;
    private final FtpStub ftp;
    private final File trustStoreFile;
    private final Map<String, String> oldProperties = new HashMap<>();
    private final SSLSocketFactory oldSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final SSLContext oldContext;

    private StubServers(File workDir) throws Exception {
        workDir.mkdirs();
        oldContext = SSLContext.getDefault();
        web = new WebStub(workDir);
        proxy = new ProxyStub(web);
        ftp = new FtpStub(new File(workDir, "ftp-home"));
        trustStoreFile = new File(workDir, "stub-truststore.p12");
        try (OutputStream os = new FileOutputStream(trustStoreFile)) {
            proxy.trustStore.store(os, ProxyStub.PASSWORD);
        }
        String[] values = {"127.0.0.1", String.valueOf(proxy.port()), "127.0.0.1", String.valueOf(proxy.port()),
                "127.0.0.1", String.valueOf(ftp.port), FtpStub.USER, FtpStub.PASSWORD};
        for (int i = 0; i < PROPERTIES.length; i++) oldProperties.put(PROPERTIES[i], System.setProperty(PROPERTIES[i], values[i]));
        HttpsURLConnection.setDefaultSSLSocketFactory(proxy.clientContext.getSocketFactory());
        SSLContext.setDefault(proxy.clientContext);
    }

    /** Starts the web endpoints (H2 behind them) served by the proxy (HTTP, and CONNECT to the TLS host) and the FTP server, and sets the JVM's proxy, trust and ftp.* settings to them. */
    public static StubServers start(File workDir) throws Exception {
        return new StubServers(workDir);
    }

    /** A new connection to the server's database (tables podaci, razno, jezik, lstupd, fcm_users, pozivi). */
    public Connection db() throws SQLException {
        return web.newConnection();
    }

    public int proxyPort() { return proxy.port(); }

    public int ftpPort() { return ftp.port; }

    /** The FTP user's home folder: what the app uploaded is found here. */
    public File ftpHome() { return ftp.home; }

    /** Mails the server "sent" (password resets), oldest first. */
    public List<String> mails() { return web.mails; }

    public File trustStore() { return trustStoreFile; }

    /** Stops everything and gives the JVM back its former settings. */
    public void stop() {
        proxy.stop();
        ftp.stop();
        web.stop();
        for (Map.Entry<String, String> e : oldProperties.entrySet()) {
            if (e.getValue() == null) System.clearProperty(e.getKey());
            else System.setProperty(e.getKey(), e.getValue());
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(oldSocketFactory);
        SSLContext.setDefault(oldContext);
    }

    /** Manual run: starts everything under the given folder (default target/stubs) and waits. */
    public static void main(String[] args) throws Exception {
        StubServers s = start(new File(args.length > 0 ? args[0] : "target/stubs"));
        System.out.println("web and proxy 127.0.0.1:" + s.proxyPort() + "  ftp 127.0.0.1:" + s.ftpPort()
                + " (" + FtpStub.USER + "/" + FtpStub.PASSWORD + ", home " + s.ftpHome() + ")");
        System.out.println("JVM flags: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.proxyPort() + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort="
                + s.proxyPort() + " -Djavax.net.ssl.trustStore=" + s.trustStore().getAbsolutePath() + " -Djavax.net.ssl.trustStorePassword="
                + new String(ProxyStub.PASSWORD) + " -Dftp.host=127.0.0.1 -Dftp.port=" + s.ftpPort() + " -Dftp.user=" + FtpStub.USER
                + " -Dftp.password=" + FtpStub.PASSWORD);
        Thread.currentThread().join();
    }
}
